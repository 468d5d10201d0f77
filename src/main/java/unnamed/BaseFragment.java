package unnamed;

import android.support.v4.app.Fragment;

/**
 * Fragment told when its page becomes visible to the user or stops being so.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser);
    }

    public abstract void onVisibilityChanged(boolean visible);
}
