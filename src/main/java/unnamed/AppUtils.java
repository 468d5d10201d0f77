/*
 * Holds app-wide static helpers: a JSON array cache shared by any code in the process, a store
 * link string, a call that blanks the photo passcode entry, and a connectivity check.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;

/**
 * This class is a utility class for this application.
 */
public class AppUtils {

    /**
     * Stays null until some caller assigns it, so readers must handle null.
     */
    public static JSONArray jsonCache = null;

    public static String developerUrl = "https://play.google.com/store/apps/"
            + "developer?id=Example+Publisher";

    public static void clearPhotoPasscode(Context context) {
        PasscodeStore.putString(context, "is_Photo_Passcode", "");
    }


    public static boolean isNetworkAvailable(Activity ac) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ac.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;

        if(connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // Returns false when the connectivity service is missing, when no network is active, or
        // when the active network is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
