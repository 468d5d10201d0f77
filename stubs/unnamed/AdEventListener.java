// Stand-in for the ad library's listener (not served by any registry): every callback is empty,
// callers override the ones they need.
package unnamed;

public abstract class AdEventListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
