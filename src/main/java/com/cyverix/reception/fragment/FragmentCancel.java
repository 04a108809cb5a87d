/*
 * Shows the fragment_cancel layout, taking a date string through its arguments when built with
 * newInstance.
 */
package com.cyverix.reception.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyverix.reception.R;

public class FragmentCancel extends Fragment {
    /**
     * The date is stored in the arguments Bundle rather than a field, so the system keeps it when
     * it re-creates the fragment.
     */
    public static FragmentCancel newInstance(String fromDate){
        FragmentCancel fragmentCancel = new FragmentCancel();
        Bundle bundle = new Bundle();
        bundle.putString("date",fromDate);
        fragmentCancel.setArguments(bundle);
        return fragmentCancel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless the fragment was built through newInstance, and this
        // line would then throw.
        String date = getArguments().getString("date");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel,container,false);
        return view;
    }
}
