/*
 * Inflates the fixed how-to-use layout; the fragment has no logic or state of its own, so all of
 * its content comes from fragment_how_to_use.
 */
package com.jalnora.luckyrecharge.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnora.luckyrecharge.R;

/**
 * How to use section: the steps to earn.
 */
public class HowToUseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_to_use, container, false);
    }
}
