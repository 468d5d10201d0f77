package unnamed;

import android.app.Activity;
import android.view.MenuItem;

public abstract class BaseActivity extends Activity {

    protected AppSettings manager = AppSettings.getInstance();

    /**
     * Returns false for every item, so the platform's default menu handling proceeds.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        switch (mItem.getItemId()) {
            default:
                return false;
        }
    }
}
