/*
 * Shows a fixed layout; newInstance stores the given date string in the arguments under the "date"
 * key.
 */
package com.cyverix.reception.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyverix.reception.R;

public class FragmentComplete extends Fragment {

    public static FragmentComplete newInstance(String date) {
        FragmentComplete fragment = new FragmentComplete();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this empty public constructor, so any input has to come
     * through the arguments instead.
     */
    public FragmentComplete() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is null unless the fragment was made through newInstance or given
        // arguments, and then this line throws.
        getArguments().getString("date");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete, container, false);
        return view;
    }
}
