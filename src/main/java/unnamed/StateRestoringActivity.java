package unnamed;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * Keeps the two pause flags across activity re-creation by way of the instance-state bundle.
 */
public class StateRestoringActivity extends BaseActivity {
    private boolean pauseOnFling = true;
    private boolean pauseOnScroll = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem mItem) {
        // No item is handled here; every selection falls through to BaseActivity.
        switch (mItem.getItemId()) {
            default:
                return super.onOptionsItemSelected(mItem);
        }

    }

    @Override
    public void onRestoreInstanceState(Bundle paramBundle) {
        super.onRestoreInstanceState(paramBundle);
        // These defaults match the field initializers: scroll false, fling true.
        this.pauseOnScroll = paramBundle.getBoolean("STATE_PAUSE_ON_SCROLL",
                false);
        this.pauseOnFling = paramBundle.getBoolean("STATE_PAUSE_ON_FLING",
                true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        // These keys must match the ones read in onRestoreInstanceState.
        paramBundle.putBoolean("STATE_PAUSE_ON_SCROLL", this.pauseOnScroll);
        paramBundle.putBoolean("STATE_PAUSE_ON_FLING", this.pauseOnFling);
    }

}
