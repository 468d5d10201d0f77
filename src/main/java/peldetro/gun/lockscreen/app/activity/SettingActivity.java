/*
 * Shows the lock screen settings and turns the lock service on or off. The sound, vibration and
 * background switches write straight to AppPrefs. The lock switch and the color, wallpaper and
 * theme rows first show an interstitial if one is loaded, and record a pending action code that
 * the ad's close callback then carries out. Turning the lock on ends in requestAppPermissions,
 * whose grant callback checks overlay permission, stores "ONN" and starts LockScreenService.
 * Turning it off goes through a confirmation dialog that stores "OFF" and stops the service. Each
 * onResume redraws the lock switch and color preview from PasscodeStore.
 */
package peldetro.gun.lockscreen.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.rey.material.widget.Switch;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.adsCommon.StartAppAd;

import peldetro.gun.lockscreen.app.R;
import peldetro.gun.lockscreen.app.ads.Ads_FirstActivity;
import peldetro.gun.lockscreen.app.gun_list.ThemeMainActivity;
import peldetro.gun.lockscreen.app.service.LockScreenService;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AdSize;
import unnamed.AdView;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ColorPickerDialogBuilder;
import unnamed.ColorShape;
import unnamed.InterstitialAd;
import unnamed.OnColorChangedListener;
import unnamed.OnColorSelectedListener;
import unnamed.PasscodeStore;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Switch lockSwitch, soundSwitch, vibrateSwitch, backgroundSwitch;

    private LinearLayout wallpaperLayout, themeLayout, colorLayout;
    private ImageView colorPreview;

    TextView lockStatusText;
    private TextView soundStatusText, vibrateStatusText, backgroundStatusText;

    private boolean lockSwitchChecked;

    /**
     * lockRequest is 1 only while an enable request is waiting for onPermissionGranted, and 0
     * otherwise. overlayGranted becomes 1 after the overlay check passes, and only then does
     * turning the switch off open the disable dialog.
     */
    int lockRequest = 0, overlayGranted = 0;

    /**
     * Holds the last status read from PasscodeStore under "lock_status"; only "ONN", compared
     * without case, counts as on.
     */
    private String lockStatusValue = "";


    /**
     * Set by the first back press and cleared by a Handler 2000 ms later, so a second press inside
     * that window leaves the app.
     */
    boolean backPressedOnce = false;

    private NativeAdDetails nativeAdDetails = null;


    private Banner startAppBanner;

    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private InterstitialAd interstitialAd;

    /**
     * Work to run when the matching interstitial closes: 0 opens the wallpaper screen, 1 the theme
     * screen, 2 starts the lock enable request and 3 opens the color picker. Each ad network has
     * its own code, so a value set for one never triggers the other's close callback.
     */
    private int facebookPendingAction, interstitialPendingAction;


    private boolean checkOverlayPermission() {
        // Starts as true so that below Android M, where no overlay check is made, the method
        // always reports permission.
        boolean canDraw = true;
        //overlay permission is required on Marshmallow and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDraw = Settings.canDrawOverlays(this);
            // The result only reflects the state at call time; granting in system settings does
            // not call back here, and the switch is later corrected by refreshLockStatus in
            // onResume.
            if (!canDraw) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.app_name) + " " + getString(R.string.permission_info_title));
                // The listener's onClick is empty, so "Not Now" only closes the dialog and the
                // method has already returned false.
                builder.setNegativeButton("Not Now", new NotNowClickListener(this));
                builder.setPositiveButton("OK", new OverlayPermissionClickListener());
                builder.show();
            }
        }
        return canDraw;
    }

    private void showDisableDialog(String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so the dialog can only be closed with DISABLE or CANCEL, and both
            // resync the switch from storage.
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("DISABLE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lockStatusText.setText("Current Status :OFF");
                    PasscodeStore.putString(getActivity(), "lock_status", "OFF");
                    // Runs after "OFF" is stored, so the refresh unchecks the switch and, taking
                    // the not-on branch, also calls AppUtils.clearPhotoPasscode.
                    refreshLockStatus();
                    stopLockService();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The switch was already turned off by the user, so reloading the still-stored
                    // "ONN" status turns it back on without firing the listener.
                    refreshLockStatus();
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // The button is read after show(), and the null check skips recoloring if no positive
            // button was returned.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                positiveButton.setTextColor(getResources().getColor(R.color.colorRed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to -1 when no color is saved, which as an ARGB int is 0xFFFFFFFF, opaque white.
     */
    public void updateColorPreview() {
        try {
            colorPreview.setBackgroundColor(PasscodeStore.getInt(getApplicationContext(), "set_color", -1));
        } catch (Exception e) {
            Log.e("SettingActivity_", e.toString());
        }
    }

    public void showColorPicker() {
        try {
            // Starts from the same "set_color" value as the preview. Only ColorConfirmListener
            // stores a color, so live changes and Cancel leave both the stored color and the
            // preview unchanged.
            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .setInitialColor(PasscodeStore.getInt(getApplicationContext(), "set_color", -1))
                    .setShape(ColorShape.Type.FLOWER)
                    .setColumns(12)
                    .setOnColorChangedListener(new ColorChangeListener(this))
                    .setPositiveButton("OK", new ColorConfirmListener())
                    .setNegativeButton("Cancel", new CancelClickListener(this))
                    .build()
                    .show();
        } catch (Exception e) {
            Log.e("SettingActivity_", e.toString());
        }
    }

    /**
     * Lets the anonymous dialog listeners reach the activity, since this inside them refers to the
     * listener.
     */
    public Activity getActivity() {
        return this;
    }

    public void refreshLockStatus() {
        try {
            lockStatusValue = PasscodeStore.getString(getActivity(), "lock_status", "");
            // The switch only shows the stored status here, so its listener is off meanwhile.
            lockSwitch.setOnCheckedChangeListener((Switch.OnCheckedChangeListener) null);
            if (lockStatusValue.equalsIgnoreCase("ONN")) {
                // With the listener detached, setChecked cannot re-enter LockSwitchListener, which
                // would otherwise show an ad or the disable dialog on every refresh.
                lockSwitch.setChecked(true);
                lockStatusText.setText("Current Status : ON");
            } else {
                lockSwitch.setChecked(false);
                lockStatusText.setText("Current Status : OFF");
                AppUtils.clearPhotoPasscode(this);
            }
            // A new listener is attached each time, replacing the null set above.
            lockSwitch.setOnCheckedChangeListener(new LockSwitchListener());
        } catch (Exception e) {
            Log.e("SettingActivity_", e.toString());
        }
    }

    public void refreshState() {
        try {
            refreshLockStatus();
            updateColorPreview();
        } catch (Exception e) {
            Log.e("SettingActivity_", e.toString());
        }
    }


    @Override
    public void onBackPressed() {

        // When exit ads are on, every back press opens Ads_FirstActivity and the double-press
        // logic is skipped.
        if (AppConfig.showExitAd.equals("YES")) {
            startActivity(new Intent(SettingActivity.this, Ads_FirstActivity.class));
        } else {
            // On the second press the home intent is sent and the activity finishes. The code
            // below still runs, so the flag, toast and reset timer are set again.
            if (backPressedOnce) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);

                finish();
            }

            this.backPressedOnce = true;
            Toast.makeText(this, "Please click back again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }


    }


    @Override
    public void onClick(View v) {

        try {
            // Any exception in the branches is caught below and only logged, so a failed ad call
            // leaves the click without effect.
            switch (v.getId()) {
                // Color and theme try the ad-unit interstitial first and then Facebook; wallpaper
                // and the lock switch try Facebook first.
                case R.id.ll_SetColor:
                    if (interstitialAd.isLoaded()) {
                        interstitialPendingAction = 3;
                        interstitialAd.show();
                    } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        facebookPendingAction = 3;
                        facebookInterstitial.show();
                    } else {
                        // With no ad ready the action runs at once. A StartApp ad is then shown
                        // when a StartApp id is configured, per the comparison below.
                        showColorPicker();
                        if (AppConfig.startAppId != "") {
                            StartAppAd.showAd(SettingActivity.this);
                        }
                    }
                    break;
                case R.id.ll_setWall:
                    if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        facebookPendingAction = 0;
                        facebookInterstitial.show();
                    } else if (interstitialAd.isLoaded()) {
                        interstitialPendingAction = 0;
                        interstitialAd.show();
                    } else {
                        // Uses the same slide animations as the wallpaper branch of the ad close
                        // callbacks, so both paths look alike.
                        startActivity(new Intent(this, SelectWallpaperActivity.class));
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        if (AppConfig.startAppId != "") {
                            StartAppAd.showAd(SettingActivity.this);
                        }
                    }
                    break;
                case R.id.ll_theme:
                    if (interstitialAd.isLoaded()) {
                        interstitialPendingAction = 1;
                        interstitialAd.show();
                    } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                        facebookPendingAction = 1;
                        facebookInterstitial.show();
                    } else {
                        startActivity(new Intent(this, ThemeMainActivity.class));
                        if (AppConfig.startAppId != "") {
                            StartAppAd.showAd(SettingActivity.this);
                        }
                    }
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            Log.e("SettingActivity_", e.toString());
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Called once at startup with lockRequest still 0, so a grant here only runs the overlay
        // check and does not enable the lock.
        requestAppPermissions();


        getSupportActionBar().hide();


        lockSwitch = (Switch) findViewById(R.id.switches_lock);
        soundSwitch = (Switch) findViewById(R.id.switches_sound);
        vibrateSwitch = (Switch) findViewById(R.id.switches_vibrate);
        backgroundSwitch = (Switch) findViewById(R.id.switches_background);


        wallpaperLayout = (LinearLayout) findViewById(R.id.ll_setWall);
        themeLayout = (LinearLayout) findViewById(R.id.ll_theme);
        colorLayout = (LinearLayout) findViewById(R.id.ll_SetColor);

        lockStatusText = (TextView) findViewById(R.id.tv_lock_status);
        colorPreview = (ImageView) findViewById(R.id.img_SelColor);
        backgroundStatusText = (TextView) findViewById(R.id.tv_background_status);
        vibrateStatusText = (TextView) findViewById(R.id.tv_vibrate_status);
        soundStatusText = (TextView) findViewById(R.id.tv_sound_status);


        wallpaperLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);


        // The three switches below only store 1 or 0 and relabel their text. Their initial checked
        // state is not read from AppPrefs in this class.
        backgroundSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch _switch, boolean checked) {

                if (checked == true) {

                    AppPrefs.setImageBackgroundState(SettingActivity.this, 1);
                    backgroundStatusText.setText("Background : ON");
                } else {
                    AppPrefs.setImageBackgroundState(SettingActivity.this, 0);
                    backgroundStatusText.setText("Background : OFF");
                }
            }
        });

        vibrateSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch _switch, boolean checked) {

                if (checked == true) {

                    AppPrefs.setVibrationState(SettingActivity.this, 1);
                    vibrateStatusText.setText("Vibration : ON");
                } else {
                    AppPrefs.setVibrationState(SettingActivity.this, 0);
                    vibrateStatusText.setText("Vibration : OFF");
                }
            }
        });

        soundSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch _switch, boolean checked) {

                if (checked == true) {

                    AppPrefs.setSoundState(SettingActivity.this, 1);
                    soundStatusText.setText("Sound : ON");
                } else {
                    AppPrefs.setSoundState(SettingActivity.this, 0);
                    soundStatusText.setText("Sound : OFF");
                }
            }
        });


        // ================================================
        // settings ads
        // ================================================

        lockSwitch.setOnCheckedChangeListener(new LockSwitchListener());

        // The ad-unit banner is added to banner_container, and the StartApp banner stays hidden
        // unless that banner fails to load. It is hidden again when the banner's ad is closed.
        if (AppConfig.adsEnabled) {

            startAppBanner = (Banner) findViewById(R.id.startAppBanner);

            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppConfig.bannerAdUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);

            startAppBanner.hideBanner();

            adView.setAdListener(new AdEventListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    startAppBanner.hideBanner();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    startAppBanner.showBanner();
                }
            });


        }


        // Created even when ads are disabled, so the later null checks on this field pass. Only
        // loadAd and the listener depend on adsEnabled.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AppConfig.facebookInterstitialId); //Facebook
        if (AppConfig.adsEnabled) {
            facebookInterstitial.loadAd();
            try {
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    // Runs the action recorded by the click or switch handler, then reloads so the
                    // next tap can show an ad again. An unknown code only triggers the reload.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (facebookPendingAction == 1) {
                            startActivity(new Intent(SettingActivity.this, ThemeMainActivity.class));
                        } else if (facebookPendingAction == 0) {
                            startActivity(new Intent(SettingActivity.this, SelectWallpaperActivity.class));
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else if (facebookPendingAction == 2) {
                            // Setting lockRequest before requestAppPermissions is what makes
                            // onPermissionGranted store "ONN" and start the service.
                            lockRequest = 1;
                            requestAppPermissions();
                        } else if (facebookPendingAction == 3) {
                            showColorPicker();
                        }

                        facebookInterstitial.loadAd();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                }); //Facebook ads Setup

            } catch (Exception e) {
            }
        }

        // Always constructed, because onClick and LockSwitchListener call isLoaded on it without a
        // null check.
        interstitialAd = new InterstitialAd(this);
        if (AppConfig.adsEnabled) {

            try {
                interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
                interstitialAd.setAdListener(new AdEventListener() {
                    @Override
                    public void onAdClosed() {

                        if (interstitialPendingAction == 1) {
                            startActivity(new Intent(SettingActivity.this, ThemeMainActivity.class));
                        } else if (interstitialPendingAction == 0) {
                            startActivity(new Intent(SettingActivity.this, SelectWallpaperActivity.class));
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else if (interstitialPendingAction == 2) {
                            lockRequest = 1;
                            requestAppPermissions();
                        } else if (interstitialPendingAction == 3) {
                            showColorPicker();
                        }
                        // Loads a fresh ad after each close, so isLoaded turns true again for
                        // later taps.
                        requestAd();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                    }

                    @Override
                    public void onAdLoaded() {


                    }
                });
                requestAd();

            } catch (Exception e) {
                Log.d("ERROR", e.toString());
            }


        }


    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Clears a pending enable, so a later grant from another request cannot turn the lock on
        // by itself.
        lockRequest = 0;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            // overlay permission result
            case PERMISSION_REQUEST:
                // If overlay drawing is not allowed, the helper shows its dialog and the refresh
                // below returns the switch to the stored status. For example, with "OFF" stored,
                // the switch goes back to off.
                if (checkOverlayPermission()) {
                    overlayGranted = 1;
                    // Only value 1, set by an enable request, activates the lock. Other values
                    // just record overlayGranted.
                    switch (lockRequest) {
                        case 1:
                            lockStatusText.setText("Current Status : ON");
                            PasscodeStore.putString(getActivity(), "lock_status", "ONN");
                            startLockService();
                            // Called after "ONN" is stored, so the switch redraws as checked
                            // without triggering its listener again.
                            refreshLockStatus();
                            Toast.makeText(this, "Lock Screen Activated!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    refreshLockStatus();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when returning from overlay settings or the theme and wallpaper screens, so
        // the switch and color preview reflect what was stored meanwhile.
        refreshState();
    }

    public void startLockService() {
        startService(new Intent(this, LockScreenService.class));
    }

    public void stopLockService() {
        stopService(new Intent(this, LockScreenService.class));
    }

    class NotNowClickListener implements DialogInterface.OnClickListener {
        /**
         * The argument is ignored, and onClick is empty, because the dialog closes itself after a
         * button click.
         */
        NotNowClickListener(SettingActivity mainActivity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    class OverlayPermissionClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            //start the permission dialog if overlay permission not granted
            startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        CancelClickListener(SettingActivity mainActivity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    class ColorConfirmListener implements OnColorSelectedListener {


        @Override
        public void onColorSelected(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
            // Stored in PasscodeStore under the same key that updateColorPreview and
            // showColorPicker read, so the preview updates right after confirmation.
            PasscodeStore.putInt(getApplicationContext(), "set_color", selectedColor);
            updateColorPreview();
        }
    }

    class ColorChangeListener implements OnColorChangedListener {
        ColorChangeListener(SettingActivity mainActivity) {
        }

        @Override
        public void onColorChanged(int selectedColor) {
        }
    }

    class LockSwitchListener implements Switch.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(Switch _switch, boolean checked) {
            // Records the new state before any branch runs, including when an ad delays the real
            // action.
            lockSwitchChecked = checked;
            if (checked == true) {
                // The order is the reverse of the color and theme rows: the Facebook interstitial
                // is tried first, then the ad-unit one. Code 2 makes either close callback
                // continue with the enable request.
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookPendingAction = 2;
                    facebookInterstitial.show();
                } else if (interstitialAd.isLoaded()) {
                    interstitialPendingAction = 2;
                    interstitialAd.show();
                } else {
                    lockRequest = 1;
                    requestAppPermissions();

                    if (AppConfig.startAppId != "") {
                        StartAppAd.showAd(SettingActivity.this);
                    }
                }
            } else {
                // When overlayGranted is still 0, turning the switch off stores nothing and stops
                // nothing. The next refreshLockStatus then puts the switch back to the stored
                // status.
                if (overlayGranted != 0) {
                    showDisableDialog("Disable " + getString(R.string.app_name), "Are you sure about disable lock screen?");
                }
            }
        }
    }

}
