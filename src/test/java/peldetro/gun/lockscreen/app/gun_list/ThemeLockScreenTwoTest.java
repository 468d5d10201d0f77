/*
 * Tests for the theme lock screen, which adds the static themeView to the window manager. A tap on
 * the gun shows the fire drawable, plays a sound and vibrates when those settings are on, then
 * removes the overlay after exactly one second and finishes the activity. The "position" extra
 * picks the theme. A media-info provider is registered before each test so the media player can
 * prepare any source. shown asks the window manager whether themeView is still attached.
 */
package peldetro.gun.lockscreen.app.gun_list;

import static org.junit.Assert.assertArrayEquals;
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
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hdserver.HdWallpaperServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import peldetro.gun.lockscreen.app.R;
import unnamed.AppPrefs;
import unnamed.PasscodeStore;

@RunWith(RobolectricTestRunner.class)
public class ThemeLockScreenTwoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The vibrator shadow is captured once per test, and its pattern stays null until something
     * vibrates.
     */
    private final ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

    @Before
    public void sounds() {
        // Every source reports a duration of 100 ms and no preparation delay, so the player can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private ThemeLockScreenTwo show(int position) {
        Intent intent = new Intent(app, ThemeLockScreenTwo.class).putExtra("position", position);
        return Robolectric.buildActivity(ThemeLockScreenTwo.class, intent).setup().get();
    }

    private boolean shown() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews().contains(ThemeLockScreenTwo.themeView);
    }

    private void tap() {
        ThemeLockScreenTwo.themeView.findViewById(R.id.guns).performClick();
    }

    private void checkRemovedAfterOneSecond(ThemeLockScreenTwo activity) {
        // Still shown at 999 ms and gone at 1000 ms, which pins the removal delay to exactly one
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(shown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(shown());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapWithSoundAndVibrationOnFiresPlaysVibratesAndUnlocks() {
        AppPrefs.setSoundState(app, 1);
        AppPrefs.setVibrationState(app, 1);
        ThemeLockScreenTwo activity = show(4);
        ImageView gun = ThemeLockScreenTwo.themeView.findViewById(R.id.fireguns);

        tap();
        // While firing the gun shows fire_t1, and after removal it is back to t1.
        assertEquals(R.drawable.fire_t1, shadowOf(gun.getDrawable()).getCreatedFromResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.gunPlayer).getState());
        // The expected vibration pattern is four 200 ms steps.
        assertArrayEquals(new long[] {200, 200, 200, 200}, vibrator.getPattern());
        checkRemovedAfterOneSecond(activity);
        assertEquals(R.drawable.t1, shadowOf(gun.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapWithSoundAndVibrationOffOnlyUnlocksAndBackIsIgnored() {
        // The stored colour must appear as the clock text colour.
        PasscodeStore.putInt(app, "set_color", 0xFF00FF00);
        ThemeLockScreenTwo activity = show(1);
        assertEquals(0xFF00FF00, ((TextView) ThemeLockScreenTwo.themeView.findViewById(R.id.tv_Time)).getCurrentTextColor());
        // Back is ignored, so the lock cannot be dismissed that way.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        tap();
        // With sound off, no player is ever created.
        assertNull(activity.gunPlayer);
        assertNull(vibrator.getPattern());
        checkRemovedAfterOneSecond(activity);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundOnLoadsTheChosenImageFromTheServer() throws Exception {
        // A small solid image is used so any pixel of the fitted result carries the same colour.
        Bitmap image = Bitmap.createBitmap(27, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF00897B);
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "wall.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HdWallpaperServer server = new HdWallpaperServer(folder.getRoot(), 0);
        try {
            AppPrefs.setImageBackgroundState(app, 1);
            AppPrefs.setImageUrl(app, "http://127.0.0.1:" + server.getPort() + "/images/wall.png");
            show(2);
            ImageView background = ThemeLockScreenTwo.themeView.findViewById(R.id.mainbg);
            // Picasso fits after layout, loads on its own threads and hands results over on a timer.
            for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertNotNull(background.getDrawable());
            Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
            // The centre pixel is read because fitting scales the image, and the centre is never
            // an edge.
            assertEquals(0xFF00897B, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void reCreationLeavesOneOverlay() {
        Intent intent = new Intent(app, ThemeLockScreenTwo.class).putExtra("position", 3);
        Robolectric.buildActivity(ThemeLockScreenTwo.class, intent).setup().recreate();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Exactly one overlay must contain the gun after recreation, so the old activity's view
        // was removed.
        assertEquals(1, wm.getViews().stream().filter(view -> view.findViewById(R.id.guns) != null).count());
    }

    @Test
    public void backgroundOnWithNoImageChosenStillShowsTheLockScreen() {
        AppPrefs.setImageBackgroundState(app, 1);
        ThemeLockScreenTwo activity = show(6);
        assertTrue(shown());
        // With the background on but no image URL saved, mainbg stays empty while the lock screen
        // still works.
        assertNull(((ImageView) ThemeLockScreenTwo.themeView.findViewById(R.id.mainbg)).getDrawable());
        tap();
        checkRemovedAfterOneSecond(activity);
    }
}
