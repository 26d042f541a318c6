/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: only what AdActivity and
 * ExtraMoneyActivity call, under the SDK's names.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
