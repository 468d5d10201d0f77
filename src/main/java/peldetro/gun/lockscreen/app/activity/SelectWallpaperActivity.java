/*
 * Offers two routes to a new lock wallpaper. A gallery tap sends an ACTION_PICK request, and
 * onActivityResult passes the picked image's Uri to CropImage. An HD tap checks the network, then
 * LoadWallpapersTask downloads the list off the UI thread, stores it in memory and in
 * PasscodeStore, and opens SelectHDWallpaperActivity only if that worked. Screens opened from here
 * slide in from the left, and leaving with back slides to the right.
 */
package peldetro.gun.lockscreen.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

import peldetro.gun.lockscreen.app.R;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.PasscodeStore;

/**
 * Lets the user take the wallpaper from the gallery (then cropped in CropImage) or from the HD
 * wallpaper list, which is downloaded first.
 */
public class SelectWallpaperActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches, so only the gallery pick's result can start the
     * crop screen.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wallpaper);

        findViewById(R.id.txtGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setDataAndType, because setType alone would clear the Uri.
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
        findViewById(R.id.txtHDWallpapers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked before starting the task so that no request is made while offline.
                if (AppUtils.isNetworkAvailable(SelectWallpaperActivity.this)) {
                    new LoadWallpapersTask().execute();
                } else {
                    Toast.makeText(SelectWallpaperActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored and the user stays here;
        // CropImage reads the Uri back with getIntent().getData().
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent crop = new Intent(this, CropImage.class);
            crop.setData(data.getData());
            startActivity(crop);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has started finishing, so this slide-right animation
        // replaces the default exit transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Downloads the HD wallpaper list off the UI thread; when it parses as a JSON array it is
     * kept in AppUtils.jsonCache and under "hd_wallpaper_array", and the HD screen opens.
     */
    class LoadWallpapersTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void[] params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(AppConfig.hdWallpaperUrl).openConnection();
                InputStream in = connection.getInputStream();
                // Collects the whole response in memory, 4096 bytes at a time.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                // read returns -1 only at the end of the stream and may fill less than the buffer,
                // which is why only count bytes are written.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                in.close();
                // Decoded as UTF-8 whatever charset the server declares.
                String text = out.toString("UTF-8");
                // Parsed before anything is stored: text that is not a JSON array throws, the
                // catch returns false, and neither jsonCache nor the stored string changes.
                AppUtils.jsonCache = new JSONArray(text);
                PasscodeStore.putString(SelectWallpaperActivity.this, "hd_wallpaper_array", text);
                return true;
            } catch (Exception e) {
                // Covers a bad URL, an HTTP error status (getInputStream throws on those), a read
                // failure and a parse failure alike.
                return false;
            } finally {
                // Runs on both the success and the failure path.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Runs on the UI thread, so starting an activity and showing a Toast are allowed;
         * doInBackground returns only true or false, so loaded is never null here.
         */
        protected void onPostExecute(Boolean loaded) {
            super.onPostExecute(loaded);
            if (loaded) {
                startActivity(new Intent(SelectWallpaperActivity.this, SelectHDWallpaperActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Toast.makeText(SelectWallpaperActivity.this, "Unable to load wallpapers", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
