/*
 * Robolectric tests for the HD wallpaper grid. They serve two solid-colour PNGs over HTTP from a
 * local HdWallpaperServer rooted at the temporary folder. Before each test the images are written
 * and the server is started, and the URL prefix built from its port goes into JSON lists stored
 * under "hd_wallpaper_array". The activity builds its grid from that list. openAndTap waits until
 * every thumbnail has loaded, taps one cell, then waits for either a started activity or a toast.
 * The tests then check the stored base64 bitmap, the saved URL and the preview intent, or the
 * error toast for a missing file.
 */
package peldetro.gun.lockscreen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import hdserver.HdWallpaperServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import peldetro.gun.lockscreen.app.R;
import unnamed.AppPrefs;
import unnamed.PasscodeStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectHDWallpaperActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private HdWallpaperServer server;
    private String images;

    @Before
    public void startServer() throws Exception {
        // Both images are 90x160 and differ only in colour, so the pixel read back later shows
        // which file was fetched.
        SelectWallpaperActivityTest.writeImage(new File(folder.getRoot(), "wall0.png"), 90, 160, Color.RED);
        SelectWallpaperActivityTest.writeImage(new File(folder.getRoot(), "wall1.png"), 90, 160, Color.GREEN);
        // The server is given 0 for its port, and the port it actually listens on is read back
        // through getPort when the URL prefix is built.
        server = new HdWallpaperServer(folder.getRoot(), 0);
        images = "http://127.0.0.1:" + server.getPort() + "/images/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns true only when the grid has at least one cell and every cell's progress view is
     * GONE. An empty grid counts as not done, so waitUntil keeps idling until the adapter has laid
     * out cells.
     */
    static boolean thumbnailsDone(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.progressRowHD).getVisibility() != View.GONE) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }

    /** Opens the screen on the list SelectWallpaperActivity stores, then taps the cell. */
    private SelectHDWallpaperActivity openAndTap(String list, int position) throws Exception {
        // The list is stored before the activity is set up so the grid is built from it.
        PasscodeStore.putString(context, "hd_wallpaper_array", list);
        SelectHDWallpaperActivity hd = Robolectric.setupActivity(SelectHDWallpaperActivity.class);
        GridView grid = hd.findViewById(R.id.gvHDwallpaper);
        SelectWallpaperActivityTest.waitUntil(() -> thumbnailsDone(grid));
        // The position doubles as the item id, because the listener only needs the position here.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // A successful tap starts the preview and a failed one toasts, so waiting for either ends
        // the wait. Each test then asserts which one happened.
        SelectWallpaperActivityTest.waitUntil(
                () -> shadowOf(hd).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return hd;
    }

    @Test
    public void aTapStoresTheWallpaperAndItsUrlAndOpensThePreview() throws Exception {
        // Index 1 is wall1.png, the green image, so the stored bitmap must be green rather than
        // red.
        SelectHDWallpaperActivity hd = openAndTap("[{\"img_url\":\"" + images + "wall0.png\"},"
                + "{\"img_url\":\"" + images + "wall1.png\"}]", 1);
        Intent preview = shadowOf(hd).getNextStartedActivity();
        assertEquals(LockStylePreviewActivity.class.getName(), preview.getComponent().getClassName());
        String stored = PasscodeStore.getString(context, "set_bit_wallpaper_all", null);
        // The same encoded string must be under both keys.
        assertEquals(stored, PasscodeStore.getString(context, "set_bit_wallpaper_hd", null));
        assertEquals(Color.GREEN, LockStylePreviewActivity.decodeBase64Bitmap(stored).getPixel(0, 0));
        assertEquals(images + "wall1.png", AppPrefs.getImageUrl(context));
        assertEquals("Wallpaper set successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reCreationKeepsTheGridWhereItWasScrolledTo() {
        // Forty entries that all point at wall0.png make the grid long enough to scroll to row 30.
        StringBuilder list = new StringBuilder("[{\"img_url\":\"" + images + "wall0.png\"}");
        for (int i = 1; i < 40; i++) {
            list.append(",{\"img_url\":\"" + images + "wall0.png\"}");
        }
        PasscodeStore.putString(context, "hd_wallpaper_array", list + "]");
        ActivityController<SelectHDWallpaperActivity> hd = Robolectric.buildActivity(SelectHDWallpaperActivity.class).setup();
        ((GridView) hd.get().findViewById(R.id.gvHDwallpaper)).setSelection(30);
        // Idling lets the selection take effect before recreate saves the view state.
        shadowOf(Looper.getMainLooper()).idle();
        hd.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, ((GridView) hd.get().findViewById(R.id.gvHDwallpaper)).getFirstVisiblePosition());
    }

    @Test
    public void aMissingImageToastsAndSetsNothing() throws Exception {
        // gone.png was never written to the folder, so the download fails and the error path runs.
        SelectHDWallpaperActivity hd = openAndTap("[{\"img_url\":\"" + images + "gone.png\"}]", 0);
        assertEquals("Image not found.\nYou need internet to load this image.", ShadowToast.getTextOfLatestToast());
        // The failure leaves no stored wallpaper and starts no preview.
        assertNull(PasscodeStore.getString(context, "set_bit_wallpaper_all", null));
        assertNull(shadowOf(hd).getNextStartedActivity());
    }
}
