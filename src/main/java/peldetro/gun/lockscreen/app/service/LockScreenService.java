/*
 * Started service that keeps the lock screen wired up while it runs. On creation it prepares a
 * keyguard lock and turns off the system keyguard when the stored lock_status is "ONN". It then
 * registers a LockScreenReceiver for screen-on, screen-off and boot broadcasts and subscribes to
 * call-state changes, rebroadcasting each change inside the app package. onDestroy undoes the
 * receiver, listener and keyguard steps.
 */
package peldetro.gun.lockscreen.app.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import unnamed.PasscodeStore;

/**
 * Registers the screen broadcast receiver at runtime and holds the keyguard lock used to switch
 * off the system keyguard. It also hands the phone's call state to the lock screen.
 */
public class LockScreenService extends Service {

    /**
     * Kept so the same instance that onCreate registered can be unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * Created by initKeyguard and disabled by applyLockStatus. onDestroy re-enables it so the
     * system keyguard comes back when the service stops.
     */
    private KeyguardManager.KeyguardLock keyguardLock = null;

    private KeyguardManager keyguardManager = null;

    private TelephonyManager telephonyManager = null;

    private final PhoneStateListener callStateListener = new CallStateListener();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        try {

            initialize();

            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_BOOT_COMPLETED);
            receiver = new LockScreenReceiver();
            registerReceiver(receiver, filter);

            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // LISTEN_CALL_STATE delivers every call-state change to callStateListener until
            // onDestroy passes LISTEN_NONE.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {
            Log.e("LockScreenService_", e.toString());
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    private void initKeyguard() {
        if (keyguardManager != null) {
            keyguardManager = null;
        }
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            if (keyguardLock != null) {
                keyguardLock = null;
            }
            // The service-name string serves only as the tag for this lock.
            keyguardLock = keyguardManager.newKeyguardLock(KEYGUARD_SERVICE);
        }
    }

    private void initialize() {
        initKeyguard();
        applyLockStatus();
    }

    /**
     * Disables the system keyguard while the app lock is switched on.
     */
    private void applyLockStatus() {
        if (PasscodeStore.getString(getApplicationContext(), "lock_status", "OFF").equals("ONN")) {
            if (keyguardManager != null) {
                // Only the exact stored value "ONN" disables the keyguard. The default "OFF" and
                // any other value leave it enabled.
                keyguardLock.disableKeyguard();
            }
        }
    }

    /**
     * Sends each call state to this app's LockScreenActivity, which dismisses itself while the
     * phone rings.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            Intent intent = new Intent("broadCastName");
            intent.putExtra("call_state", state);
            // setPackage limits delivery to receivers inside this app, so other apps do not get
            // the call state.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
}
