/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: only what AdActivity and
 * ExtraMoneyActivity call, under the SDK's names.
 * The AdChoices mark: a plain label.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
