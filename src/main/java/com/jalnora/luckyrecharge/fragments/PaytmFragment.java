/*
 * Inflates the fixed fragment_paytm layout with no state or handlers, so all wording about paying
 * out earnings as a recharge lives in that layout.
 */
package com.jalnora.luckyrecharge.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnora.luckyrecharge.R;

/**
 * Recharge section: how earnings are paid out as a recharge.
 */
public class PaytmFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paytm, container, false);
    }
}
