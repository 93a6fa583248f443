// Stand-in for the AdMob SDK (not served here; ads are not rebuilt): the listener the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
    public void onAdClicked() {}
    public void onAdImpression() {}
}
