// Stand-in for the Audience Network SDK (ads are not rebuilt): why a load failed.
package com.facebook.ads;

public final class AdError {
    /** What every load says here: no ad server is reached, so there is no fill. */
    static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
