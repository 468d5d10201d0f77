// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): why an ad failed
// to load.
package com.facebook.ads;

public class AdError {

    /**
     * The only error the stand-in reports: no ad to show.
     */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
