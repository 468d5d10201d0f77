package unnamed;

/**
 * The app's settings: the ad units and the address of the HD wallpaper list.
 */
public class AppConfig {

    public static boolean adsEnabled = true;

    /**
     * "YES" makes back on the settings screen open the exit ad screen.
     */
    public static String showExitAd = "NO";

    public static String bannerAdUnitId = "banner-ad-unit";

    public static String interstitialAdUnitId = "interstitial-ad-unit";

    public static String facebookInterstitialId = "facebook-interstitial";

    public static String startAppId = "startapp-app";

    /**
     * JSON array of {"img_url": ...} objects; the wallpaper server of this machine.
     */
    public static String hdWallpaperUrl = "http://127.0.0.1:8080/wallpapers.json";
}
