/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: only what AdActivity and
 * ExtraMoneyActivity call, under the SDK's names.
 * A full-screen ad: shown as a plain dialog, reported displayed and, once closed, dismissed.
 */
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean adLoaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports onAdLoaded on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adLoaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("Interstitial ad: " + placementId)
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        dialog.show();
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
    }
}
