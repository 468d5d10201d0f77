/*
 * Tests for the theme picker, a ViewPager with a TabLayout over seven pages. They check that
 * swiping selects the matching tab, that clicking a tab moves the pager, and that the last child
 * of the content root sets the theme. Setting the theme stores the zero-based page index, shows a
 * toast and finishes the activity. The tests also check the pager and tab counts after recreation
 * and which drawable page 4 shows.
 */
package peldetro.gun.lockscreen.app.gun_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import peldetro.gun.lockscreen.app.R;
import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainActivityTest {

    private ThemeMainActivity open() {
        ThemeMainActivity activity = Robolectric.buildActivity(ThemeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void swipingSelectsTheTabAndSettingTheme4Stores3() {
        ThemeMainActivity activity = open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.pager);

        // Moving the pager to page 5 must select tab 5.
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, tabs.getSelectedTabPosition());

        // The tab views sit in the TabLayout's first child, so child 3 is the fourth tab, "Theme
        // 4".
        ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);
        tabStrip.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Theme 4", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        assertEquals(3, pager.getCurrentItem());

        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // The last child of the layout root acts as the set-theme button.
        root.getChildAt(root.getChildCount() - 1).performClick();

        // "Theme 4" is stored as index 3.
        assertEquals(3, AppPrefs.getThemePosition(activity));
        assertEquals("You have Selected this theme", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // After one button click and one direct Setastheme call on a fresh activity, the counter
        // reads "2" as a string.
        open().Setastheme(null);
        assertEquals("2", new AppPrefs(activity).getCounter());
    }

    @Test
    public void pagerHoldsSevenPagesAndPage4ShowsThemeTwoAfterReCreation() {
        // The activity is recreated before any checks, so the adapter and tabs are the rebuilt
        // ones.
        ThemeMainActivity activity = Robolectric.buildActivity(ThemeMainActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(7, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());

        // instantiateItem returns the fragment for page 4, whose view is then inspected.
        Fragment page4 = (Fragment) pager.getAdapter().instantiateItem(pager, 4);
        ImageView gun = page4.getView().findViewById(R.id.fireguns);
        // theme_two is the only layout whose gun shows t1
        assertEquals(R.drawable.t1, shadowOf(gun.getDrawable()).getCreatedFromResId());
    }
}
