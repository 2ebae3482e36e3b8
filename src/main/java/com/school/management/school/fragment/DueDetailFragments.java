/*
 * Displays a fixed due-details layout; onCreateView only inflates it, with no data loaded and no
 * listeners set.
 */
package com.school.management.school.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.school.management.school.R;

public class DueDetailFragments extends Fragment {


    public DueDetailFragments() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_due_detail_fragments, container, false);
    }

}
