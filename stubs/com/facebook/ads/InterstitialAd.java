// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): an interstitial
// that never fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Loads: reports no fill on the main thread after this call returns, to the listener set by
     * then.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Whether an ad is loaded: never.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad; with none loaded it does nothing and returns false.
     */
    public boolean show() {
        return false;
    }

    /**
     * Sets the listener.
     */
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
