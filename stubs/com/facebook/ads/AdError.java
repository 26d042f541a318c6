/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: only what AdActivity and
 * ExtraMoneyActivity call, under the SDK's names.
 */
package com.facebook.ads;

/** Why an ad did not load. The stand-in always loads, so it never hands one out. */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
