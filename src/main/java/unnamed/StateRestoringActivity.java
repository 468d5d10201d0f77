/*
 * Saves two scroll-pause flags in the instance state bundle and reads them back after re-creation,
 * on top of BaseActivity's permission flow.
 */
package unnamed;

import android.os.Bundle;
import android.view.MenuItem;

public class StateRestoringActivity extends BaseActivity {
    private boolean pauseOnFling = true;
    private boolean pauseOnScroll = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        switch (mItem.getItemId()) {
            default:
                // Every item goes to BaseActivity, which handles none.
                return super.onOptionsItemSelected(mItem);
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These defaults, false for scroll and true for fling, match the field initializers. A
        // bundle missing a key therefore leaves that flag as it is on a fresh start.
        this.pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL",
                false);
        this.pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING",
                true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_PAUSE_ON_SCROLL", this.pauseOnScroll);
        outState.putBoolean("STATE_PAUSE_ON_FLING", this.pauseOnFling);
    }

}
