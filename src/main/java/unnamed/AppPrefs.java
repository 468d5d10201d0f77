package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores settings in private preference files: one file opened per instance for the string
 * helpers, and one file per static setting, each holding a single key.
 */
public class AppPrefs {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    @SuppressLint("CommitPrefEdits")
    public AppPrefs(Context ctx){
        this._context = ctx;
        // Mode 0 is private, so only this app can read the file.
        pref = _context.getSharedPreferences("OneSignelMarketing_shared_preferences", PRIVATE_MODE);
        // One editor is created here and reused by every write; commit() writes synchronously and
        // returns a success flag.
        editor = pref.edit();
    }

    /**
     * The name is stored under itself, so reading this key back yields the key name as its value.
     */
    public void putString(String paramKeyName) {
        this.editor.putString(paramKeyName, paramKeyName);
        this.editor.commit();
    }


    /**
     * Returns "0" when the counter key has never been written; callers receive a string, not a
     * number.
     */
    public String getCounter() {
        return pref.getString("CounterInterstitialAds", "0");
    }

    /**
     * Stores the counter that getCounter reads.
     */
    public void putValue(String counterInterstitialAds) {
        this.editor.putString("CounterInterstitialAds",counterInterstitialAds);
        this.editor.commit();
    }


    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a later
     * get in this process sees the new colour.
     */
    public static void setApiKeyColor(Context ctx, int color) {
        SharedPreferences preference = ctx.getSharedPreferences("setapi_key", 0);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        prefsPrivateEditor.putInt("color", color);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns 0 when nothing was stored or the read throws, for example a ClassCastException if
     * "color" holds a non-int.
     */
    public static int getApiKeyColor(Context ctx) {
        int color = 0;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setapi_key", 0);
            color = prefs.getInt("color", 0); //0 is the default value
        } catch (Exception e) {
        }
        return color;
    }


    public static void setSoundColor(Context ctx, int color) {
        SharedPreferences preference = ctx.getSharedPreferences("setsound", 0);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        prefsPrivateEditor.putInt("color", color);
        prefsPrivateEditor.apply();
    }

    public static int getSoundColor(Context ctx) {
        int color = 0;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setsound", 0);
            color = prefs.getInt("color", 0); //0 is the default value
        } catch (Exception e) {
        }
        return color;
    }


    public static void setVibrationColor(Context ctx, int color) {
        SharedPreferences preference = ctx.getSharedPreferences("setvibration", 0);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        prefsPrivateEditor.putInt("color", color);
        prefsPrivateEditor.apply();
    }

    public static int getVibrationColor(Context ctx) {
        int color = 0;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setvibration", 0);
            color = prefs.getInt("color", 0); //0 is the default value
        } catch (Exception e) {
        }
        return color;
    }


    public static void setImageBackgroundColor(Context ctx, int color) {
        SharedPreferences preference = ctx.getSharedPreferences("setimagebackground", 0);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        prefsPrivateEditor.putInt("color", color);
        prefsPrivateEditor.apply();
    }

    public static int getImageBackgroundColor(Context ctx) {
        int color = 0;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setimagebackground", 0);
            color = prefs.getInt("color", 0); //0 is the default value
        } catch (Exception e) {
        }
        return color;
    }

    public static void setImagePassword(Context ctx, String imagePassword) {
        SharedPreferences preference = ctx.getSharedPreferences("setimage", 0);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        prefsPrivateEditor.putString("password", imagePassword);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns "" when no password was stored or the read fails.
     */
    public static String getImagePassword(Context ctx) {
        String color = "";
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setimage", 0);
            color = prefs.getString("password", ""); //"" is the default value
        } catch (Exception e) {
        }
        return color;
    }
}
