/*
 * Shows an "About us" screen whose toolbar back arrow leaves the activity, with two tappable tabs
 * that switch a single fragment container between company and app information. onCreate inflates
 * the layout and then initView binds the views, sets up the toolbar, registers this activity as
 * both tabs' click listener and loads the company fragment. Each tab click recolours both labels,
 * shows only the chosen tab's indicator and routes the matching fragment through
 * replaceAbotusFragmnet.
 */
package com.cyverix.reception.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyverix.reception.R;
import com.cyverix.reception.fragment.FragmentAboutApp;
import com.cyverix.reception.fragment.FragmentAboutCompany;

public class ActivityAboutUs extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    LinearLayout companyLayout;

    LinearLayout appLayout;

    TextView companyText;

    TextView appText;

    View companyView;

    View appView;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    private void initView() {


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        companyLayout = (LinearLayout) findViewById(R.id.linearCompany);
        appLayout = (LinearLayout) findViewById(R.id.linearApp);
        companyView = findViewById(R.id.viewCompany);
        appView = findViewById(R.id.viewAboutApp);
        companyText = (TextView) findViewById(R.id.txtCompany);
        appText = (TextView) findViewById(R.id.txtApp);


        // getSupportActionBar() returns this toolbar only after this call, so the action bar setup
        // below must stay after it.
        setSupportActionBar(toolbar);
        companyLayout.setOnClickListener(this);
        appLayout.setOnClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About us");
        replaceAbotusFragmnet(new FragmentAboutCompany());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No transaction is added to the back stack, so going back finishes the activity
                // rather than stepping between tabs.
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the two tab layouts register this listener, so any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.linearCompany:
                // The chosen tab gets red text and a visible indicator while the other is set back
                // to black with its indicator GONE, so one indicator shows after each click.
                companyText.setTextColor(Color.parseColor("#a0251c"));
                companyView.setVisibility(View.VISIBLE);
                appText.setTextColor(Color.parseColor("#000000"));
                appView.setVisibility(View.GONE);
                replaceAbotusFragmnet(new FragmentAboutCompany());
                break;
            case R.id.linearApp:
                appText.setTextColor(Color.parseColor("#a0251c"));
                appView.setVisibility(View.VISIBLE);
                companyText.setTextColor(Color.parseColor("#000000"));
                companyView.setVisibility(View.GONE);
                replaceAbotusFragmnet(new FragmentAboutApp());
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initView, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_aboutus);
        initView();


    }


    public void replaceAbotusFragmnet(Fragment frag) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Replace drops whatever fragment is in the container, so tabs never stack on top of each
        // other.
        fragmentTransaction.replace(R.id.main_fram1, frag).commit();
    }

}
