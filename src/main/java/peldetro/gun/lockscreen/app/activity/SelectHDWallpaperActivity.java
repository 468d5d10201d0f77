/*
 * Shows a grid of HD wallpapers read from a JSON array stored in PasscodeStore under
 * "hd_wallpaper_array", where each entry supplies an "img_url". When a cell is tapped, a loaded
 * interstitial is shown first and its close handler continues the flow; otherwise the full image
 * is loaded straight away. SetWallpaperTask takes the loaded bitmap, Base64-encodes it off the UI
 * thread, stores it, and opens LockStylePreviewActivity. selectedPosition carries the tapped index
 * from the click listener to the interstitial close handler. The static hdWallpapers array is
 * shared by the adapter and loadAndSetWallpaper.
 */
package peldetro.gun.lockscreen.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.ByteArrayOutputStream;

import peldetro.gun.lockscreen.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import unnamed.SpinnerDrawable;
import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;
import unnamed.InterstitialAd;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.StateRestoringActivity;
import unnamed.PasscodeStore;

public class SelectHDWallpaperActivity extends StateRestoringActivity {
    /**
     * Set by showProgressDialog and dismissed in SetWallpaperTask.onPostExecute; it stays null
     * until the first task starts.
     */
    Dialog progressDialog;

    DisplayImageOptions imageOptions;
    private GridView gridView;

    /**
     * Static, so a value parsed by an earlier instance survives into later ones; the adapter's
     * count and loadAndSetWallpaper both index into it.
     */
    public static JSONArray hdWallpapers = null;

    /**
     * Index of the last tapped cell, read later by the interstitial's onAdClosed once the ad has
     * been dismissed.
     */
    private int selectedPosition;
    private Banner banner;

    /**
     * Any exception while building or showing the dialog is ignored, so the wallpaper task still
     * runs, just without a visible spinner.
     */
    private void showProgressDialog() {
        try {
            // A second wallpaper task replaces the dialog of the first, which would never close.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new Dialog(this, R.style.Dialog_No_Border);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.dlg_progress);
            ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressPasscode);
            progressBar.setIndeterminateDrawable(new SpinnerDrawable());
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT adds line breaks.
     * Base64 yields 4 characters per 3 bytes, so 300,000 PNG bytes become
     * 400,000 characters plus newlines.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    private void resetState() {

    }

    /**
     * Reads the entry's "img_url", records it through AppPrefs, then asks manager to load the full
     * bitmap. Success starts SetWallpaperTask with that bitmap; failure only shows a toast. If the
     * JSON read throws, url stays null and the load is still requested with null.
     */
    private void loadAndSetWallpaper(final int position) {
        String url = null;
        try {
            url = (String) hdWallpapers.getJSONObject(position).get("img_url");
            AppPrefs.setImageUrl(this, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callbacks fire asynchronously, so the task starts only once the bitmap actually
        // exists.
        manager.loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        new SetWallpaperTask(bitmap, position).execute();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        super.onLoadingFailed(s, view, failReason);
                        Toast.makeText(getBaseContext(),"Image not found.\nYou need internet to load this image.", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        resetState();
        super.onBackPressed();
        // Called after super.onBackPressed so the slide-right exit animation replaces the default
        // one; it mirrors the push_left pair used when opening the preview.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_hd_wallpaper);
        gridView = (GridView) findViewById(R.id.gvHDwallpaper);

        // Reading with a null default tells "never stored" apart from a stored list. When nothing
        // is stored, no adapter is set. On a parse error the grid also gets no adapter, and
        // hdWallpapers keeps whatever an earlier instance left.
        if (PasscodeStore.getString(this, "hd_wallpaper_array", null) != null) {
            try {
                hdWallpapers = new JSONArray(PasscodeStore.getString(this, "hd_wallpaper_array", "[]"));
                gridView.setAdapter(new WallpaperAdapter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Built after the adapter is set, which works because GridView calls getView during
        // layout, after onCreate returns. RGB_565 uses 2 bytes per pixel instead of 4, so a
        // 500x500 thumbnail takes 500,000 bytes rather than 1,000,000.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        gridView.setOnItemClickListener(new ItemClickListener());
        findViewById(R.id.imgBack).setOnClickListener(new BackClickListener());

        // The ad banner is created in code and added to banner_container; its listener switches
        // the StartApp banner between hidden and shown.
        if (AppConfig.adsEnabled) {
            banner = (Banner) findViewById(R.id.startAppBanner);
            LinearLayout layout = findViewById(R.id.banner_container);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppConfig.bannerAdUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            layout.addView(adView);
            // The StartApp banner is only shown while the other banner fails to load
            banner.hideBanner();
            adView.setAdListener(new AdEventListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    banner.hideBanner();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    banner.showBanner();
                }
            });
        }

        // Created even when ads are disabled, because the click listener always calls isLoaded on
        // it; only with ads enabled does it get a unit id and a request.
        interstitialAd = new InterstitialAd(this);

        if (AppConfig.adsEnabled) {
            try {
                interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
                interstitialAd.setAdListener(new AdEventListener() {
                    @Override
                    public void onAdClosed() {
                        // The tapped cell's bar, as in the click listener.
                        if (((ProgressBar) gridView.getChildAt(selectedPosition - gridView.getFirstVisiblePosition())
                                .findViewById(R.id.progressRowHD)).getVisibility() == View.GONE) {
                            loadAndSetWallpaper(selectedPosition);
                        } else {
                            Toast.makeText(SelectHDWallpaperActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
                        }
                        // Requests the next interstitial right after one closes, so a later tap
                        // can show a fresh ad.
                        requestAd();
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }
                });
                requestAd();
            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }
        }
    }

    private InterstitialAd interstitialAd;

    /**
     * Loads a new interstitial request; this runs once from onCreate and again after each close.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The interstitial path defers the wallpaper to onAdClosed via selectedPosition. Otherwise the
     * tapped cell's progress bar decides: GONE means its thumbnail finished (loaded or failed), so
     * the full image is fetched; a visible bar means it is still loading and the tap is refused.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
            selectedPosition = position;
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (((ProgressBar) convertView.findViewById(R.id.progressRowHD)).getVisibility() == View.GONE) {
                    loadAndSetWallpaper(position);
                } else {
                    Toast.makeText(SelectHDWallpaperActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
                }
                if (AppConfig.startAppId != "")
                    StartAppAd.showAd(SelectHDWallpaperActivity.this);
            }
        }
    }

    /**
     * Adapter over hdWallpapers. getItem returns null, so callers work by position, and getItemId
     * is simply the position.
     */
    class WallpaperAdapter extends BaseAdapter {

        /**
         * Fields reused across getView calls. If reading an entry throws, the URL from the
         * previous call is displayed for that cell.
         */
        private String imageUrl;
        private JSONObject currentItem = null;

        @Override
        public int getCount() {
            return hdWallpapers.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("WrongConstant")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates and builds a ViewHolder only when there is no recycled view; recycled views
            // bring their holder back through the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_hd_wall_item, parent, false);
                final ViewHolder holder = new ViewHolder();
                assert convertView != null;
                holder.image = (ImageView) convertView.findViewById(R.id.imgRowHDwalls);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressRowHD);
                holder.frame = (FrameLayout) convertView.findViewById(R.id.fmFrames);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            // Keep each cell square
            holder.frame.getLayoutParams().height = holder.frame.getLayoutParams().width;
            try {
                currentItem = hdWallpapers.getJSONObject(position);
                imageUrl = currentItem.getString("img_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The bar is reset to 0 and shown when loading starts, and hidden on completion or
            // failure. That visibility is exactly what both click handlers test before loading the
            // full image.
            manager.displayImage(imageUrl, holder.image,
                    imageOptions
                    , new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, final View view) {
                            holder.progressBar.setProgress(0);
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Converts bytes received into a percentage, for example current 300
                            // of total 1200 gives round(25.0) = 25.
                            holder.progressBar.setProgress(Math.round(100.0f * current / total));
                        }
                    }
            );
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ProgressBar progressBar;
            FrameLayout frame;

            ViewHolder() {
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * Runs in three steps: onPreExecute shows the progress dialog on the UI thread, doInBackground
     * encodes and stores the bitmap, and onPostExecute reports success and opens the preview.
     */
    class SetWallpaperTask extends AsyncTask<Void, Integer, Void> {
        private Bitmap bitmap;

        SetWallpaperTask(Bitmap bitmap, int position) {
            this.bitmap = bitmap;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * PNG compression and Base64 encoding of a full-size image are slow, so they run off the
         * UI thread. The same string is stored under both the HD key and the general key.
         */
        protected Void doInBackground(Void[] params) {
            String encode = encodeBitmap(bitmap);
            PasscodeStore.putString(getApplicationContext(), "set_bit_wallpaper_hd", encode);
            PasscodeStore.putString(getApplicationContext(), "set_bit_wallpaper_all", encode);
            return null;
        }

        /**
         * Runs on the UI thread. The preview receives the position saved under
         * PasscodeStore.positionKey, defaulting to 0, and the dialog is dismissed only after the
         * next activity has been started.
         */
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(getApplicationContext(), "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();
            Intent preview = new Intent(SelectHDWallpaperActivity.this, LockStylePreviewActivity.class);
            preview.putExtra("position", PasscodeStore.getInt(getApplicationContext(), PasscodeStore.positionKey, 0));
            startActivity(preview);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
