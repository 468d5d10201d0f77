// Stand-in for the ad library's banner size (not served by any registry).
package unnamed;

public class AdSize {

    /**
     * The standard banner, 320x50 dp.
     */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
