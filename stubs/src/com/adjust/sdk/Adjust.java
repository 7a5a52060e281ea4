// Stand-in for the Adjust SDK 3.x class com.adjust.sdk.Adjust. Nothing is sent: the session calls do
// nothing and trackEvent only keeps the last event token. Test hook: getLastEventToken().
package com.adjust.sdk;

import android.app.Activity;

public class Adjust {
    private static String lastEventToken;

    private Adjust() {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause() {
    }

    public static void trackEvent(String eventToken) {
        lastEventToken = eventToken;
    }

    /** Test hook: the token given to the last trackEvent, or null. */
    public static String getLastEventToken() {
        return lastEventToken;
    }
}
