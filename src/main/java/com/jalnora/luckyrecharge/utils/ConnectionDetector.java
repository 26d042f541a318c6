/*
 * Checks for an active, connected network through ConnectivityManager and, when there is none, can
 * show an alert asking the user to connect; callers check first and show the dialog instead of
 * sending a request.
 */
package com.jalnora.luckyrecharge.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

/**
 * Tells whether the device has a connected network, and asks the user to connect when not.
 */
public class ConnectionDetector {
    private final Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Null means there is no active network at all; a network that exists but is still
        // connecting also counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Needs an activity's context. */
    public void showNoConnectionDialog() {
        new AlertDialog.Builder(context)
                .setTitle("No internet connection")
                .setMessage("Please connect to internet and try again")
                .setPositiveButton("OK", null)
                .show();
    }
}
