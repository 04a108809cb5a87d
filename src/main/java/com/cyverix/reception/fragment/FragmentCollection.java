/*
 * Builds a collection screen with four tab rows (day, week, month and range). Tapping a row
 * recolors all four labels and indicators so only that row is highlighted, then swaps a new child
 * screen into the R.id.main_fram1 container. initView has to run from onCreateView before any tap,
 * because it binds every view field that onClick reads and registers this fragment as the rows'
 * listener. The day screen is loaded once at startup, and a floating action button opens the
 * report download activity.
 */
package com.cyverix.reception.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.cyverix.reception.Activity.ActivityDownloadReport;
import com.cyverix.reception.R;

public class FragmentCollection extends Fragment implements View.OnClickListener {
    /**
     * Both fields are overwritten on every replaceInCollectionFragmnet call, so they only ever
     * hold the most recent manager and transaction.
     */
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    FloatingActionMenu fabMenu;
    LinearLayout dayLayout;
    LinearLayout weekLayout;
    LinearLayout monthLayout;
    LinearLayout rangeLayout;
    TextView monthText;
    TextView dayText;
    TextView weekText;
    TextView rangeText;
    View dayIndicator;
    View weekIndicator;
    View monthIndicator;
    View rangeIndicator;
    FloatingActionButton exportReportFab;

    @Override
    public void onClick(View v) {
        // Every case sets all four labels and indicators, not just the ones that changed, so the
        // highlight is right whichever tab was selected before; ids other than the four rows do
        // nothing.
        switch (v.getId()) {
            case R.id.linearDay:

                dayText.setTextColor(Color.parseColor("#a0251c"));
                dayIndicator.setVisibility(View.VISIBLE);
                weekText.setTextColor(Color.parseColor("#616161"));
                monthText.setTextColor(Color.parseColor("#616161"));
                weekIndicator.setVisibility(View.GONE);
                monthIndicator.setVisibility(View.GONE);
                rangeText.setTextColor(Color.parseColor("#616161"));
                rangeIndicator.setVisibility(View.GONE);
                // A new fragment instance is made on every tap, even when the current tab is
                // tapped again, so the child screen is always rebuilt from scratch.
                replaceInCollectionFragmnet(new FragmentDay());
                break;
            case R.id.linearWeek:

                dayText.setTextColor(Color.parseColor("#616161"));
                weekText.setTextColor(Color.parseColor("#a0251c"));
                dayIndicator.setVisibility(View.GONE);
                weekIndicator.setVisibility(View.VISIBLE);
                monthText.setTextColor(Color.parseColor("#616161"));
                monthIndicator.setVisibility(View.GONE);
                rangeText.setTextColor(Color.parseColor("#616161"));
                rangeIndicator.setVisibility(View.GONE);
                replaceInCollectionFragmnet(new FragmentWeek());
                break;
            case R.id.linearMonth:

                monthText.setTextColor(Color.parseColor("#a0251c"));
                monthIndicator.setVisibility(View.VISIBLE);
                dayText.setTextColor(Color.parseColor("#616161"));
                dayIndicator.setVisibility(View.GONE);
                weekText.setTextColor(Color.parseColor("#616161"));
                weekIndicator.setVisibility(View.GONE);
                rangeText.setTextColor(Color.parseColor("#616161"));
                rangeIndicator.setVisibility(View.GONE);
                replaceInCollectionFragmnet(new FragmentMonth());
                break;
            case R.id.linearRange:

                rangeText.setTextColor(Color.parseColor("#a0251c"));
                rangeIndicator.setVisibility(View.VISIBLE);
                dayText.setTextColor(Color.parseColor("#616161"));
                dayIndicator.setVisibility(View.GONE);
                weekText.setTextColor(Color.parseColor("#616161"));
                weekIndicator.setVisibility(View.GONE);
                monthText.setTextColor(Color.parseColor("#616161"));
                monthIndicator.setVisibility(View.GONE);
                replaceInCollectionFragmnet(new FragmentRange());
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {

        // The cast needs the host to be an AppCompatActivity with a non-null support action bar;
        // otherwise initView throws before any view field is bound.
        AppCompatActivity collectionTooblar = ((AppCompatActivity) getActivity());
        collectionTooblar.getSupportActionBar().setTitle("Collection");

        monthText = (TextView) view.findViewById(R.id.txtMonth);
        dayText = (TextView) view.findViewById(R.id.txtDay);
        weekText = (TextView) view.findViewById(R.id.txtWeek);
        rangeText = (TextView) view.findViewById(R.id.txtRange);

        rangeIndicator = view.findViewById(R.id.viewRange);
        dayIndicator = view.findViewById(R.id.viewDay);
        weekIndicator = view.findViewById(R.id.viewWeek);
        monthIndicator = view.findViewById(R.id.viewMonth);

        dayLayout = (LinearLayout) view.findViewById(R.id.linearDay);
        weekLayout = (LinearLayout) view.findViewById(R.id.linearWeek);
        monthLayout = (LinearLayout) view.findViewById(R.id.linearMonth);
        rangeLayout = (LinearLayout) view.findViewById(R.id.linearRange);

        fabMenu = (FloatingActionMenu) view.findViewById(R.id.menu);
        exportReportFab = (FloatingActionButton) view.findViewById(R.id.fab_export_report);

        // All four rows share this fragment's onClick, which tells them apart by view id.
        dayLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        rangeLayout.setOnClickListener(this);

        // No label colors are set here, so the tab rows keep their inflated styling until the
        // first tap.
        replaceInCollectionFragmnet(new FragmentDay());

        /*Fab Click*/
        exportReportFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent_report = new Intent(getActivity(), ActivityDownloadReport.class);
                startActivity(intent_report);
                // Passing true animates the menu closing, so it is collapsed again when the user
                // returns from the report screen.
                fabMenu.close(true);
            }
        });

    }

    /**
     * The swap goes through getFragmentManager(), the manager holding this fragment, not its child
     * manager, so R.id.main_fram1 is found in that host; no back stack entry is added, so Back
     * does not step through earlier tabs, and commit() runs the replacement asynchronously.
     */
    public void replaceInCollectionFragmnet(Fragment fragment) {

        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_fram1, fragment).commit();
    }

}
