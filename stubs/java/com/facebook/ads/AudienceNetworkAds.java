// Stand-in for the Audience Network SDK (ads are not rebuilt): SDK start-up, which has nothing to start.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {}

    public static void initialize(Context context) {}

    /** Runs a callback on the main thread, as the SDK delivers its callbacks. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
