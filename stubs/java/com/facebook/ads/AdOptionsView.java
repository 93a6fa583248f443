// Stand-in for the Audience Network SDK (ads are not rebuilt): the ad choices view of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdOptionsView extends FrameLayout {
    /**
     * Stays empty, unlike the SDK's view, which shows the ad choices icon.
     */
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout layout) {
        super(context);
    }
}
