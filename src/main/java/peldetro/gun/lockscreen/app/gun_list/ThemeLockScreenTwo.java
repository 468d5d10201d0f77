/*
 * Shows a full-screen overlay lock screen drawn in a system window, picking the layout and the gun
 * images from the intent's position extra. The overlay shows the current time and date, an
 * optional stored text colour and an optional background image loaded by Picasso. Tapping the gun
 * area plays a firing sequence: fire image, bullet animations, optional sound and vibration, and a
 * shake. It then starts a LockScreenActivity component as a service and, one second later, removes
 * the overlay and finishes. onDestroy removes the overlay too if it is still attached.
 */
package peldetro.gun.lockscreen.app.gun_list;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import peldetro.gun.lockscreen.app.R;
import peldetro.gun.lockscreen.app.activity.LockScreenActivity;

import unnamed.AppPrefs;
import unnamed.ScreenScaler;
import unnamed.PasscodeStore;
import unnamed.BaseActivity;

public class ThemeLockScreenTwo extends BaseActivity {
	ImageView fireGunsView, shallView, secondBulletView;
	LayoutInflater inflater;
	AudioManager audioManager;
	/**
	 * Static, so the window manager and overlay view outlive this instance and are shared by every
	 * instance of the screen.
	 */
	public static WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	ScreenScaler layoutHelper;
	public static View themeView;
	Handler handler = new Handler();
	public MediaPlayer gunPlayer;
	int themeDrawable, fireDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		layoutHelper = new ScreenScaler(getBaseContext(), this);

		// Uses a translucent, full-screen, non-focusable system-error window type, so the overlay
		// is placed above ordinary app windows.
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		inflater = (LayoutInflater) this.getBaseContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// The intent must carry an extras bundle; the position then defaults to 0 if it is absent.
		// Values outside 1 to 6 match no case below and leave themeView and both drawables
		// unchanged.
		int position = getIntent().getExtras().getInt("position");

		// The position picks the layout and the gun images of the theme
		switch (position) {

		case 4:
			themeView = inflater.inflate(R.layout.theme_two, null);
			fireDrawable = R.drawable.fire_t1;
			themeDrawable = R.drawable.t1;
			break;

		case 1:
			themeView = inflater.inflate(R.layout.theme_three, null);
			fireDrawable = R.drawable.fire_t2;
			themeDrawable = R.drawable.t2;
			break;

		case 2:
			themeView = inflater.inflate(R.layout.theme_four, null);
			fireDrawable = R.drawable.fire_t3;
			themeDrawable = R.drawable.t3;
			break;

		case 3:
			themeView = inflater.inflate(R.layout.theme_five, null);
			fireDrawable = R.drawable.fire_t4;
			themeDrawable = R.drawable.t4;
			break;
			
		case 5:
			themeView = inflater.inflate(R.layout.theme_seven, null);
			fireDrawable = R.drawable.fire_t5;
			themeDrawable = R.drawable.t5;
			break;
		case 6:
			themeView = inflater.inflate(R.layout.theme_six, null);
			fireDrawable = R.drawable.fire_gune_2;
			themeDrawable = R.drawable.gun_2;
			break;
		}
		windowManager.addView(themeView, layoutParams);
		secondBulletView = (ImageView) themeView
				.findViewById(R.id.secondbullet);
		shallView = (ImageView) themeView.findViewById(R.id.shall);

		final RelativeLayout gunsLayout = (RelativeLayout) themeView
				.findViewById(R.id.guns);

		ImageView backImage = (ImageView) themeView.findViewById(R.id.mainbg);
		TextView timeText = (TextView) themeView.findViewById(R.id.tv_Time);
		TextView dateText = (TextView) themeView.findViewById(R.id.tv_date);

		Calendar cal = Calendar.getInstance();
		// "hh" is the 12-hour clock and no AM/PM marker is added, so 14:05 shows as 02:05.
		SimpleDateFormat time = new SimpleDateFormat("hh:mm");
		String timeString = time.format(cal.getTime());
		SimpleDateFormat date = new SimpleDateFormat("EEEE, MMMM d");
		String dateString = date.format(cal.getTime());
		// -1 means no colour has been saved; in that case the text keeps the colour set in the
		// layout.
		if ((PasscodeStore.getInt(getApplicationContext(), "set_color", -1) != -1)) {
			timeText.setTextColor(PasscodeStore.getInt(getApplicationContext(),
					"set_color", -1));
			dateText.setTextColor(PasscodeStore.getInt(getApplicationContext(),
					"set_color", -1));
		}
		timeText.setText(timeString);
		dateText.setText(dateString);
		if (AppPrefs.getImageBackgroundState(this) == 1) {

			String value = AppPrefs.getImageUrl(this);
			if (value != null && !value.isEmpty()) {
				Picasso.with(this)
						.load(value)
						.fit().into(backImage);

			}
		}
		fireGunsView = (ImageView) themeView.findViewById(R.id.fireguns);

		gunsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				fireGunsView.setImageResource(fireDrawable);
				animateShall();
				animateSecondBullet();
				if (AppPrefs.getSoundState(ThemeLockScreenTwo.this) == 1) {
					try {
						audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						// Each tap creates a new player, and it releases itself when playback
						// completes.
						gunPlayer = MediaPlayer.create(
								ThemeLockScreenTwo.this, R.raw.gun_music);
						gunPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						gunPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
						gunPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (AppPrefs.getVibrationState(ThemeLockScreenTwo.this) == 1) {
					try {
						Log.d("heloo", "vibrate");
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						// With repeat index -1 the pattern plays once: a 200 ms delay, then two
						// 200 ms buzzes with a 200 ms gap between them.
						long[] pattern = { 200, 200, 200, 200 };
						vibrator.vibrate(pattern, -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				Animation animation = AnimationUtils.loadAnimation(
						ThemeLockScreenTwo.this, R.anim.shake);
				fireGunsView.startAnimation(animation);
				// Dismissal runs one second after the tap, giving the animations and sound time to
				// play.
				handler.postDelayed(dismissRunnable, 1000);
				// Disabled so further taps cannot restart the sequence or queue another dismissal.
				gunsLayout.setEnabled(false);
				Intent serIntent = new Intent(getApplicationContext(),
						LockScreenActivity.class);
				startService(serIntent);
			}
		});

		// Both bullet images get the same scaled 54 by 139 size; only their scaled position
		// arguments differ.
		layoutHelper.layoutView(shallView,
				layoutHelper.scaleWidthPercent(550.0F),
				layoutHelper.scaleHeightPercent(950.0F), 0, 0,
				layoutHelper.scaleWidth(54.0F), layoutHelper.scaleHeight(139.0F));
		layoutHelper.layoutView(secondBulletView,
				layoutHelper.scaleWidthPercent(580.0F),
				layoutHelper.scaleHeightPercent(100.0F), 0, 0,
				layoutHelper.scaleWidth(54.0F), layoutHelper.scaleHeight(139.0F));

	}

	public void animateShall() {
		shallView.setVisibility(View.VISIBLE);
		Animation shallAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.bullets_animation);
		shallView.startAnimation(shallAnim);
		shallView.setVisibility(View.INVISIBLE);

	}

	public void animateSecondBullet() {
		secondBulletView.setVisibility(View.VISIBLE);
		Animation bulletAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.second_bullets_animation);
		secondBulletView.startAnimation(bulletAnim);
		secondBulletView.setVisibility(View.INVISIBLE);

	}

	/**
	 * Puts the gun image back, detaches the overlay, drops any other pending dismissals and
	 * finishes the activity. Exceptions, such as removing a view that is no longer attached, are
	 * printed and not rethrown.
	 */
	class DismissTask implements Runnable {

		@Override
		public void run() {

			try {
				fireGunsView.setImageResource(themeDrawable);
				Log.d("check", "hahaha");
				windowManager.removeView(themeView);
				handler.removeCallbacks(dismissRunnable);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Stored in one field so the same Runnable that postDelayed queues can be cancelled with
	 * removeCallbacks.
	 */
	final Runnable dismissRunnable = new DismissTask();

	@Override
	protected void onDestroy() {
		// A re-created screen adds its own overlay, so one still showing goes with this one.
		if (ViewCompat.isAttachedToWindow(themeView)) {
			windowManager.removeView(themeView);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		return;
	}

}
