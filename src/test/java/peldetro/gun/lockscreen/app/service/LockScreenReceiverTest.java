/*
 * Tests for how LockScreenReceiver reacts to call states and screen-off. The lock activity is
 * started only after is_lockactivity is true. Ringing sets is_ringing and launches the lock,
 * off-hook sets is_offhook without launching, and idle clears both flags and relaunches. A
 * screen-off during a call starts nothing, while one after the call starts the lock.
 */
package peldetro.gun.lockscreen.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import peldetro.gun.lockscreen.app.activity.LockScreenActivity;
import unnamed.PasscodeStore;

@RunWith(RobolectricTestRunner.class)
public class LockScreenReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A phone state goes through the manifest's receiver; a screen-off straight to one. */
    private Intent receive(String state) {
        // A null state stands for screen-off, which is delivered by calling onReceive directly.
        // Other states are broadcast.
        if (state == null) {
            new LockScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        } else {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the next started activity, or null when the event launched nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean flag(String key) {
        return PasscodeStore.getBoolean(app, key, false);
    }

    @Test
    public void ringingOffHookAndIdleDriveTheLockScreen() {
        // An intent with no action goes in first, and the following checks show it set no flag and
        // launched nothing.
        new LockScreenReceiver().onReceive(app, new Intent());
        // With is_lockactivity unset, ringing launches nothing and is not recorded.
        assertNull(receive(TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse(flag("is_ringing"));

        PasscodeStore.putBoolean(app, "is_lockactivity", true);
        assertEquals(LockScreenActivity.class.getName(),
                receive(TelephonyManager.EXTRA_STATE_RINGING).getComponent().getClassName());
        assertTrue(flag("is_ringing"));
        // Off-hook sets is_offhook without starting anything.
        assertNull(receive(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertTrue(flag("is_offhook"));
        // A screen-off during the call launches nothing.
        assertNull(receive(null));

        // Idle relaunches the lock and clears both call flags.
        assertEquals(LockScreenActivity.class.getName(),
                receive(TelephonyManager.EXTRA_STATE_IDLE).getComponent().getClassName());
        assertFalse(flag("is_ringing"));
        assertFalse(flag("is_offhook"));
        // Once the call is over, a screen-off starts the lock activity.
        assertEquals(LockScreenActivity.class.getName(), receive(null).getComponent().getClassName());
    }
}
