/*
 * Opens the app's lock screen on screen-off, boot and call-state broadcasts, and uses stored flags
 * so it does not cover a call in progress. It picks the lock screen the same way each time: theme
 * position 0 opens LockScreenActivity, and any other value opens ThemeLockScreenTwo with that
 * value as the "position" extra. The flags is_ringing and is_offhook in PasscodeStore carry state
 * from one broadcast to the next. A ring sets is_ringing and answering sets is_offhook. On idle,
 * the lock screen reopens if a ring came first, and then both flags are cleared.
 */
package peldetro.gun.lockscreen.app.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import peldetro.gun.lockscreen.app.activity.LockScreenActivity;
import peldetro.gun.lockscreen.app.gun_list.ThemeLockScreenTwo;

import unnamed.AppPrefs;
import unnamed.PasscodeStore;

public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // EXTRA_STATE is only carried by phone-state broadcasts. A broadcast without it that
            // misses the first branch, such as screen-on, throws a NullPointerException at
            // state.equals, and the catch below logs it.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (action.equals(Intent.ACTION_SCREEN_OFF) || action
                    .equals(Intent.ACTION_BOOT_COMPLETED)) {

                // While a call is off the hook, screen-off must not open the lock screen over it.
                // The flag is set in the OFFHOOK branch and cleared only on IDLE.
                if (PasscodeStore.getBoolean(context, "is_offhook",
                        false)) {
                    return;
                }

                if (AppPrefs.getThemePosition(context) == 0) {
                    Intent mIntent = new Intent(context, LockScreenActivity.class);
                    // NEW_TASK is required because the receiver's context is not an Activity.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                } else {
                    int position = AppPrefs.getThemePosition(context);
                    Intent mIntent = new Intent(context, ThemeLockScreenTwo.class);
                    mIntent.putExtra("position", position);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                }

            } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                // A ring is ignored unless is_lockactivity is set. In that case is_ringing stays
                // false, so the later IDLE broadcast will not relaunch the lock screen either.
                if (!PasscodeStore.getBoolean(context, "is_lockactivity",
                        false)) {
                    return;
                }

                PasscodeStore.putBoolean(context, "is_ringing", true);

                if (AppPrefs.getThemePosition(context) == 0) {
                    Intent mIntent = new Intent(context, LockScreenActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                } else {
                    int position = AppPrefs.getThemePosition(context);
                    Intent mIntent = new Intent(context, ThemeLockScreenTwo.class);
                    mIntent.putExtra("position", position);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                }


            } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                PasscodeStore.putBoolean(context, "is_offhook", true);

            } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (PasscodeStore.getBoolean(context, "is_ringing",
                        false)) {
                    if (AppPrefs.getThemePosition(context) == 0) {
                        Intent mIntent = new Intent(context, LockScreenActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                    } else {
                        int position = AppPrefs.getThemePosition(context);
                        Intent mIntent = new Intent(context, ThemeLockScreenTwo.class);
                        mIntent.putExtra("position", position);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                    }
                }
                // Both flags are cleared on every IDLE, even when no ring was recorded, so the
                // next call starts with both unset.
                PasscodeStore.putBoolean(context, "is_offhook", false);
                PasscodeStore.putBoolean(context, "is_ringing", false);
            }
        } catch (Exception e) {
            Log.e("LockScreenReceiver_", e.toString());
        }

    }

}
