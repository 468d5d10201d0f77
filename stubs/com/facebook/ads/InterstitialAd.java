// Stand-in for the Facebook Audience Network SDK (not served by any registry in the obfuscated
// form this code calls): an interstitial that never fills.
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
    public void a() {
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
    public boolean b() {
        return false;
    }

    /**
     * Shows the loaded ad; with none loaded it does nothing and returns false.
     */
    public boolean c() {
        return false;
    }

    /**
     * Sets the listener.
     */
    public void a(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
