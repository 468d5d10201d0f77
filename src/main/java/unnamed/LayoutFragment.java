package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose whole view is inflated from a layout resource id passed at construction.
 */
public class LayoutFragment extends BaseFragment {

    View view;
    int layoutId = 0;

    /**
     * Constructor of the class. Set up the layout for the fragment.
     */
    public LayoutFragment(int layoutId) {
        this.layoutId = layoutId;
        Bundle arguments = new Bundle();
        arguments.putInt("layoutId", layoutId);
        setArguments(arguments);
    }
    /**
     * The system re-creates the fragment through this one; the layout id comes back with the
     * arguments.
     */
    public LayoutFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflating with a null root drops the root's layout_ attributes relative to the
        // container.
        view = inflater.inflate(getArguments().getInt("layoutId"), null);
        return view;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

}
