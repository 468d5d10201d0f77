/*
 * Persists small app settings in Android SharedPreferences. An instance opens one preferences file
 * and one editor in its constructor. That editor serves an ad counter stored as a string and keys
 * stored as their own value, and each of these writes commits synchronously. The static pairs open
 * their own named preferences file on every call, write one int or string with apply, and read it
 * back with a fallback default. They need no instance and share no state with it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * The editor is created here and committed by later calls, so the lint warning about an
     * uncommitted edit is suppressed. Every write on this instance reuses the same editor.
     */
    @SuppressLint("CommitPrefEdits")
    public AppPrefs(Context ctx){
        this._context = ctx;
        pref = _context.getSharedPreferences("OneSignelMarketing_shared_preferences", PRIVATE_MODE);
        editor = pref.edit();
    }

    public void putString(String keyName) {
        // The key is written as its own value, so after this runs a read of keyName returns
        // keyName.
        this.editor.putString(keyName, keyName);
        // commit writes to disk before returning, so the calling thread blocks for the write.
        this.editor.commit();
    }


    public String getCounter() {
        // The counter is kept as text. With nothing stored yet this returns "0", so a caller
        // parsing it gets 0 on first run.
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
     * get in this process sees the new position.
     */
    public static void setThemePosition(Context ctx, int position) {
        SharedPreferences preference = ctx.getSharedPreferences("setapi_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        // Sound, vibration and image background use this same key name, but each setting lives in
        // its own preferences file, so the values do not overwrite each other.
        prefsPrivateEditor.putInt("color", position);
        prefsPrivateEditor.apply();
    }

    public static int getThemePosition(Context ctx) {
        int position = 0;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setapi_key", Context.MODE_PRIVATE);
            // If opening or reading the preferences throws, the exception is swallowed and 0 is
            // returned, the same value as when nothing was stored.
            position = prefs.getInt("color", 0); //0 is the default value
        } catch (Exception e) {
        }
        return position;
    }


    public static void setSoundState(Context ctx, int state) {
        SharedPreferences preference = ctx.getSharedPreferences("setsound", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        prefsPrivateEditor.putInt("color", state);
        prefsPrivateEditor.apply();
    }

    public static int getSoundState(Context ctx) {
        int state = 0;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setsound", Context.MODE_PRIVATE);
            state = prefs.getInt("color", 0); //0 is the default value
        } catch (Exception e) {
        }
        return state;
    }


    public static void setVibrationState(Context ctx, int state) {
        SharedPreferences preference = ctx.getSharedPreferences("setvibration", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        prefsPrivateEditor.putInt("color", state);
        prefsPrivateEditor.apply();
    }

    public static int getVibrationState(Context ctx) {
        int state = 0;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setvibration", Context.MODE_PRIVATE);
            state = prefs.getInt("color", 0); //0 is the default value
        } catch (Exception e) {
        }
        return state;
    }


    public static void setImageBackgroundState(Context ctx, int state) {
        SharedPreferences preference = ctx.getSharedPreferences("setimagebackground", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        prefsPrivateEditor.putInt("color", state);
        prefsPrivateEditor.apply();
    }

    public static int getImageBackgroundState(Context ctx) {
        int state = 0;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setimagebackground", Context.MODE_PRIVATE);
            state = prefs.getInt("color", 0); //0 is the default value
        } catch (Exception e) {
        }
        return state;
    }

    public static void setImageUrl(Context ctx, String imageUrl) {
        SharedPreferences preference = ctx.getSharedPreferences("setimage", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preference.edit();
        // Stored with apply like the int settings, so getImageUrl in this process sees the new
        // value at once.
        prefsPrivateEditor.putString("password", imageUrl);
        prefsPrivateEditor.apply();
    }

    /**
     * Returns "" when no image URL was stored or the read fails.
     */
    public static String getImageUrl(Context ctx) {
        String url = "";
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("setimage", Context.MODE_PRIVATE);
            url = prefs.getString("password", ""); //"" is the default value
        } catch (Exception e) {
        }
        return url;
    }
}
