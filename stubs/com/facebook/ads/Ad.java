// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): the ad every
// listener callback names.
package com.facebook.ads;

public interface Ad {
}
