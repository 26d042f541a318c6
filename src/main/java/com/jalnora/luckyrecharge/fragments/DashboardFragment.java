/*
 * Builds the dashboard view and greets the user by the name saved under "username" in the
 * LoginPrefs preferences; with nothing saved the greeting reads "Welcome, " followed by an empty
 * name.
 */
package com.jalnora.luckyrecharge.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnora.luckyrecharge.R;

/**
 * The drawer's base section: greets the logged-in user.
 */
public class DashboardFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Read each time the view is built, so a name saved at login appears without this fragment
        // holding any state.
        String username = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE)
                .getString("username", "");
        ((TextView) view.findViewById(R.id.tv_welcome)).setText("Welcome, " + username);
        return view;
    }
}
