// Stand-in for the AdMob SDK (not served here; ads are not rebuilt): video options of native ads,
// which no video here reads.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {}

    public static final class Builder {
        /**
         * The value is dropped; the SDK keeps it.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
