// Stand-in for the StartApp SDK's native ad (not served by any registry): never filled.
package com.startapp.android.publish.ads.nativead;

public class NativeAdDetails {
}
