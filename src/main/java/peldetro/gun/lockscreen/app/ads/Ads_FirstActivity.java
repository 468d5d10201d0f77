package peldetro.gun.lockscreen.app.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Exit screen opened by SettingActivity's back press when exit ads are on. It shows the StartApp
 * ad and leaves to the home screen without a layout of its own.
 */
public class Ads_FirstActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.showAd(this);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
