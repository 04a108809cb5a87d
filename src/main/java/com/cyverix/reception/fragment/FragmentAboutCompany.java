/*
 * Shows the about page on the app's maker, a fixed layout with no code behind it.
 */
package com.cyverix.reception.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyverix.reception.R;

/**
 * The "about us" tab on the app's maker.
 */
public class FragmentAboutCompany extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_about_company, container, false);
    }
}
