/*
 * Fragment that shows the late layout. The newInstance factory stores a date in the arguments, and
 * onCreate reads that date into a local variable only.
 */
package com.cyverix.reception.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyverix.reception.R;

public class FragmentLate extends Fragment {

    /**
     * Create it through this factory: onCreate calls getArguments(), which has no bundle if the
     * fragment is built some other way.
     */
    public static FragmentLate newInstance(String date) {
        FragmentLate fragment = new FragmentLate();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String date = getArguments().getString("date");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_late, container, false);
        return v;
    }
}
