package peldetro.gun.lockscreen.app.util;

import android.app.Application;

import unnamed.AppSettings;
import unnamed.DisplayOptions;
import unnamed.FadeInBitmapDisplayer;
import unnamed.FileNameGenerator;
import unnamed.ImageLoaderConfig;
import unnamed.ImageScaleType;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        DisplayOptions defaultOptions = new DisplayOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // Images are cached in memory and on disk and scaled exactly; the disk cache is capped at
        // 100 * 1024 * 1024 = 104,857,600 bytes.
        ImageLoaderConfig config = new ImageLoaderConfig.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileNameGenerator(new FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024).build();
        AppSettings.getInstance().init(config);
    }

}
