/*
 * Gives the day's ad task one entry point: the button starts AdActivity, which runs the timed and
 * clicked ads and checks the day's limits, while this fragment keeps no state of its own.
 */
package com.jalnora.luckyrecharge.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnora.luckyrecharge.AdActivity;
import com.jalnora.luckyrecharge.R;

/**
 * Task section: the day's ad task, started from its button.
 */
public class TaskFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        view.findViewById(R.id.btn_start_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AdActivity starts on every press; that activity decides for itself whether
                // the day's task is already done.
                startActivity(new Intent(getActivity(), AdActivity.class));
            }
        });
        return view;
    }
}
