// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker: the one
// app-wide Tracker (see Tracker: it sends nothing).
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }
}
