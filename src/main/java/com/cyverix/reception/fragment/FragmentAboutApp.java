/*
 * Inflates the app's about page and fills its version line with the installed package's
 * versionName through a format string resource.
 */
package com.cyverix.reception.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyverix.reception.R;

/**
 * The "about us" tab on this app, with its version name.
 */
public class FragmentAboutApp extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_app, container, false);
        TextView txtVersion = (TextView) v.findViewById(R.id.txtAboutVersion);
        try {
            // Asks the package manager for this package's own info; if that lookup throws, the
            // version line keeps its layout text.
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            txtVersion.setText(getString(R.string.about_app_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }
}
