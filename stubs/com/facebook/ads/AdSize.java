/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: only what AdActivity and
 * ExtraMoneyActivity call, under the SDK's names.
 */
package com.facebook.ads;

/** A banner's height. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
