/*
 * Robolectric tests for the wallpaper source chooser: the gallery pick that goes through
 * CropImage, the HD list fetched from a local server, and the HD button without a network. The
 * file also holds waitUntil and writeImage, which SelectHDWallpaperActivityTest reuses. The
 * gallery test returns a file Uri as the pick result, runs CropImage from the intent the chooser
 * started, and checks the saved bitmap against the crop rectangle. The HD test points
 * AppConfig.hdWallpaperUrl at the server's list and fakes a connected Wi-Fi network.
 */
package peldetro.gun.lockscreen.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import hdserver.HdWallpaperServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import peldetro.gun.lockscreen.app.R;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.PasscodeStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectWallpaperActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Idles the main looper until done holds, while background threads work (10 s at most). */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms each, about 10 s, and stops as soon as done holds. Each
        // round advances the main-looper clock so posted results are delivered, then sleeps so
        // real background threads can progress. On timeout it returns quietly and the caller's
        // asserts fail instead.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static void writeImage(File file, int width, int height, int color) throws Exception {
        // A solid ARGB_8888 bitmap saved as PNG reads back with the exact colour, which lets tests
        // compare a single pixel against the colour.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void setNetwork(NetworkInfo info) {
        // Passing null leaves the device with no active network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    @Test
    public void galleryPickCropAndSaveStoresTheHighlightsBitmapAndOpensThePreview() throws Exception {
        File photo = folder.newFile("photo.png");
        // A 600x800 blue photo is large enough that the crop rectangle is a proper region of it.
        writeImage(photo, 600, 800, Color.BLUE);
        SelectWallpaperActivity select = Robolectric.setupActivity(SelectWallpaperActivity.class);
        select.findViewById(R.id.txtGallery).performClick();
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Delivers RESULT_OK with the file Uri as data, as a gallery app would, so the chooser
        // goes on to start CropImage.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        // CropImage is built from the very intent the chooser started, so it gets the same extras
        // and image Uri.
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        // Idling runs posted setup work before selectedHighlight is read.
        shadowOf(Looper.getMainLooper()).idle();
        Rect cropRect = crop.selectedHighlight.getCropRect();
        crop.findViewById(R.id.btnCropSave).performClick();

        Bitmap stored = LockStylePreviewActivity.decodeBase64Bitmap(
                PasscodeStore.getString(context, "set_bit_wallpaper_all", null));
        // The stored bitmap must have exactly the crop rectangle's width and height, so the saved
        // image is the selected region without scaling.
        assertEquals(cropRect.width(), stored.getWidth());
        assertEquals(cropRect.height(), stored.getHeight());
        assertEquals(Color.BLUE, stored.getPixel(0, 0));
        assertEquals(LockStylePreviewActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hdListFetchedFromTheServerFillsTheGridWithItsThumbnails() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            writeImage(new File(folder.getRoot(), "wall" + i + ".png"), 90, 160, colors[i]);
        }
        HdWallpaperServer server = new HdWallpaperServer(folder.getRoot(), 0);
        try {
            AppConfig.hdWallpaperUrl = server.listUrl();
            // The arguments are detailed state, network type Wi-Fi, subtype 0, available true and
            // state CONNECTED.
            setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            SelectWallpaperActivity select = Robolectric.setupActivity(SelectWallpaperActivity.class);
            select.findViewById(R.id.txtHDWallpapers).performClick();
            // The chooser downloads the list in the background and only then starts the next
            // screen, so the test waits for that start.
            waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
            Intent next = shadowOf(select).getNextStartedActivity();
            assertEquals(SelectHDWallpaperActivity.class.getName(), next.getComponent().getClassName());
            // The three files in the folder give a cached list of three entries.
            assertEquals(3, AppUtils.jsonCache.length());

            // The HD screen is built from the intent the chooser started, so it sees the same data
            // the chooser passed on.
            SelectHDWallpaperActivity hd = Robolectric.buildActivity(SelectHDWallpaperActivity.class, next)
                    .setup().get();
            GridView grid = hd.findViewById(R.id.gvHDwallpaper);
            waitUntil(() -> SelectHDWallpaperActivityTest.thumbnailsDone(grid));
            assertEquals(3, grid.getChildCount());
            for (int i = 0; i < colors.length; i++) {
                ImageView cell = grid.getChildAt(i).findViewById(R.id.imgRowHDwalls);
                // Cell i must show colour i, which proves the list order is kept from the server
                // through to the grid.
                assertEquals(colors[i], ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0));
            }
        } finally {
            // The server is stopped in finally so a failing assert does not leave it running.
            server.stop();
        }
    }

    @Test
    public void hdWithoutANetworkToastsAndOpensNothing() {
        setNetwork(null);
        SelectWallpaperActivity select = Robolectric.setupActivity(SelectWallpaperActivity.class);
        select.findViewById(R.id.txtHDWallpapers).performClick();
        // Idling flushes the toast the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
