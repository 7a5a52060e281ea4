// Stand-in for the Pushwoosh SDK class com.arellomobile.android.push.PushManager. No push service:
// registering and unregistering only switch a static flag. Test hook: isRegistered().
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager {
    private static PushManager instance;
    private static boolean registered;

    private PushManager() {
    }

    public static PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void registerForPushNotifications() {
        registered = true;
    }

    public void unregisterForPushNotifications() {
        registered = false;
    }

    /** Test hook: whether the app is registered for push notifications. */
    public static boolean isRegistered() {
        return registered;
    }
}
