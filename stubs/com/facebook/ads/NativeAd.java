/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: only what AdActivity and
 * ExtraMoneyActivity call, under the SDK's names.
 * A native ad: plain texts, a placeholder icon, and a click on a registered view reported.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    /** The ad's icon; the stand-in has no image to fetch. */
    public static class Image {
    }

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports onAdLoaded on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Native ad " + placementId;
    }

    public String getAdBody() {
        return "A stand-in ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public Image getAdIcon() {
        return new Image();
    }

    /** Shows a plain placeholder in place of the icon. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4)));
    }

    /** A click on any of the clickable views is reported as a click on the ad. */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (adListener != null) {
                        adListener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }
}
