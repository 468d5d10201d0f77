/*
 * Base activity holding a shared image loader and a permission flow. requestAppPermissions either
 * reports the phone-state permission as granted at once or asks the user.
 * onRequestPermissionsResult then routes the answer to onPermissionGranted or onPermissionDenied,
 * which subclasses override; both do nothing here.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code of the phone-state permission request.
     */
    protected static final int PERMISSION_REQUEST = 300;

    /**
     * Every subclass instance gets the loader's process-wide singleton, so its caches and settings
     * are shared.
     */
    protected ImageLoader manager = ImageLoader.getInstance();

    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        // No item is handled here, so the method returns false for every item and the framework
        // keeps dispatching it.
        switch (mItem.getItemId()) {
            default:
                return false;
        }
    }

    /**
     * Asks for the phone-state permission the lock screen needs around calls. When it is already
     * held, onPermissionGranted runs at once; otherwise the user's answer decides which callback
     * runs.
     */
    public void requestAppPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(PERMISSION_REQUEST);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested. An empty
        // array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }
    }

    public void onPermissionGranted(int requestCode) {
    }

    public void onPermissionDenied(int requestCode) {
    }
}
