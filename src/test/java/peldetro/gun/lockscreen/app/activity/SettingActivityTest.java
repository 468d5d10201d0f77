/*
 * Tests for the settings screen. They drive the lock switch, the sound, vibration and background
 * switches, and the colour picker through clicks and AlertDialog buttons. They then check the
 * values in PasscodeStore and AppPrefs, the status labels, the toasts, and the service starts and
 * stops. start optionally grants READ_PHONE_STATE and sets the overlay capability before setup, so
 * the activity sees the intended state from its first check. Every click and dialog press idles
 * the main looper so posted dialogs and toasts can be asserted straight away.
 */
package peldetro.gun.lockscreen.app.activity;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import peldetro.gun.lockscreen.app.R;
import peldetro.gun.lockscreen.app.service.LockScreenService;
import unnamed.AppPrefs;
import unnamed.PasscodeStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Passing false for permission grants nothing, so the lock switch has to go through the
     * runtime request.
     */
    private SettingActivity start(boolean permission, boolean overlays) {
        if (permission) {
            shadowOf(app).grantPermissions(READ_PHONE_STATE);
        }
        ShadowSettings.setCanDrawOverlays(overlays);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * button is one of DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. The latest dialog must
     * be a support AlertDialog for the cast to succeed.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void lockSwitchTurnsTheLockOnAndDisableTurnsItOff() {
        SettingActivity activity = start(true, true);
        // A photo passcode is set up front so the test can check that turning the lock off clears
        // it.
        PasscodeStore.putString(app, "is_Photo_Passcode", "photo");

        click(activity, R.id.switches_lock);
        // The on state is stored as the literal "ONN".
        assertEquals("ONN", PasscodeStore.getString(app, "lock_status", ""));
        assertEquals("Current Status : ON", text(activity, R.id.tv_lock_status));
        assertEquals("Lock Screen Activated!", ShadowToast.getTextOfLatestToast());
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ShadowToast.reset();
        // Clicking a checked lock switch asks for confirmation. NEGATIVE puts the switch back on
        // without a second activation toast and leaves lock_status at "ONN".
        click(activity, R.id.switches_lock);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((Switch) activity.findViewById(R.id.switches_lock)).isChecked());
        assertEquals(0, ShadowToast.shownToastCount()); // switched back, not turned on again
        assertEquals("ONN", PasscodeStore.getString(app, "lock_status", ""));

        click(activity, R.id.switches_lock);
        // POSITIVE turns the lock off, stops LockScreenService and clears the photo passcode to ""
        // rather than removing it.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OFF", PasscodeStore.getString(app, "lock_status", ""));
        assertEquals("Current Status : OFF", text(activity, R.id.tv_lock_status));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", PasscodeStore.getString(app, "is_Photo_Passcode", null));
    }

    @Test
    public void switchesStoreOneOrZeroAndOkStoresThePickedColour() {
        SettingActivity activity = start(true, true);
        // Each switch starts off, so one click stores 1 and a second click stores 0.
        int[] switches = {R.id.switches_sound, R.id.switches_vibrate, R.id.switches_background};
        for (int id : switches) {
            click(activity, id);
        }
        assertEquals(1, AppPrefs.getSoundState(app));
        assertEquals(1, AppPrefs.getVibrationState(app));
        assertEquals(1, AppPrefs.getImageBackgroundState(app));
        assertEquals("Sound : ON", text(activity, R.id.tv_sound_status));
        assertEquals("Vibration : ON", text(activity, R.id.tv_vibrate_status));
        assertEquals("Background : ON", text(activity, R.id.tv_background_status));
        for (int id : switches) {
            click(activity, id);
        }
        assertEquals(0, AppPrefs.getSoundState(app));
        assertEquals(0, AppPrefs.getVibrationState(app));
        assertEquals(0, AppPrefs.getImageBackgroundState(app));
        assertEquals("Sound : OFF", text(activity, R.id.tv_sound_status));
        assertEquals("Vibration : OFF", text(activity, R.id.tv_vibrate_status));
        assertEquals("Background : OFF", text(activity, R.id.tv_background_status));

        // Opens the colour dialog. OK stores the picked swatch as an ARGB int and paints
        // img_SelColor with it.
        click(activity, R.id.ll_SetColor);
        swatch(12).performClick(); // the full-red swatch
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFFFF0000, PasscodeStore.getInt(app, "set_color", 0));
        assertEquals(0xFFFF0000, ((ColorDrawable) activity.findViewById(R.id.img_SelColor).getBackground()).getColor());

        click(activity, R.id.ll_SetColor);
        // A different swatch followed by NEGATIVE leaves the stored red unchanged.
        swatch(47).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0xFFFF0000, PasscodeStore.getInt(app, "set_color", 0));
    }

    private static View swatch(int index) {
        // The index counts children of the first GridLayout inside the latest dialog's window.
        return grid(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(index);
    }

    private static GridLayout grid(View view) {
        // Depth-first search that returns the first GridLayout found, or null when none exists.
        // Leaf views skip the loop through the instanceof guard.
        if (view instanceof GridLayout) {
            return (GridLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridLayout grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void refusedOverlayLeavesTheLockOffAndOkOpensTheSetting() {
        SettingActivity activity = start(true, false);
        // Clearing dialogs from startup makes sure press hits the dialog this click opens.
        ShadowDialog.reset();

        click(activity, R.id.switches_lock);
        // Without overlay permission the switch falls back to unchecked, nothing is stored as on,
        // and no service starts.
        assertFalse(((Switch) activity.findViewById(R.id.switches_lock)).isChecked());
        assertEquals("Current Status : OFF", text(activity, R.id.tv_lock_status));
        assertFalse("ONN".equals(PasscodeStore.getString(app, "lock_status", "")));
        assertNull(shadowOf(app).getNextStartedService());

        press(DialogInterface.BUTTON_POSITIVE);
        // OK on the overlay dialog opens the system overlay-permission settings.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedPermissionTurnsNothingOn() {
        SettingActivity activity = start(false, true);
        // The permission is denied explicitly, so the activity must request it when the switch is
        // clicked.
        shadowOf(app).denyPermissions(READ_PHONE_STATE);

        click(activity, R.id.switches_lock);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(READ_PHONE_STATE, request.requestedPermissions[0]);
        // Feeds DENIED back with the request's own code, as the system would after the user
        // refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // lock_status stays unset, so the default "" comes back.
        assertEquals("", PasscodeStore.getString(app, "lock_status", ""));
        assertEquals("Current Status : OFF", text(activity, R.id.tv_lock_status));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
