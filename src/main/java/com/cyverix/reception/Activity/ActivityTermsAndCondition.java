/*
 * Shows the help pages as tabs over a ViewPager whose pages come from AdapterFragmentPagerFAQ; the
 * TabLayout takes its tabs and their titles from that adapter once the two are linked.
 */
package com.cyverix.reception.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cyverix.reception.R;
import com.cyverix.reception.adapter.AdapterFragmentPagerFAQ;

/**
 * The help pages opened from registration: FAQ, terms and conditions and privacy policy tabs.
 */
public class ActivityTermsAndCondition extends AppCompatActivity {

    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Terms and Conditions");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager is given the support fragment manager, so its pages are support-library
        // fragments.
        viewPager.setAdapter(new AdapterFragmentPagerFAQ(getSupportFragmentManager()));

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linking needs the adapter set first, since the tabs are built from it.
        tabLayout.setupWithViewPager(viewPager);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
