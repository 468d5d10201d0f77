/*
 * Lets the user browse seven gun lock-screen themes on swipeable tabs and store the current one as
 * the chosen theme. Tab taps move the pager, and pager swipes select the tab through
 * TabLayoutOnPageChangeListener. Both paths end in onTabSelected, which keeps selectedTab current.
 * A counter kept in AppPrefs starts below 1; while it stays there, showFirstRunHint is called on
 * start, and Setastheme raises it each time a theme is saved.
 */
package peldetro.gun.lockscreen.app.gun_list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import peldetro.gun.lockscreen.app.R;

import unnamed.ThemePagerAdapter;
import unnamed.AppPrefs;
import unnamed.BaseActivity;

public class ThemeMainActivity extends BaseActivity {
	/**
	 * Index of the tab on show, 0 to 6; Setastheme saves this value.
	 */
	int selectedTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.theme_main_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		AppPrefs appPrefs = new AppPrefs(getApplicationContext());
		// The counter is read and written back unchanged. parseInt below throws
		// NumberFormatException if the stored value is not a whole number.
		appPrefs.putValue(appPrefs.getCounter());
		if (Integer.parseInt(appPrefs.getCounter()) < 1) {
			showFirstRunHint();
		}

		toolbar.setVisibility(View.GONE);

		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText("Theme 1"));
		tabLayout.addTab(tabLayout.newTab().setText("Theme 2"));
		tabLayout.addTab(tabLayout.newTab().setText("Theme 3"));
		tabLayout.addTab(tabLayout.newTab().setText("Theme 4"));
		tabLayout.addTab(tabLayout.newTab().setText("Theme 5"));
		tabLayout.addTab(tabLayout.newTab().setText("Theme 6"));
		tabLayout.addTab(tabLayout.newTab().setText("Theme 7"));

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

		final ViewPager pager = (ViewPager) findViewById(R.id.pager);

		final ThemePagerAdapter adapter = new ThemePagerAdapter(
				getSupportFragmentManager(), tabLayout.getTabCount());

		pager.setAdapter(adapter);
		// A limit of 7 is at least as large as the count of the other pages, so every theme page
		// stays loaded while swiping.
		pager.setOffscreenPageLimit(7);

		pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				pager.setCurrentItem(tab.getPosition());
				selectedTab = tab.getPosition();

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * The View parameter fits the android:onClick form. The tab index is stored both as a string
	 * and as the theme position, the counter is raised by one, and the activity then closes.
	 */
	public void Setastheme(View view) {
		AppPrefs appPrefs = new AppPrefs(getApplicationContext());
		appPrefs.putString(selectedTab + "");
		AppPrefs.setThemePosition(this, selectedTab);
		Toast.makeText(this, "You have Selected this theme", Toast.LENGTH_SHORT)
				.show();

		notifyThemeChanged();

		appPrefs.putValue("" + (Integer.parseInt(appPrefs.getCounter()) + 1));

		finish();
	}

	public void showFirstRunHint() {

	}

	private void notifyThemeChanged() {

	}
}
