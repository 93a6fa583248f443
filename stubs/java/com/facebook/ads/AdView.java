// Stand-in for the Audience Network SDK (ads are not rebuilt): an empty banner view whose load fails with
// no fill, told to its listener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    /**
     * Ignores placementId and adSize, which the SDK uses to request and size the banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.post(() -> {
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }
}
