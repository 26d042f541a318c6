/*
 * Shows the user's referral code, which is the mobile number saved under "mobileno" in LoginPrefs,
 * and shares it when the button is pressed by handing a plain-text ACTION_SEND intent to the
 * system.
 */
package com.jalnora.luckyrecharge.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnora.luckyrecharge.R;

/**
 * Invite section: the user's referral code, which is the mobile number that RegisterActivity's
 * referral field takes, and a button that shares it.
 */
public class ReferAndEarnFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer_and_earn, container, false);
        // Final so the click listener below can capture it; an empty string is shown and shared
        // when no mobile number has been saved.
        final String referralCode = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE)
                .getString("mobileno", "");
        ((TextView) view.findViewById(R.id.tv_referral_code)).setText(referralCode);
        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The message embeds the code read when the view was built, e.g. "...Use my
                // referral code 9876543210 when you register."
                share.putExtra(Intent.EXTRA_TEXT, "Earn recharges with Lucky Recharge. Use my referral code "
                        + referralCode + " when you register.");
                startActivity(share);
            }
        });
        return view;
    }
}
