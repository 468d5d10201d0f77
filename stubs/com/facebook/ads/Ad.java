// Stand-in for the Facebook Audience Network SDK (not served by any registry in the obfuscated
// form this code calls): the ad every listener callback names.
package com.facebook.ads;

public interface Ad {
}
