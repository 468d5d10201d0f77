/*
 * Shows a full-screen overlay lock screen with a clock, date, battery level and wallpaper, and
 * takes it down when the on-screen trigger is pressed, when the camera button is tapped, or when a
 * broadcast carries call state 1. onCreate inflates the layout into a RelativeLayout and adds that
 * view through the WindowManager instead of setting it as content. For that reason, every way out
 * goes through dismissLockScreen, which removes the view and finishes. A background thread ticks
 * once a second and posts ClockUpdater to the UI thread. The touch handlers share one MediaPlayer
 * and a triggerState that flips between 0 and 1, and the stored "is_lockactivity" flag is set true
 * on creation and false on dismissal.
 */
package peldetro.gun.lockscreen.app.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.view.ViewCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import peldetro.gun.lockscreen.app.R;

import unnamed.BaseActivity;
import unnamed.PasscodeStore;

public class LockScreenActivity extends BaseActivity {
    TextView timeText;
    TextView dateText;
    TextView batteryText;
    private ImageView backgroundImage;
    private Button triggerButton;
    private com.rey.material.widget.Button cameraButton;
    private RelativeLayout rootLayout;
    /**
     * Started in onCreate and interrupted in onDestroy, which ends the loop in ClockTicker.
     */
    private Thread clockThread;
    private Runnable clockRunnable;
    private WindowManager windowManager;
    private Vibrator vibrator;
    /**
     * Drawable ids for the trigger and barrel animation; all stay 0 until onCreate assigns them.
     */
    int backTriggerRes;
    Button upTriggerButton;
    MediaPlayer mediaPlayer;
    ImageView rollButton;
    ImageView fireImage;
    int barrelFrame1Res=0;
    int barrelFrame2Res=0;
    int barrelFrame3Res=0;
    int barrelFrame4Res=0;
    int barrelFrame5Res=0;
    int backTriggerDoneRes=0;
    /**
     * 1 after a click on upTriggerButton has cocked the trigger, 0 otherwise; a trigger press
     * always leaves it at 0.
     */
    int triggerState=0;
    private BroadcastReceiver callReceiver = new CallStateReceiver();
    private Handler handler = new Handler();
    /**
     * Posted on handler whenever the window loses focus, so the recents check runs on the UI
     * thread.
     */
    private Runnable hideRunnable = new RecentsCheckRunnable();
    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is added to the window, so it runs ahead of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        PasscodeStore.putBoolean(this, "is_lockactivity",true);
        // Full-screen overlay window drawn above other apps
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Taken from the application context; the overlay added through it is not part of the
        // activity's window, so it has to be removed explicitly in dismissLockScreen and
        // onDestroy.
        windowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.getWindow().getDecorView().setSystemUiVisibility(5894);
        // Never passed to setContentView; the inflate call below attaches the layout's children to
        // it.
        rootLayout = new RelativeLayout(this.getBaseContext());
        this.getWindow().setAttributes(layoutParams);
        View.inflate(this,R.layout.fragment_slide_unlock_t2, rootLayout);
        // Any exception in here silently skips the rest of the setup, but the overlay is still
        // added after the block.
        try {
            backgroundImage = (ImageView) rootLayout.findViewById(R.id.img_app_bg);
            applyWallpaper();
            vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            cameraButton = (com.rey.material.widget.Button) rootLayout.findViewById(R.id.btn_Camera);
            timeText = (TextView) rootLayout.findViewById(R.id.tv_Time);
            dateText = (TextView) rootLayout.findViewById(R.id.tv_date);
            batteryText = (TextView) rootLayout.findViewById(R.id.tv_battery);
            clockRunnable = new ClockTicker();
            clockThread = new Thread(clockRunnable);
            clockThread.start();
            PasscodeStore.getString(getApplicationContext(), "photo_tri_1", null);
            cameraButton.setOnClickListener(new CameraClickListener());
            // Gives the first touch handler a player to release before it creates the first clip.
            mediaPlayer = new MediaPlayer();

                // Five barrel frames that both touch listeners show in order, one every 30 ms.
                barrelFrame1Res=R.drawable.barrel1gun3;
                 barrelFrame2Res=R.drawable.barrel2gun3;
                 barrelFrame3Res=R.drawable.barrel3gun3;
                 barrelFrame4Res=R.drawable.barrel4gun3;
                 barrelFrame5Res=R.drawable.barrel5gun3;
                 backTriggerDoneRes=R.drawable.back_trigger_done3;
                backTriggerRes=R.drawable.back_trigger3;



            fireImage=(ImageView)rootLayout.findViewById(R.id.imgFireI);
            triggerButton=(Button)rootLayout.findViewById(R.id.btnTrigger);
            rollButton=(ImageView) rootLayout.findViewById(R.id.btnRoll);
            upTriggerButton=(Button)rootLayout.findViewById(R.id.btnUptrigger);
            // Created on the UI thread, so every runnable posted to it changes views on that
            // thread.
            final Handler handlerOne = new Handler();
            rollButton.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press starts the spin; returning false leaves the event to the
                    // view's own handling.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                       // The previous clip is released before each new one, so repeated taps never
                       // keep several players alive. create() returns a prepared player.
                       mediaPlayer.release();
                        mediaPlayer= MediaPlayer.create(LockScreenActivity.this,R.raw.barrel_spin);
                        mediaPlayer.start();
                        rollButton.setBackgroundResource(barrelFrame1Res);
                        // Frame 1 shows at 0 ms, then frames 2 to 5 at 30, 60, 90 and 120 ms, and
                        // frame 5 stays up afterwards.
                        handlerOne.postDelayed(new SetFrame2Runnable(), 30);
                        handlerOne.postDelayed(new SetFrame3Runnable(),60);
                        handlerOne.postDelayed(new SetFrame4Runnable(),90);
                        handlerOne.postDelayed(new SetFrame5Runnable(),120);
                    }
                    return false;
                }
                // Each of these local classes sets one barrel frame; they are visible only inside
                // this listener.
                class SetFrame2Runnable implements Runnable {
                    @Override
                    public void run() {
                        rollButton.setBackgroundResource(barrelFrame2Res);
                    }
                }
                class SetFrame3Runnable implements Runnable {
                    @Override
                    public void run() {
                        rollButton.setBackgroundResource(barrelFrame3Res);
                    }
                }
                class SetFrame4Runnable implements Runnable {
                    @Override
                    public void run() {
                        rollButton.setBackgroundResource(barrelFrame4Res);
                    }
                }
                class SetFrame5Runnable implements Runnable {
                    @Override
                    public void run() {
                        rollButton.setBackgroundResource(barrelFrame5Res);
                    }
                }
            });
            upTriggerButton.setOnClickListener(new BackTriggerClickListener());
            triggerButton.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // One press plays the shot sound, flashes the fire image, moves the trigger,
                    // spins the barrel, vibrates and removes the lock screen 200 ms later.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        mediaPlayer.release();
                        mediaPlayer= MediaPlayer.create(LockScreenActivity.this,R.raw.fire);
                        mediaPlayer.start();
                        fireImage.setVisibility(View.VISIBLE);
                        // The flash stays visible for 100 ms.
                        handlerOne.postDelayed(new HideFireRunnable(), 100);
                        // If the trigger was cocked (1), it resets to 0 and shows the done image
                        // at once. Otherwise the back-trigger image shows for 80 ms before
                        // ResetTriggerRunnable switches to the done image.
                        if(triggerState == 1){
                        triggerState=0;
                            upTriggerButton.setBackgroundResource(backTriggerDoneRes);
                        }else{
                        upTriggerButton.setBackgroundResource(backTriggerRes);
                        handlerOne.postDelayed(new ResetTriggerRunnable(), 80);
                        }
                        rollButton.setBackgroundResource(barrelFrame1Res);
                        handlerOne.postDelayed(new SetFrame2Runnable(), 30);
                        handlerOne.postDelayed(new SetFrame3Runnable(),60);
                        handlerOne.postDelayed(new SetFrame4Runnable(),90);
                        handlerOne.postDelayed(new SetFrame5Runnable(),120);
                        vibrateOnTouch();
                        // At 200 ms the flash (hidden at 100 ms) and the last barrel frame (120
                        // ms) have already been shown.
                        handlerOne.postDelayed(new DismissRunnable(), 200);
                    }
                    return false;
                }
                class HideFireRunnable implements Runnable {
                    @Override
                    public void run() {
                        fireImage.setVisibility(View.GONE);
                    }
                }
                class ResetTriggerRunnable implements  Runnable{
                    @Override
                    public void run() {
                       triggerState=0;
                        upTriggerButton.setBackgroundResource(backTriggerDoneRes);
                    }
                }
                // Redeclared here because the roll listener's local classes are not visible inside
                // this anonymous class.
                class SetFrame2Runnable implements Runnable {
                    @Override
                    public void run() {
                        rollButton.setBackgroundResource(barrelFrame2Res);
                    }
                }
                class SetFrame3Runnable implements Runnable {
                    @Override
                    public void run() {
                        rollButton.setBackgroundResource(barrelFrame3Res);
                    }
                }
                class SetFrame4Runnable implements Runnable {
                    @Override
                    public void run() {
                        rollButton.setBackgroundResource(barrelFrame4Res);
                    }
                }
                class SetFrame5Runnable implements Runnable {
                    @Override
                    public void run() {
                        rollButton.setBackgroundResource(barrelFrame5Res);
                    }
                }
                class DismissRunnable implements Runnable {
                    @Override
                    public void run() {
                        dismissLockScreen();
                    }
                }
            });
            // On API 33 and later the receiver is registered as not exported, so broadcasts from
            // other apps are not delivered to it.
            IntentFilter mIntentFilter = new IntentFilter("broadCastName");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(callReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(callReceiver, mIntentFilter);
            }
        } catch (Exception e) {
        }
        // Outside the try block, so the overlay is shown even when part of the setup threw.
        windowManager.addView(rootLayout, layoutParams);
    }
    /**
     * If removeView throws, finish() and the flag reset are skipped, because they follow it in the
     * same try block.
     */
    private void dismissLockScreen(){
        try {
            windowManager.removeView(rootLayout);
            finish();
            PasscodeStore.putBoolean(this, "is_lockactivity",false);
        } catch (Exception e){}
    }

    /**
     * Never calls super.onKeyDown, so the activity's default key handling is skipped; the back key
     * gets the same false as every other key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }
        return false;
    }
    /**
     * An interrupt arriving during sleep raises InterruptedException, and the catch sets the flag
     * again so the while condition ends the loop.
     */
    class ClockTicker implements Runnable {
        public void run() {
            while (!Thread.currentThread().isInterrupted())
                try {
                    updateClock();
                    Thread.sleep(1000);
                } catch (final InterruptedException ex) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // The focus loss is checked 250 ms later by RecentsCheckRunnable.
            handler.postDelayed(hideRunnable, 250);
        }
    }
    /**
     * Returns null when the text is not Base64 or the bytes are not an image.
     */
    public static Bitmap decodeBase64Bitmap(String base64EncodedBitmap) {
        try {
            // Base64.decode throws IllegalArgumentException on bad input; decodeByteArray returns
            // null when the bytes are not an image.
            byte[] decodedString = Base64.decode(base64EncodedBitmap, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    // Toggles the system recents screen away if it came up over the lock screen
    class RecentsCheckRunnable implements Runnable {
        @Override
        public void run() {
            ActivityManager activityManager = (ActivityManager)
                    getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task and reads element 0 as the top task.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
            if (componentInfo != null && componentInfo.getClassName().equals("com.android.systemui.recent.RecentsActivity")) {
                openRecents();
            }
        }
    }
    @SuppressLint("WrongConstant")
    private void openRecents() {
        // Sent to the recents activity while it is on top, so the toggle hides it again.
        Intent closeRecents = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
        closeRecents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ComponentName recents = new ComponentName("com.android.systemui", "com.android.systemui.recent.RecentsActivity");
        closeRecents.setComponent(recents);
        this.startActivity(closeRecents);
        // Together with the no-animation flag and the zero window animations, this keeps the
        // toggle from showing a transition.
        overridePendingTransition(0, 0);
        getWindow().setWindowAnimations(0);
    }
    public int getBatteryLevel() {
        // Passing a null receiver returns the last sticky battery intent without registering
        // anything.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = 0;
        int scale = 0;
        if (batteryIntent != null) {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        // Missing extras (-1) give 50. With a null intent both values stay 0, so this check does
        // not match, and 0f/0f is NaN, which casts to 0.
        if (level == -1 || scale == -1) {
            return 50;
        }
        // For example, level 45 with scale 100 gives 45, and level 3 with scale 5 gives 60.
        return ((int) (((float) level / (float) scale) * 100.0f));
    }
    private void vibrateOnTouch() {
        // A 30 ms pulse for each trigger press.
        vibrator.vibrate(30);
    }
    /**
     * Returns a blurred copy at 30% of the original size, or null on any exception.
     * ScriptIntrinsicBlur throws when the radius is not in (0, 25].
     */
    public Bitmap blurBitmap(Context context, Bitmap image, float blurRadius) {
        Bitmap blurredBitmap = null;
        try {
        float BITMAP_SCALE = 0.3f;
        // For example, a 1080x1920 image becomes 324x576, which makes the blur cheaper; the
        // ImageView scales it back up.
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        blurredBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur theIntrinsic = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        }
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);
        // Below API 17 no blur runs, and the copy below returns the scaled bitmap unblurred.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theIntrinsic.setRadius(blurRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
        }
        tmpOut.copyTo(blurredBitmap);
        rs.destroy();
        }catch(Exception e){
            blurredBitmap = null;
        }
        return blurredBitmap;
    }
    public void updateClock() {
        // Called from the clock thread; the views can only be changed on the UI thread, so the
        // work is posted there.
        runOnUiThread(new ClockUpdater());
    }
    @Override
    public void onDestroy(){
        // A re-created lock screen adds its own overlay, so one still showing goes with this one.
        if (ViewCompat.isAttachedToWindow(rootLayout)) {
            windowManager.removeView(rootLayout);
        }
        try{
        // Both throw when onCreate failed before them; the clock starts before the receiver is
        // registered.
        clockThread.interrupt();
        unregisterReceiver(callReceiver);
        }catch (Exception e){}
        super.onDestroy();
    }
    /**
     * Runs once a second on the UI thread and refreshes the time, date, battery text and text
     * colour.
     */
    class ClockUpdater implements Runnable {
        public void run() {
            try {
                Calendar cal = Calendar.getInstance();
                // "hh" is 12-hour with no AM/PM marker, so 14:05 shows as 02:05.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                SimpleDateFormat date = new SimpleDateFormat("EEEE, MMMM d");
                String datetime = sdf.format(cal.getTime());
                String dateTime = date.format(cal.getTime());
                timeText.setText(datetime);
                dateText.setText(dateTime);
                int battery = getBatteryLevel();
                batteryText.setText(String.valueOf(battery));
                // The stored colour defaults to -1, which as an ARGB int is opaque white.
                timeText.setTextColor(PasscodeStore.getInt(getApplicationContext(), "set_color", -1));
                dateText.setTextColor(PasscodeStore.getInt(getApplicationContext(), "set_color", -1));
            } catch (Exception e) {
                Log.e("LockScreenActivity_",e.toString());
            }
        }
    }
    /**
     * Uses the stored Base64 wallpaper when one exists, otherwise a bundled drawable. A stored
     * radius of 0 shows it unblurred; any other value goes through blurBitmap.
     */
    public void applyWallpaper() {
        final Bitmap unblurredBitmap;
        if(PasscodeStore.getString(getApplicationContext(), "set_bit_wallpaper_all", null)!=null) {
            unblurredBitmap = decodeBase64Bitmap(PasscodeStore.getString(getApplicationContext(), "set_bit_wallpaper_all", null));
        }else{
            unblurredBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.my_bg);
        }
        // Written by the preview screen's apply button under the same key.
        float blurAmount = PasscodeStore.getFloat(getApplicationContext(), "lock_wallpaper_blur_radious", 0.0f);
        if (blurAmount == 0.0f) {
            backgroundImage.setImageBitmap(unblurredBitmap);
        } else {
            Bitmap blurredBitmap = blurBitmap(this, unblurredBitmap, blurAmount);
            backgroundImage.setImageBitmap(blurredBitmap);
        }
    }
    /**
     * With a camera present, it removes the overlay first so the capture screen is not drawn
     * beneath it; otherwise it only shows a toast.
     */
    class CameraClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                dismissLockScreen();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivity(intent);
            }else{
                Toast.makeText(getApplicationContext(),"Sorry You Don't Have Camera",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Each click plays its sound and flips triggerState, 0 to 1 showing the back-trigger image and
     * 1 to 0 showing the done image.
     */
    class BackTriggerClickListener implements View.OnClickListener {
        public void onClick(View v) {
            mediaPlayer.release();
            mediaPlayer= MediaPlayer.create(LockScreenActivity.this,R.raw.back_trigger);
            mediaPlayer.start();
            if(triggerState == 1){
                triggerState=0;
                upTriggerButton.setBackgroundResource(backTriggerDoneRes);
            }else{
                triggerState=1;
                upTriggerButton.setBackgroundResource(backTriggerRes);
            }
        }
    }
    /**
     * Reads the int extra "call_state"; only the value 1 removes the lock screen, and any other
     * value is ignored.
     */
    class CallStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            int callState = extras.getInt("call_state");
            if (callState == 1) {
               dismissLockScreen();
            }
        }
    }
}
