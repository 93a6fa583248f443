// Stand-in for the AdMob SDK (not served here; ads are not rebuilt). No ad server is reached, so a
// load fails with no fill on the main thread and isLoaded stays false, unless a test sets
// fillForTest. Nothing is drawn: show() opens the ad and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** Only a test sets this: loads then succeed. */
    public static boolean fillForTest;

    private AdListener listener = new AdListener() {};
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads with no ad unit id set, unlike the SDK, which throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.post(() -> {
            loading = false;
            loaded = fillForTest;
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdRequest.post(() -> {
            listener.onAdOpened();
            listener.onAdImpression();
            listener.onAdClosed();
        });
    }
}
