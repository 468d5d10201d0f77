/*
 * Robolectric tests for LockScreenService. A screen-off broadcast starts the lock screen activity
 * that matches the stored theme position. The keyguard lock is disabled only while the stored
 * "lock_status" is "ONN", and it is re-enabled when the service is destroyed. A ringing call
 * removes one window view, finishes LockScreenActivity and clears "is_lockactivity", but an
 * off-hook call does not.
 */
package peldetro.gun.lockscreen.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import peldetro.gun.lockscreen.app.activity.LockScreenActivity;
import peldetro.gun.lockscreen.app.gun_list.ThemeLockScreenTwo;
import unnamed.AppPrefs;
import unnamed.PasscodeStore;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper lets the queued screen-off receiver run before the next started
     * activity is read. Each read takes that activity off the queue, so a second call sees only
     * the newly started one.
     */
    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads the enabled flag through the Robolectric shadow of a keyguard lock.
     */
    private boolean keyguardEnabled() {
        KeyguardManager manager = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(manager.newKeyguardLock("test"))).isEnabled();
    }

    @Test
    public void screenOffShowsTheLockScreenOfTheStoredTheme() {
        Robolectric.buildService(LockScreenService.class).create();

        // With no theme position stored, the plain LockScreenActivity is started.
        assertEquals(LockScreenActivity.class.getName(), screenOff().getComponent().getClassName());

        // Position 3 selects ThemeLockScreenTwo and is passed on as the "position" extra. The
        // default of -1 makes a missing extra fail the check.
        AppPrefs.setThemePosition(app, 3);
        Intent shown = screenOff();
        assertEquals(ThemeLockScreenTwo.class.getName(), shown.getComponent().getClassName());
        assertEquals(3, shown.getIntExtra("position", -1));
    }

    @Test
    public void keyguardIsDisabledOnlyWhileTheLockIsOnn() {
        PasscodeStore.putString(app, "lock_status", "OFF");
        Robolectric.buildService(LockScreenService.class).create();
        assertTrue(keyguardEnabled());

        PasscodeStore.putString(app, "lock_status", "ONN");
        // This is a second service instance, created after the status is switched to "ONN".
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        assertFalse(keyguardEnabled());
        service.destroy();
        assertTrue(keyguardEnabled());
    }

    @Test
    public void ringingCallReachesTheLockScreenThroughTheServiceBroadcast() {
        Robolectric.buildService(LockScreenService.class).create();
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Overlay counts are compared against this baseline, so any windows added by setup don't
        // matter.
        int overlays = windows.getViews().size();

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idle();
        // An off-hook state must leave the overlay window in place.
        assertEquals(overlays, windows.getViews().size());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(overlays - 1, windows.getViews().size());
        assertTrue(lock.get().isFinishing());
        // The fallback of true makes the check fail if the flag was never written.
        assertFalse(PasscodeStore.getBoolean(app, "is_lockactivity", true));
    }
}
