/*
 * Checks under Robolectric that the main screen notices a fix far from the chosen city and lets
 * the user switch to the nearer one. The test picks Berlin, grants location permissions and seeds
 * a Berlin GPS fix before the activity is built. It waits for Berlin's items, then feeds a Munich
 * fix and waits for the offer fragment. Tapping update must store Munich's area code and name,
 * replace the popup items and set the city title. allTexts reads the popup texts and fix builds
 * the GPS locations.
 */
package com.melravik.client.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.data.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

public class RefreshLocationTest extends MiscTestCase {

    /** In Berlin, a fix in Munich offers to switch; "update" loads Munich's config and shows its name and items. */
    @Test
    public void offersToSwitchAfterMoving() {
        chooseBerlin();
        // Granted before the activity is built, so any permission check it makes while starting
        // already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This seeded fix lies in Berlin, matching the chosen city, and its time is 1000 ms after
        // the epoch, so it is very old.
        slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.52, 13.405, 1000));

        SatteliteMainActivity_v4 a = Robolectric.buildActivity(SatteliteMainActivity_v4.class).setup().windowFocusChanged(true).get();
        waitUntil("Berlin's items", () -> loaded(a) && allTexts(a.findViewById(R.id.main_satellite_popups)).contains("Techno Night"));
        // The new fix lies in Munich and carries the current time, so unlike the seeded fix it is
        // fresh.
        slm.simulateLocation(fix(48.1372, 11.5756, System.currentTimeMillis()));
        waitUntil("the offer to switch", () -> a.getSupportFragmentManager().findFragmentByTag("RefreshLocationFragment") != null);

        a.findViewById(R.id.refresh_location_update).performClick();
        waitUntil("Munich's config", () -> "munich".equals(PrefManager.getInstance(a).getString("area_code")));
        assertEquals("Munich", PrefManager.getInstance(a).getString("area_code_name"));
        // The main looper only moves when the test tells it to, so each poll pushes it on 100 ms
        // to let the items swap before the texts are read again.
        waitUntil("Munich's items", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Berlin's fly out, Munich's in
            return loaded(a) && allTexts(a.findViewById(R.id.main_satellite_popups)).contains("Isar Beats");
        });
        assertEquals("Munich", ((TextView) a.findViewById(R.id.main_satellite_city_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the items' animations end
    }

    /** The texts under a view, shown or not (the popups wait hidden until an item is tapped). */
    private static String allTexts(View v) {
        // Each TextView adds its text plus a newline, so several texts stay separate when contains
        // is checked.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        // The instanceof check sits in the loop condition, so a plain View that is not a group
        // ends the loop at once and adds an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(allTexts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Builds a GPS-provider Location from latitude, longitude and a fix time in milliseconds;
     * every other field keeps its default.
     */
    private static Location fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        return l;
    }
}
