/*
 * Shows the collection reports as swipeable tabs, with a ViewPager fed by AdapterFragmentPager and
 * a TabLayout bound to it. Both the toolbar's navigation icon and the back key go to MainActivity
 * with CLEAR_TOP.
 */
package com.cyverix.reception.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cyverix.reception.R;
import com.cyverix.reception.adapter.AdapterFragmentPager;

public class ActivityCollection extends AppCompatActivity {


    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        initView();

    }


    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must run before getSupportActionBar(), which returns the toolbar only after it has been
        // set here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Collection");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new AdapterFragmentPager(getSupportFragmentManager()));

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Called after the adapter is set, so the tabs are built from the pager's pages.
        tabLayout.setupWithViewPager(viewPager);

        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept loaded.
        viewPager.setOffscreenPageLimit(0);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent=new Intent(ActivityCollection.this,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // super finishes this activity, and MainActivity is then brought to the front, with
        // anything above it cleared.
        super.onBackPressed();
        Intent intent=new Intent(ActivityCollection.this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
