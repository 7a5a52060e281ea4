package com.melravik.client.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.data.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

public class RefreshLocationTest extends MiscTestCase {

    /** In Berlin, a fix in Munich offers to switch; "update" loads Munich's config. */
    @Test
    public void offersToSwitchAfterMoving() {
        chooseBerlin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.52, 13.405, 1000));

        SatteliteMainActivity_v4 a = start(SatteliteMainActivity_v4.class, new Intent());
        slm.simulateLocation(fix(48.1372, 11.5756, System.currentTimeMillis()));
        waitUntil("the offer to switch", () -> a.getSupportFragmentManager().findFragmentByTag("RefreshLocationFragment") != null);

        a.findViewById(R.id.refresh_location_update).performClick();
        waitUntil("Munich's config", () -> "munich".equals(PrefManager.getInstance(a).getString("area_code")));
        assertEquals("Munich", PrefManager.getInstance(a).getString("area_code_name"));
    }

    private static Location fix(double lat, double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        return l;
    }
}
