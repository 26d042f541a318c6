/*
 * Shows today's view and click counts from the static fields in ApiConstants, read once when the
 * view is inflated, so the text stays the same until the fragment builds its view again.
 */
package com.jalnora.luckyrecharge.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnora.luckyrecharge.R;
import com.jalnora.luckyrecharge.utils.ApiConstants;

/**
 * My earnings section: today's views and clicks, as the last ad reply gave them.
 */
public class EarningsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earnings, container, false);
        ((TextView) view.findViewById(R.id.tv_earnings)).setText("Today's views: " + ApiConstants.todayViews
                + "\nToday's clicks: " + ApiConstants.todayClicks);
        return view;
    }
}
