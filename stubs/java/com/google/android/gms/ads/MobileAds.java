// Stand-in for the AdMob SDK (not served here; ads are not rebuilt): the rewarded video, whose load
// fails with no fill on the main thread, so isLoaded stays false.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private MobileAds() {}

    /**
     * Builds a new ad on every call, unlike the SDK, which returns one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                AdRequest.post(() -> {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                });
            }

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            @Override
            public boolean isLoaded() {
                return false;
            }

            @Override
            public void show() {}
        };
    }
}
