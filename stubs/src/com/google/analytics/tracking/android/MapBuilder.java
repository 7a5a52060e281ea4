// Stand-in for Google Analytics v3's com.google.analytics.tracking.android.MapBuilder: builds the
// parameter map of a hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> params = new HashMap<String, String>();

    private MapBuilder() {
    }

    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.params.put("&t", "appview");
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
