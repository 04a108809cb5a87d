/*
 * Supplies three tabs titled "FAQ", "T&C" and "Privacy Policy", each a new fragment created with
 * no arguments.
 */
package com.cyverix.reception.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyverix.reception.fragment.FragmentFAQ;
import com.cyverix.reception.fragment.FragmentPolicy;
import com.cyverix.reception.fragment.FragmentTC;

public class AdapterFragmentPagerFAQ extends FragmentPagerAdapter {


    /**
     * Must equal tabTitle's length, because getPageTitle indexes that array without a bounds
     * check.
     */
    final int tabCount = 3;
    private String[] tabTitle = {"FAQ", "T&C", "Privacy Policy"};

    public AdapterFragmentPagerFAQ(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Position order matches the titles; any other position returns null.
        if (position == 0) {
            return new FragmentFAQ();
        } else if (position == 1) {
            return new FragmentTC();
        } else if (position == 2) {
            return new FragmentPolicy();
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitle[position];
    }
}
