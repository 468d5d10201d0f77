package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import peldetro.gun.lockscreen.app.R;

/**
 * Pages of the theme chooser: page i previews theme i with the lock layout that theme shows.
 */
public class ThemePagerAdapter extends FragmentStatePagerAdapter {

    // The same mapping ThemeLockScreenTwo uses; theme 0 is the gun lock screen.
    private static final int[] THEME_LAYOUTS = {
            R.layout.fragment_slide_unlock_t2, R.layout.theme_three, R.layout.theme_four,
            R.layout.theme_five, R.layout.theme_two, R.layout.theme_seven, R.layout.theme_six};

    private final int count;

    public ThemePagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return new LayoutFragment(THEME_LAYOUTS[position]);
    }

    @Override
    public int getCount() {
        return count;
    }
}
