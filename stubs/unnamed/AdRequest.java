// Stand-in for the ad library's request (not served by any registry): carries nothing, since no
// ad is ever fetched.
package unnamed;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
