// Stand-in for the StartApp SDK's full-screen ad (not served by any registry): no ad ever fills,
// so nothing is shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
