/*
 * Lets the user preview the lock wallpaper with a blur radius picked on a seek bar, then save that
 * radius. onCreate loads the stored radius and the stored Base64 wallpaper (or a bundled
 * fallback), draws it as the layout background and starts a once-a-second clock. Each seek bar
 * change blurs the original bitmap again and replaces the background. Tapping the preview image
 * writes the radius under the key the lock screen reads, then goes back. The static blurRadius
 * links the seek bar listener, blurBitmap and the apply click.
 */
package peldetro.gun.lockscreen.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import peldetro.gun.lockscreen.app.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.BaseActivity;
import unnamed.PasscodeStore;

public class LockStylePreviewActivity extends BaseActivity {
    private ImageView previewImage;
    TextView timeText;
    TextView dateText;
    Bitmap wallpaperBitmap;
    LinearLayout previewLayout;
    private DiscreteSeekBar blurSeekBar;
    /**
     * Static, so all instances share it; onCreate overwrites it with the stored value, which
     * defaults to 0.
     */
    private static float blurRadius = 10.0f;
    private Thread clockThread;
    private Runnable clockRunnable;
    /**
     * Returns null when the text is not Base64 or the bytes are not an image.
     */
    public static Bitmap decodeBase64Bitmap(String base64EncodedBitmap) {
        try {
            byte[] decodedString = Base64.decode(base64EncodedBitmap, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The slide-out animation is applied after the back navigation has started finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        releasePreview();
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_lock_style);
        try {
            previewImage = (ImageView) findViewById(R.id.imgLockStyleYes);
            blurSeekBar = (DiscreteSeekBar) findViewById(R.id.seekBarStyleBlur);
            previewLayout = (LinearLayout) this.findViewById(R.id.linSlideBg);
            blurRadius = PasscodeStore.getFloat(getApplicationContext(), "lock_wallpaper_blur_radious", 0.0f);
            // The same stored wallpaper the lock screen uses; the fallback drawable here differs
            // from that screen's.
            if (PasscodeStore.getString(getApplicationContext(), "set_bit_wallpaper_all", null) != null) {
                wallpaperBitmap = decodeBase64Bitmap(PasscodeStore.getString(getApplicationContext(), "set_bit_wallpaper_all", null));
            } else {
                wallpaperBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wb_22);
            }
            BitmapDrawable bitmapDrawable;
            if (blurRadius == 0.0f) {
                bitmapDrawable = new BitmapDrawable(getResources(), wallpaperBitmap);
            } else {
                // Below API 17 the background is set to null rather than blurred.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    bitmapDrawable = new BitmapDrawable(getResources(), blurBitmap(this, wallpaperBitmap));
                } else {
                    bitmapDrawable = null;
                }
            }
            previewLayout.setBackground(bitmapDrawable);
            previewImage.setOnClickListener(new ApplyBlurClickListener());
            // The cast drops the fraction, so a stored 7.9 shows as 7.
            blurSeekBar.setProgress((int) blurRadius);
            // Attached after setProgress, so setting the initial value does not trigger a re-blur.
            blurSeekBar.setOnProgressChangeListener(new BlurProgressListener());
            timeText = (TextView) findViewById(R.id.tv_Time);
            dateText = (TextView) findViewById(R.id.tv_date);
            clockRunnable = new PreviewClockTicker();
            clockThread = new Thread(clockRunnable);
            clockThread.start();
        } catch (Exception e) {
        }
    }
    /**
     * Same loop as the lock screen's ticker: an interrupt during sleep sets the flag again, and
     * the while condition then stops it.
     */
    class PreviewClockTicker implements Runnable {
        public void run() {
            while (!Thread.currentThread().isInterrupted())
                try {
                    updateClock();
                    Thread.sleep(1000);
                } catch (final InterruptedException ex) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
        }
    }
    private void releasePreview() {
    }

    @Override
    protected void onDestroy() {
        // Ends the clock loop; the thread is null only when onCreate failed before starting it.
        if (clockThread != null) {
            clockThread.interrupt();
        }
        super.onDestroy();
    }
    /**
     * Each change, whether from the user or not, becomes the shared radius. 0 restores the
     * unblurred wallpaper; a null blur result leaves the previous background in place.
     */
    class BlurProgressListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            try {
                // Seek bar values are whole numbers, so the radius is always an integer here.
                blurRadius = value;
                if (blurRadius == 0.0f) {
                    previewLayout.setBackground(new BitmapDrawable(getResources(), wallpaperBitmap));
                } else {
                    Bitmap blurred = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        blurred = blurBitmap(getApplicationContext(), wallpaperBitmap);
                    }
                    if (blurred != null) {
                        previewLayout.setBackground(new BitmapDrawable(getResources(), blurred));
                    }
                }
            } catch (Exception e) {
                Log.e("Tag", e.toString());
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    /**
     * Blurs with the static blurRadius, not a parameter, on a copy scaled to 30% (1080x1920
     * becomes 324x576). A radius outside (0, 25], or any other exception, returns null.
     */
    public Bitmap blurBitmap(Context context, Bitmap image) {
        Bitmap blurredBitmap = null;
        try {
            float BITMAP_SCALE = 0.3f;
            int width = Math.round(image.getWidth() * BITMAP_SCALE);
            int height = Math.round(image.getHeight() * BITMAP_SCALE);
            Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
            blurredBitmap = Bitmap.createBitmap(inputBitmap);
            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);
            theIntrinsic.setRadius(blurRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(blurredBitmap);
            rs.destroy();
        } catch (Exception e) {
            blurredBitmap = null;
        }
        return blurredBitmap;
    }

    public void updateClock() {
        // Posted to the UI thread because the clock thread cannot touch views.
        runOnUiThread(new PreviewClockUpdater());
    }

    /**
     * Unlike the lock screen's updater, it shows no battery level; its exceptions are dropped
     * without logging.
     */
    class PreviewClockUpdater implements Runnable {
        public void run() {
            try {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                SimpleDateFormat date = new SimpleDateFormat("EEEE, MMMM d");
                String datetime = sdf.format(cal.getTime());
                String dateTime = date.format(cal.getTime());
                timeText.setText(datetime);
                dateText.setText(dateTime);
                timeText.setTextColor(PasscodeStore.getInt(LockStylePreviewActivity.this, "set_color", -1));
                dateText.setTextColor(PasscodeStore.getInt(LockStylePreviewActivity.this, "set_color", -1));
            } catch (Exception e) {
            }
        }
    }
    class ApplyBlurClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Saves whatever radius the seek bar last set; a radius of 0 later makes the lock
            // screen skip blurring.
            PasscodeStore.putFloat(getApplicationContext(), "lock_wallpaper_blur_radious", blurRadius);
            Toast.makeText(getApplicationContext(), "Applied successfully!", Toast.LENGTH_SHORT).show();
            // Goes back through onBackPressed, so the same slide animation plays.
            onBackPressed();
        }
    }
}
