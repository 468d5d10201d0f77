package peldetro.gun.lockscreen.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import java.io.InputStream;

import peldetro.gun.lockscreen.app.R;
import peldetro.gun.lockscreen.app.crop.CropImageView;

import unnamed.BaseActivity;
import unnamed.CropHighlight;
import unnamed.PasscodeStore;

/**
 * Crops the image whose Uri is the intent's data. Save stores the cropped part as the lock
 * wallpaper, the same way an HD wallpaper is stored, and opens the preview.
 */
public class CropImage extends BaseActivity {

    /**
     * Read by CropImageView: while busy, touches are ignored; while waitingToPick, a touch picks
     * one of several highlights into selectedHighlight.
     */
    public boolean busy = false;
    public boolean waitingToPick = false;
    public CropHighlight selectedHighlight;

    // Images are decoded at no more than this many pixels on their longer side.
    private static final int MAX_SIDE = 2048;

    private CropImageView imageView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        imageView = (CropImageView) findViewById(R.id.cropImageView);

        bitmap = loadBitmap(getIntent().getData());
        if (bitmap == null) {
            Toast.makeText(this, "Unable to load the image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imageView.setBitmapResetBase(bitmap, true);
        // The highlight needs the image matrix, which exists only once the view has its size.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (imageView.getWidth() > 0) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    addHighlight();
                }
            }
        });

        findViewById(R.id.btnCropSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        findViewById(R.id.btnCropCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Decodes the image, halving its size until the longer side fits MAX_SIDE; null when it
     * can't be opened or decoded.
     */
    private Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return decoded;
        } catch (Exception e) {
            return null;
        }
    }

    // One focused highlight over the middle 80% of the image.
    private void addHighlight() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float cropWidth = width * 0.8F;
        float cropHeight = height * 0.8F;
        RectF cropRect = new RectF((width - cropWidth) / 2F, (height - cropHeight) / 2F,
                (width + cropWidth) / 2F, (height + cropHeight) / 2F);
        CropHighlight highlight = new CropHighlight(imageView);
        highlight.setup(imageView.getImageMatrix(), new Rect(0, 0, width, height), cropRect);
        highlight.setFocus(true);
        imageView.addHighlight(highlight);
        selectedHighlight = highlight;
    }

    private void save() {
        if (busy || selectedHighlight == null) {
            return;
        }
        busy = true;
        Rect r = selectedHighlight.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        PasscodeStore.putString(getApplicationContext(), "set_bit_wallpaper_all",
                SelectHDWallpaperActivity.encodeBitmap(cropped));
        Toast.makeText(getApplicationContext(), "Wallpaper set successfully!", Toast.LENGTH_SHORT).show();
        Intent preview = new Intent(this, LockStylePreviewActivity.class);
        // The preview opens at the style position saved under positionKey, or at 0 when none is
        // stored.
        preview.putExtra("position", PasscodeStore.getInt(getApplicationContext(), PasscodeStore.positionKey, 0));
        startActivity(preview);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
}
