/*
 * Exercises LockScreenActivity under Robolectric. The lock screen is found as the newest view in
 * the shadow window manager that holds a trigger button. The tests cover cocking and firing the
 * trigger, which unlocks after 200 ms, and that re-creation keeps a single overlay. They also
 * cover loading and blurring the stored wallpaper, and the battery text and stored clock colour.
 * Every test stubs media info first, and checkClockStopped is shared with the preview tests.
 */
package peldetro.gun.lockscreen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import peldetro.gun.lockscreen.app.R;
import unnamed.PasscodeStore;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sounds() {
        // Each data source gets media info with a 100 ms duration, so the sounds the lock screen
        // plays can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The newest lock-screen view added to the window manager, or null. */
    private View overlay() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View found = null;
        // Every match overwrites found, so the last view the window manager lists is returned.
        for (View view : wm.getViews()) {
            if (view.findViewById(R.id.btnTrigger) != null) {
                found = view;
            }
        }
        return found;
    }

    private void waitFor(TextView view, String text) throws InterruptedException {
        // Polls for up to 200 × 50 ms = 10 s, idling the main looper each time so that posted text
        // updates get to run.
        for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void cockedTriggerUnlocksAfter200ms() {
        // wallpaper text that is not Base64 leaves the screen without an image, not without a trigger
        PasscodeStore.putString(app, "set_bit_wallpaper_all", "not base64 @@");
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        View lock = overlay();
        assertNotNull(lock);
        // The flag reads true while the lock screen is up; it is checked as false again after the
        // unlock.
        assertTrue(PasscodeStore.getBoolean(app, "is_lockactivity", false));

        View hammer = lock.findViewById(R.id.btnUptrigger);
        // A click cocks the hammer, which is seen in the back_trigger3 background.
        hammer.performClick();
        assertEquals(R.drawable.back_trigger3, shadowOf(hammer.getBackground()).getCreatedFromResId());
        // Pressing the trigger while cocked fires it: the hammer switches background, the fire
        // image shows and the device vibrates for 30 ms.
        lock.findViewById(R.id.btnTrigger).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(R.drawable.back_trigger_done3, shadowOf(hammer.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.imgFireI).getVisibility());
        assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // At 199 ms the overlay is still there, and one more millisecond reaches 200 and removes
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertNotNull(overlay());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(overlay());
        assertTrue(activity.isFinishing());
        // The default is true, so reading false proves the activity stored false.
        assertFalse(PasscodeStore.getBoolean(app, "is_lockactivity", true));
    }

    /** Blanks the text, waits past a clock tick and checks that nothing wrote it again. */
    static void checkClockStopped(TextView time) throws InterruptedException {
        // Sleeping and then idling lets any update that is already due land before the text is
        // blanked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        time.setText("");
        // 1200 ms is longer than one second, and the idle after it runs anything the clock would
        // have posted.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", time.getText().toString());
    }

    @Test
    public void reCreationLeavesOneOverlayAndStopsTheOldClock() throws Exception {
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        TextView oldTime = overlay().findViewById(R.id.tv_Time);
        // recreate destroys this instance and creates a new one, which adds its own overlay.
        lock.recreate();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Exactly one window with a trigger button remains, so the destroyed instance removed its
        // overlay.
        assertEquals(1, wm.getViews().stream().filter(view -> view.findViewById(R.id.btnTrigger) != null).count());
        checkClockStopped(oldTime);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storedWallpaperIsShownAndBlurredWhenARadiusIsStored() {
        // A solid 40x60 image, so any pixel checks the colour and the width shows whether it was
        // scaled.
        Bitmap wallpaper = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(0xFF00897B);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        wallpaper.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Stored as Base64 text of a PNG under the key the lock screen reads.
        PasscodeStore.putString(app, "set_bit_wallpaper_all", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));

        Robolectric.buildActivity(LockScreenActivity.class).setup();
        Bitmap shown = ((BitmapDrawable) ((ImageView) overlay().findViewById(R.id.img_app_bg)).getDrawable()).getBitmap();
        // With no blur radius stored, the image is shown at its original 40 px width; 20, 30 is
        // its centre.
        assertEquals(40, shown.getWidth());
        assertEquals(0xFF00897B, shown.getPixel(20, 30));

        // Blur works on a copy shrunk to 30% (the blur itself is a no-op on this host).
        PasscodeStore.putFloat(app, "lock_wallpaper_blur_radious", 10f);
        Robolectric.buildActivity(LockScreenActivity.class).setup();
        shown = ((BitmapDrawable) ((ImageView) overlay().findViewById(R.id.img_app_bg)).getDrawable()).getBitmap();
        // 40 × 0.3 = 12 and 60 × 0.3 = 18, so 6, 9 is the centre of the shrunk copy.
        assertEquals(12, shown.getWidth());
        assertEquals(0xFF00897B, shown.getPixel(6, 9));
    }

    @Test
    public void clockShowsBatteryPercentOr50WithoutExtrasAndStoredColour() throws Exception {
        PasscodeStore.putInt(app, "set_color", 0xFFFF8000);
        // A level of 45 on a scale of 50 is 90%, which is why the text waited for is 90.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        Robolectric.buildActivity(LockScreenActivity.class).setup();
        View lock = overlay();
        waitFor((TextView) lock.findViewById(R.id.tv_battery), "90");
        assertEquals(0xFFFF8000, ((TextView) lock.findViewById(R.id.tv_Time)).getCurrentTextColor());
        assertEquals(0xFFFF8000, ((TextView) lock.findViewById(R.id.tv_date)).getCurrentTextColor());

        // A battery broadcast with no level or scale extras must read as 50.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        waitFor((TextView) lock.findViewById(R.id.tv_battery), "50");
    }
}
