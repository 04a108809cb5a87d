/*
 * Supplies four appointment-list tabs (in queue, complete, late, cancel), each created with the
 * same date filter string given to the constructor.
 */
package com.cyverix.reception.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyverix.reception.fragment.FragmentCancel;
import com.cyverix.reception.fragment.FragmentComplete;
import com.cyverix.reception.fragment.FragmentInQueue;
import com.cyverix.reception.fragment.FragmentLate;

public class AdapterFragPager extends FragmentPagerAdapter {

    /**
     * Must match tabTitle's length, since getPageTitle indexes that array directly.
     */
    final int tabCount = 4;
    private String[] tabTitle = {"Inqueue", "Complete", "Late", "Cancel"};

    String filter;

    public AdapterFragPager(FragmentManager fm, String date) {
        super(fm);
        filter = date;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /**
     * FragmentPagerAdapter calls this only when a tab's fragment does not exist yet, so the filter
     * reaches each fragment only when it is created.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return FragmentInQueue.newInstance(filter);
        } else if (position == 1) {
            return FragmentComplete.newInstance(filter);
        } else if (position == 2) {
            return FragmentLate.newInstance(filter);
        } else if (position == 3) {
            return FragmentCancel.newInstance(filter);
        }

        // Any position outside 0 to 3 yields null.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitle[position];
    }
}
