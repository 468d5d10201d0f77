// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): the interstitial's
// callbacks. Since no ad ever loads, the stand-in calls only onError.
package com.facebook.ads;

public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onLoggingImpression(Ad ad);

    void onAdClicked(Ad ad);
}
