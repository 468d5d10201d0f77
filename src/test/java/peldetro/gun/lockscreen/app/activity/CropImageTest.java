/*
 * Loads an image file into CropImage, waits for the main looper to go idle, and then drives
 * touches at the crop view. One test checks, in image pixels, how dragging the highlight's centre
 * moves it and how dragging its corner resizes it, using the highlight's own matrix scale. The
 * other checks that a file that is not an image ends the activity with a toast, stores nothing and
 * starts nothing.
 */
package peldetro.gun.lockscreen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import peldetro.gun.lockscreen.app.R;
import unnamed.CropHighlight;
import unnamed.PasscodeStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Idling after setup runs work the activity posted while opening, so the highlight exists
     * before a test reads it.
     */
    private CropImage open(File file) {
        CropImage crop = Robolectric.buildActivity(CropImage.class,
                new Intent(context, CropImage.class).setData(Uri.fromFile(file))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    /**
     * Sends DOWN at (x, y), then MOVE and UP both at (x + dx, y + dy): step is 0 for DOWN and 1
     * after it.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            long now = SystemClock.uptimeMillis();
            float step = action == MotionEvent.ACTION_DOWN ? 0 : 1;
            MotionEvent event = MotionEvent.obtain(now, now, action, x + step * dx, y + step * dy, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void touchMovesTheHighlightWithinTheImageAndItsCornerResizesIt() throws Exception {
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropImage crop = open(file);
        View view = crop.findViewById(R.id.cropImageView);
        CropHighlight highlight = crop.selectedHighlight;
        RectF start = new RectF(highlight.cropRect);
        float[] values = new float[9];
        highlight.matrix.getValues(values);
        // View-to-image factor: a drag of d view pixels moves the crop by d / scale image pixels.
        float scale = values[Matrix.MSCALE_X];

        // Dragging from the centre moves the highlight; with scale 0.5, for example, 20 view px is
        // 40 image px. The size must stay the same.
        drag(view, highlight.drawRect.centerX(), highlight.drawRect.centerY(), 20, 30);
        assertEquals(start.left + 20 / scale, highlight.cropRect.left, 1);
        assertEquals(start.top + 30 / scale, highlight.cropRect.top, 1);
        assertEquals(start.width(), highlight.cropRect.width(), 0.5);

        // A drag far past the top-left clamps the crop to the image's edge at 0, 0 without
        // shrinking it.
        drag(view, highlight.drawRect.centerX(), highlight.drawRect.centerY(), -1000, -1000);
        assertEquals(0, highlight.cropRect.left, 0.01);
        assertEquals(0, highlight.cropRect.top, 0.01);
        assertEquals(start.height(), highlight.cropRect.height(), 0.5);

        // Starting the drag on the bottom-right corner resizes the crop instead of moving it, and
        // the left edge stays at 0.
        drag(view, highlight.drawRect.right, highlight.drawRect.bottom, -50, -40);
        assertEquals(start.width() - 50 / scale, highlight.cropRect.width(), 1);
        assertEquals(start.height() - 40 / scale, highlight.cropRect.height(), 1);
        assertEquals(0, highlight.cropRect.left, 0.01);
    }

    @Test
    public void anUnreadableImageToastsAndStoresNothing() throws Exception {
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Bytes that no image decoder accepts.
            out.write("not an image".getBytes("UTF-8"));
        }
        CropImage crop = open(file);
        assertTrue(crop.isFinishing());
        assertEquals("Unable to load the image", ShadowToast.getTextOfLatestToast());
        // The wallpaper key stays unset, so a failed load writes no preference.
        assertNull(PasscodeStore.getString(context, "set_bit_wallpaper_all", null));
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
