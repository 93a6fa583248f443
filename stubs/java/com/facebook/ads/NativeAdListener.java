// Stand-in for the Audience Network SDK (ads are not rebuilt): native ad callbacks.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
