/*
 * host runs before each test and writes three solid-colour PNGs into a folder, which the server
 * lists. It then points AppConfig at that list and fakes connectivity, battery and media for the
 * app. stopHost shuts the server down after each test. startLauncher finds the activity class from
 * the manifest at run time, so the test names no activity, and show walks and renders whatever
 * view tree it is given.
 */
package peldetro.gun.lockscreen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hdserver.HdWallpaperServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppConfig;

/**
 * The start: Robolectric is the app's host. Does the host's part (the HD wallpaper server
 * stand-in on a free port, a connected network, a battery, playable sounds), boots the
 * application and the launcher activity of the manifest, prints the texts on its screen and
 * saves it as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Set in host and stopped in stopHost. Because it is protected, subclasses can reach the
     * running server.
     */
    protected HdWallpaperServer server;

    @Before
    public void host() throws Exception {
        File folder = new File("target/hd-wallpapers");
        folder.mkdirs();
        // Three colours give three distinguishable 270x480 images, named wall0.png to wall2.png.
        int[] colors = {0xFF3949AB, 0xFF00897B, 0xFFF4511E};
        for (int i = 0; i < colors.length; i++) {
            Bitmap image = Bitmap.createBitmap(270, 480, Bitmap.Config.ARGB_8888);
            image.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "wall" + i + ".png"))) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Port 0 leaves the choice of port to the server; listUrl then reports the URL that is
        // actually in use.
        server = new HdWallpaperServer(folder, 0);
        // This is done in @Before, so the URL is in place before startLauncher boots any app code
        // that reads it.
        AppConfig.hdWallpaperUrl = server.listUrl();

        Context context = RuntimeEnvironment.getApplication();
        // An active, connected Wi-Fi network, so the app's connectivity checks see the device as
        // online.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is sticky, so a later registration for ACTION_BATTERY_CHANGED gets it at
        // once; 80 of 100 reads as 80%.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Gives every data source media info with a 100 ms duration and no preparation delay, so
        // the app's sounds can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /**
     * Starts the activity that the manifest's MAIN/LAUNCHER intent names.
     */
    protected Activity startLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's MAIN/LAUNCHER entry; the class name comes from its component.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // returned screen is laid out and shown.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * Prints the text of every shown TextView (buttons and switches included) and saves the
     * screen as a PNG.
     */
    public static void show(View root, String png) throws Exception {
        printTexts(root);
        // The bitmap is at least 1x1, because createBitmap rejects a zero size when the root was
        // never laid out.
        Bitmap screen = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as " + png);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and switches extend TextView, so this test catches them too; empty texts are not
        // printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = startLauncher();
        show(activity.getWindow().getDecorView(), "target/launch.png");
    }
}
