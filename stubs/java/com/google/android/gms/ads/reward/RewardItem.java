// Stand-in for the AdMob SDK (not served here; ads are not rebuilt): the reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
