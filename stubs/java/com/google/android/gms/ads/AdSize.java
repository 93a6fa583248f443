// Stand-in for the AdMob SDK (not served here; ads are not rebuilt): banner sizes.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {}
}
