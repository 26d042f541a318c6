/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: only what AdActivity and
 * ExtraMoneyActivity call, under the SDK's names.
 */
package com.facebook.ads;

/** An ad handed back to the listener's callbacks. */
public interface Ad {
}
