// Stand-in for the Audience Network SDK (ads are not rebuilt). No ad server is reached, so a load fails with
// no fill on the main thread and isAdLoaded stays false, unless a test sets fillForTest. Nothing
// is drawn: show() displays the ad and dismisses it at once.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    /** Only a test sets this: loads then succeed. */
    public static boolean fillForTest;

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.post(() -> {
            loaded = fillForTest;
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always false here, so a loaded ad never expires, unlike the SDK, which invalidates old ads.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }
}
