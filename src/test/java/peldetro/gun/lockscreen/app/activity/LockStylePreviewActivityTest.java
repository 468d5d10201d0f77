/*
 * Covers LockStylePreviewActivity's blur seek bar, its value bubble, and how the radius is stored.
 * Touches are sent pixel by pixel until the bar reads the wanted value, and the bubble is found as
 * the panel window the bar added. Width checks on the background bitmap tell the two cases apart:
 * blurred shows the wallpaper shrunk to 30%, unblurred shows it at full size. The tests check that
 * only the yes button stores the radius, that back keeps the old value, and that leaving stops the
 * clock.
 */
package peldetro.gun.lockscreen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import peldetro.gun.lockscreen.app.R;
import unnamed.PasscodeStore;

@RunWith(RobolectricTestRunner.class)
public class LockStylePreviewActivityTest {

    /**
     * Preference key for the blur radius, with the spelling the app uses.
     */
    private static final String RADIUS = "lock_wallpaper_blur_radious";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idling after setup runs work the activity posted, so the bar and background are ready.
     */
    private LockStylePreviewActivity open() {
        LockStylePreviewActivity activity =
                Robolectric.buildActivity(LockStylePreviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void touch(View bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Touches at the bar's vertical middle, so only x chooses the value.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags from the left edge until the bar reads the value, as a user watching the bubble. */
    private static void dragTo(DiscreteSeekBar bar, int value) {
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        // Moves one pixel at a time and stops at the first x where the value matches. If the bar's
        // width is reached first, the assertion below fails.
        for (int x = 0; x <= bar.getWidth() && bar.getProgress() != value; x++) {
            touch(bar, MotionEvent.ACTION_MOVE, x);
        }
        assertEquals(value, bar.getProgress());
    }

    /** The value bubble: the panel window the seek bar added to the window manager. */
    private static View bubble(Context activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            // The first window of panel type is taken to be the bubble; null means no bubble is
            // shown.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                return view;
            }
        }
        return null;
    }

    private static Bitmap background(LockStylePreviewActivity activity) {
        return ((BitmapDrawable) activity.findViewById(R.id.linSlideBg).getBackground()).getBitmap();
    }

    @Test
    public void draggingTo12ShowsItInTheBubbleAndTappingStores12() {
        LockStylePreviewActivity activity = open();
        DiscreteSeekBar bar = activity.findViewById(R.id.seekBarStyleBlur);

        dragTo(bar, 12);
        // Advances the looper clock 500 ms so delayed work for the bubble runs before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The value text is the first child of the bubble's first child.
        TextView value = (TextView) ((ViewGroup) ((ViewGroup) bubble(activity)).getChildAt(0)).getChildAt(0);
        assertEquals("12", value.getText().toString());
        assertEquals(View.VISIBLE, value.getVisibility());

        // Lifting the finger ends the drag, and after 500 ms the bubble window has been removed.
        touch(bar, MotionEvent.ACTION_UP, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(bubble(activity));

        activity.findViewById(R.id.imgLockStyleYes).performClick();
        // Tapping the yes button stores 12 as a float, shows the toast and finishes the activity.
        assertEquals(12.0f, PasscodeStore.getFloat(context, RADIUS, -1f), 0f);
        assertEquals("Applied successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startsBlurredAtTheStoredRadiusReblursAsItMovesAndBackStoresNothing() {
        Bitmap wallpaper = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // A 100x200 wallpaper stored in the same encoding the wallpaper picker writes.
        PasscodeStore.putString(context, "set_bit_wallpaper_all",
                SelectHDWallpaperActivity.encodeBitmap(wallpaper));
        PasscodeStore.putFloat(context, RADIUS, 7f);
        LockStylePreviewActivity activity = open();
        DiscreteSeekBar bar = activity.findViewById(R.id.seekBarStyleBlur);
        // The bar starts at the stored radius of 7.
        assertEquals(7, bar.getProgress());
        // blurred: the stored wallpaper scaled to 30 %
        assertEquals(30, background(activity).getWidth());

        dragTo(bar, 0);
        // At radius 0 the background is the full 100 px wide wallpaper, and at 20 it is the 30 px
        // copy again.
        assertEquals(100, background(activity).getWidth());
        dragTo(bar, 20);
        assertEquals(30, background(activity).getWidth());
        touch(bar, MotionEvent.ACTION_UP, 0);

        activity.onBackPressed();
        // Back leaves the stored 7 as it was, even though the bar last read 20.
        assertEquals(7f, PasscodeStore.getFloat(context, RADIUS, -1f), 0f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingStopsTheClock() throws Exception {
        ActivityController<LockStylePreviewActivity> preview =
                Robolectric.buildActivity(LockStylePreviewActivity.class).setup();
        preview.get().onBackPressed();
        // Runs the rest of the lifecycle through destroy before checking that the preview's clock
        // no longer writes its text.
        preview.pause().stop().destroy();
        LockScreenActivityTest.checkClockStopped((TextView) preview.get().findViewById(R.id.tv_Time));
    }
}
