/*
 * Supplies four tabs titled DAY, WEEK, MONTH and RANGE, each backed by a new fragment created with
 * no arguments.
 */
package com.cyverix.reception.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyverix.reception.fragment.FragmentDay;
import com.cyverix.reception.fragment.FragmentMonth;
import com.cyverix.reception.fragment.FragmentRange;
import com.cyverix.reception.fragment.FragmentWeek;

public class AdapterFragmentPager extends FragmentPagerAdapter {


    /**
     * Must match tabTitle's length; getPageTitle indexes it directly and throws for a position
     * past the end.
     */
    final int tabCount = 4;
    private String[] tabTitle = {"DAY", "WEEK", "MONTH", "RANGE"};

    public AdapterFragmentPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions map in order to the titles; anything outside 0 to 3 returns null.
        if (position == 0) {
            return new FragmentDay();
        } else if (position == 1) {
            return new FragmentWeek();
        } else if (position == 2) {
            return new FragmentMonth();
        } else if (position == 3) {
            return new FragmentRange();
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitle[position];
    }
}
