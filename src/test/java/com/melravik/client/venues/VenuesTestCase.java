package com.melravik.client.venues;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melravik.client.AppTestCase;
import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.LocManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Shared steps of the venue tests: a fresh app state near Berlin, and the party venues listing. */
public abstract class VenuesTestCase extends AppTestCase {

    /** Near the Rooftop Bar (about 150 m); the Kraftwerk Club is about 3 km away. */
    static final double LAT = 52.528, LNG = 13.409;

    @Before
    public void freshAppNearBerlin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gpsFixAt(LAT, LNG);
        // The location the earlier screens found, and the config (categories, the area) the start stored.
        new LocManager(app, null).getGoogleApiClient().connect();
        waitUntil("the location", () -> LocManager.getLastKnowLocation() != null);
        DataContext.getInstance(app).init(Double.toString(LAT), Double.toString(LNG), true, false);
        waitUntil("the config", () -> PrefManager.getInstance(app).getString("config") != null);
    }

    /** The device has no fix (any more): only the area the start stored is known. */
    static void forgetTheLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        setStatic(LocManager.class, "lastLocation", null);
    }

    /** The listing's venues page for the party category, as the category chooser opens it. */
    static EventsAndVenuesListingActivity_v4 openPartyVenues() {
        EventsAndVenuesListingActivity_v4 a = start(EventsAndVenuesListingActivity_v4.class, partyVenues());
        waitUntil("the venues", () -> names(a).length() > 0);
        return a;
    }

    static Intent partyVenues() {
        return new Intent(RuntimeEnvironment.getApplication(), EventsAndVenuesListingActivity_v4.class)
                .putExtra("categoryCode", "party").putExtra("categoryName", "Party")
                .putExtra("categoryColor", "#FF4081").putExtra("whichListing", 1);
    }

    static ListView venueList(EventsAndVenuesListingActivity_v4 a) {
        return (ListView) a.findViewById(R.id.venues_listview);
    }

    /** The venue names in the list's rows, one per line. */
    static String names(EventsAndVenuesListingActivity_v4 a) {
        ListView list = venueList(a);
        StringBuilder sb = new StringBuilder();
        if (list.getAdapter() == null) return "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.venues_list_item_venue_name);
            if (name != null) sb.append(name.getText()).append('\n');
        }
        return sb.toString();
    }

    /** The row of the listed venue with this name. */
    static View row(EventsAndVenuesListingActivity_v4 a, String name) {
        ListView list = venueList(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.venues_list_item_venue_name);
            if (t != null && t.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in\n" + names(a));
    }

    /** Lets the main thread's clock run on, e.g. past a debounce. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Texts inside one view, one per line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
