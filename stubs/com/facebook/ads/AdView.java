/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: only what AdActivity and
 * ExtraMoneyActivity call, under the SDK's names.
 * A banner: a plain strip that shows its placement id once loaded and reports a click on it.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinHeight((int) (adSize.heightDp * context.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        setTextColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports onAdLoaded on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText("Ad: " + placementId);
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
