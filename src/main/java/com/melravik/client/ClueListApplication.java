package com.melravik.client;

import android.app.Application;
import android.util.DisplayMetrics;

import com.arellomobile.android.push.PushManager;
import com.melravik.client.cache.CacheHelper;
import com.melravik.client.data.PrefManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts what the whole app needs once: the image loader, whose default options cache every image
 * in memory and on disk, and the like/attend cache.
 */
public class ClueListApplication extends Application {

    private static ClueListApplication instance;

    /** Set while the satellite screen exists. */
    private static boolean appRunning;

    public static ClueListApplication getInstance() {
        return instance;
    }

    public static void setAppRunning(boolean running) {
        appRunning = running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        CacheHelper.init();

        // Push stays registered unless the settings' friends-updates toggle turned it off.
        if (PrefManager.getInstance(this).getBoolean("push_woosh", true))
            PushManager.getInstance(this).registerForPushNotifications();
    }

    /**
     * The name of the screen's density bucket, sent to the backend as "res" so that it returns
     * pictures in the matching size: "ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi" or "xxxhdpi".
     */
    public String getDensityClassByName() {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
