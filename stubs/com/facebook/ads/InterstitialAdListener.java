// Stand-in for the Facebook Audience Network SDK (not served by any registry in the obfuscated
// form this code calls): the interstitial's callbacks. Since no ad ever loads, the stand-in calls
// only onError.
package com.facebook.ads;

public interface InterstitialAdListener {

    void a(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void b(Ad ad);

    void onError(Ad ad, AdError adError);

    void d(Ad ad);

    void c(Ad ad);
}
