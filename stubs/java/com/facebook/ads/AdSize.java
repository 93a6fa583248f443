// Stand-in for the Audience Network SDK (ads are not rebuilt): banner sizes.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {}
}
