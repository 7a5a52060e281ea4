// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.Tracker. Nothing is sent:
// set/get keep the tracker's fields (e.g. "&cd", the screen name) and send() does nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker() {
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void send(Map<String, String> params) {
    }
}
