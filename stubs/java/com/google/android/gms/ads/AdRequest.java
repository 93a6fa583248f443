// Stand-in for the AdMob SDK (not served here; ads are not rebuilt): an ad request carries nothing.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    /** The code a load fails with: no ad server answers, so there is no fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    /** Runs a callback on the main thread, as the SDK delivers its callbacks. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
