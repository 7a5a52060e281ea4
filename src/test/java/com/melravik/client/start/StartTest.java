/*
 * Drives the app's start in Robolectric, from the manifest's launcher activity through the city
 * chooser to the satellite screen and a category listing, with a test backend. Before each test,
 * reflection nulls static fields of DataContext, PrefManager and LocManager so that nothing from
 * an earlier test carries over, and the chosen date is cleared again after each test. Screens are
 * not started automatically: a test waits for the Intent a screen sent, checks its target class,
 * then builds that activity itself, sometimes step by step to keep Android's lifecycle order.
 * Helpers tap views with raw touch events, read visible texts as newline-joined strings, and
 * advance the main looper's clock so posted work and animations run.
 */
package com.melravik.client.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.melravik.client.AppTestCase;
import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.GPSAllowedActivity_v4;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.LocManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The start from the launcher: splash, city chooser, satellite. */
public class StartTest extends AppTestCase {

    /**
     * The application context, fetched anew in freshInstall before each test.
     */
    private Context app;

    /** A fresh install: the process-wide singletons forget the last test's app and data. */
    @Before
    public void freshInstall() throws Exception {
        set(DataContext.class, "instance", null);
        set(DataContext.class, "context", null);
        set(DataContext.class, "chosenDate", null);
        set(PrefManager.class, "cfgReader", null);
        set(LocManager.class, "lastLocation", null);
        set(LocManager.class, "googleApiClient", null);
        // Fetched after the resets, so the singletons are rebuilt from this test's application
        // when the code first asks for them.
        app = RuntimeEnvironment.getApplication();
    }

    /** The day picked in a test is not the next test's. */
    @After
    public void forgetTheDay() throws Exception {
        set(DataContext.class, "chosenDate", null);
    }

    @Test
    public void firstStartChoosesACityAndShowsItsItemsOfTheDay() {
        Activity splash = launch();
        // The splash must hand over to the city chooser, because freshInstall left no stored city.
        GPSAllowedActivity_v4 gps = start(GPSAllowedActivity_v4.class, next(splash, GPSAllowedActivity_v4.class));

        ((EditText) gps.findViewById(R.id.gps_edit_text)).setText("Berl");
        ListView list = gps.findViewById(R.id.gps_list_view);
        // Suggestions arrive asynchronously, so the wait ends only once the list has no header
        // views and more than one row.
        waitUntil("suggestions", () -> list.getHeaderViewsCount() == 0 && list.getAdapter().getCount() > 1);
        assertTrue(texts(gps), texts(gps).contains("Berlin, Germany"));
        // Clicks row 0, the first suggestion, which the assertion above expects to include Berlin.
        list.performItemClick(list.getChildAt(0), 0, 0);

        // satellite() returns only after the items have loaded.
        SatteliteMainActivity_v4 sat = satellite(next(gps, SatteliteMainActivity_v4.class));
        assertTrue(texts(sat), texts(sat).contains("Berlin\nToday"));
        assertEquals(6, items(sat)); // the five events of today in Berlin and an ad
        String popup = popupOfFirstItem(sat);
        assertTrue(popup, popup.contains("Techno Night"));
        // a guest: no token, so no user data asked for
        assertTrue(PrefManager.getInstance(app).isNotLoggedIn());
        // The backend's recorded calls are turned into text so the failure message shows them all.
        assertFalse(backend.calls().toString(), backend.calls().toString().contains("mycluelist"));
    }

    @Test
    public void startWithAStoredCityGoesStraightToTheSatellite() {
        // A stored city with the selected flag set lets the splash skip the city chooser.
        storeCity("munich", "Munich", 48.1372, 11.5756);
        SatteliteMainActivity_v4 sat = satellite(next(launch(), SatteliteMainActivity_v4.class));
        assertTrue(texts(sat), texts(sat).contains("Munich\nToday"));
        String popup = popupOfFirstItem(sat);
        assertTrue(popup, popup.contains("Isar Beats"));
    }

    @Test
    public void startWithAStoredLoginLoadsTheUsersData() {
        // The account is created on the backend first, so the token stored below is one the
        // backend knows.
        String token = backend.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        PrefManager.getInstance(app).logIn(token, false);
        // The flags are written before the launch so that the start finds them already stored.
        PrefManager.getInstance(app).setBoolean("force_logout", false);
        PrefManager.getInstance(app).setBoolean("interests", true);
        storeCity("berlin", "Berlin", 52.52, 13.405);
        next(launch(), SatteliteMainActivity_v4.class);
        // The user data loads in the background, so the test polls for it rather than reading it
        // at once.
        waitUntil("the user's data", () -> DataContext.getInstance(app).getUserData() != null);
        assertEquals("Ann", DataContext.getInstance(app).getUserData().getMyData().firstname);
        assertFalse(PrefManager.getInstance(app).isNotLoggedIn());
    }

    @Test
    public void unsupportedVersionIsToldSoAndGoesNoFurther() {
        // The backend then accepts only this version, so the app's own version is expected to be
        // refused.
        backend.setSupportedVersions("3.9.0");
        Activity splash = launch();
        String told = app.getString(R.string.splash_version_not_supported);
        waitUntil("the message", () -> texts(splash).contains(told));
        // Two more seconds of looper time give any delayed hand-over the chance to happen before
        // the test checks that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted(splash));
        assertFalse(texts(splash), texts(splash).contains(app.getString(R.string.splash_retry)));
        // No config may have been saved after the version check failed.
        assertNull(PrefManager.getInstance(app).getString("config"));
    }

    @Test
    public void recentCityAndCurrentLocationLeadToTheSatellite() {
        GPSAllowedActivity_v4 gps = start(GPSAllowedActivity_v4.class, new Intent());
        // freshInstall cleared the last location, so auto-detection has no fix to use and shows a
        // toast.
        gps.findViewById(R.id.gps_auto_detect).performClick(); // no fix yet
        assertEquals(app.getString(R.string.gps_unable_to_obtain), ShadowToast.getTextOfLatestToast());
        ((EditText) gps.findViewById(R.id.gps_edit_text)).setText("Vien");
        ListView list = gps.findViewById(R.id.gps_list_view);
        waitUntil("suggestions", () -> list.getHeaderViewsCount() == 0 && list.getAdapter().getCount() > 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        next(gps, SatteliteMainActivity_v4.class);

        // next time the pick is offered under "Recent cities"
        gps = start(GPSAllowedActivity_v4.class, new Intent());
        assertTrue(texts(gps), texts(gps).contains("Recent cities\nVienna, Austria"));
        ListView recents = gps.findViewById(R.id.gps_list_view);
        // Child 1 is clicked because the texts above put the "Recent cities" heading before the
        // Vienna row.
        recents.performItemClick(recents.getChildAt(1), 1, 0);
        next(gps, SatteliteMainActivity_v4.class);
        assertEquals("Vienna", PrefManager.getInstance(app).getString("area_code_name"));

        // "Detect my location" asks the config for the city of the current location
        moveTo(48.14, 11.58);
        // The chooser is started again after the fix, so it can pick up the new location.
        gps = start(GPSAllowedActivity_v4.class, new Intent());
        // Runs the chooser's queued main-thread work before the click.
        shadowOf(Looper.getMainLooper()).idle();
        gps.findViewById(R.id.gps_auto_detect).performClick();
        next(gps, SatteliteMainActivity_v4.class);
        assertEquals("Munich", PrefManager.getInstance(app).getString("area_code_name"));
        // Auto-detection must leave this flag false, while storeCity sets it true.
        assertFalse(PrefManager.getInstance(app).getBoolean("setlocation_selected"));
    }

    @Test
    public void changingTheDayShowsThatDaysItems() {
        storeCity("berlin", "Berlin", 52.52, 13.405);
        SatteliteMainActivity_v4 sat = satellite(next(launch(), SatteliteMainActivity_v4.class));
        // Opens the calendar, and the idle below lets it lay out its week rows before a day is
        // tapped.
        sat.findViewById(R.id.main_satellite_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTomorrow(sat.findViewById(R.id.fragment_satellite_calendar_view));
        // the items fly out, then tomorrow's fly in
        animateUntil("tomorrow's items", () -> texts(sat).contains("Tomorrow") && loaded(sat) && items(sat) > 0);
        assertEquals(6, items(sat)); // the five events of tomorrow in Berlin and an ad
        String popup = popupOfFirstItem(sat);
        // The popup should show tomorrow's day of the month followed by a space, e.g. "15 " if
        // tomorrow is the 15th.
        assertTrue(popup, popup.contains(backend.today().plusDays(1).getDayOfMonth() + " "));
    }

    @Test
    public void categoryChooserOpensTheCategorysListing() {
        storeCity("berlin", "Berlin", 52.52, 13.405);
        SatteliteMainActivity_v4 sat = satellite(next(launch(), SatteliteMainActivity_v4.class));
        sat.findViewById(R.id.main_satellite_all_events_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap goes to the grid cell holding the label, not to the label itself.
        tap(parentCell(find(sat.findViewById(R.id.categories_grid), "Concerts")));
        Intent listing = next(sat, EventsAndVenuesListingActivity_v4.class);
        assertEquals("concert", listing.getStringExtra("categoryCode"));
    }

    @Test
    public void aMoveOfTwoKilometresIsToldToTheScreenInFront() {
        storeCity("berlin", "Berlin", 52.52, 13.405);
        // A first fix at the stored city's point is the base that the later moves are measured
        // from.
        moveTo(52.52, 13.405);
        Intent toSatellite = next(launch(), SatteliteMainActivity_v4.class);
        // city chooser, satellite, a listing: as on Android, each screen starts before the last stops
        ActivityController<GPSAllowedActivity_v4> gps = Robolectric.buildActivity(GPSAllowedActivity_v4.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser pauses before the satellite is created and is stopped and destroyed only
        // after the satellite is set up.
        gps.pause();
        ActivityController<SatteliteMainActivity_v4> sat = Robolectric.buildActivity(SatteliteMainActivity_v4.class,
                toSatellite).setup().windowFocusChanged(true);
        gps.stop().destroy();
        // The satellite is built by hand here, so the test waits for its items itself instead of
        // calling satellite().
        waitUntil("the items", () -> loaded(sat.get()));
        sat.get().findViewById(R.id.main_satellite_all_events_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(parentCell(find(sat.get().findViewById(R.id.categories_grid), "Concerts")));
        Intent toListing = next(sat.get(), EventsAndVenuesListingActivity_v4.class);
        sat.pause();
        FragmentActivity listing = Robolectric.buildActivity(EventsAndVenuesListingActivity_v4.class, toListing).setup().get();
        // As with the chooser, the satellite stops only after the listing has been set up.
        sat.stop();
        shadowOf(Looper.getMainLooper()).idle();

        // 0.005° of latitude at about 111 km a degree: too short a move, so no refresh fragment is
        // expected.
        moveTo(52.525, 13.405); // about 560 m
        assertNull(listing.getSupportFragmentManager().findFragmentByTag("RefreshLocationFragment"));
        // 0.03° of latitude from the first fix is about 3.3 km, past the two kilometres, so the
        // listing must show the fragment.
        moveTo(52.55, 13.405); // about 3.3 km
        assertNotNull(listing.getSupportFragmentManager().findFragmentByTag("RefreshLocationFragment"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the manifest's launcher activity, as the launcher does. */
    private Activity launch() {
        // Yields the launcher activity's Intent from the manifest, or null if there is none.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", main);
        try {
            // asSubclass makes the test fail if the launcher class is not an Activity.
            return start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the Intent that activity a started next, checks that it targets the expected
     * class, and returns it for the caller to start.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent[] next = new Intent[1];
        // The one-element array carries the Intent out of the lambda, which cannot assign a local
        // variable.
        waitUntil("the next screen after " + a.getClass().getSimpleName(), () -> (next[0] = nextStarted(a)) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the satellite with window focus, as Android gives it, and waits for its items. */
    private static SatteliteMainActivity_v4 satellite(Intent intent) {
        SatteliteMainActivity_v4 sat = Robolectric.buildActivity(SatteliteMainActivity_v4.class, intent)
                .setup().windowFocusChanged(true).get();
        waitUntil("the items", () -> loaded(sat));
        // Three more seconds of looper time run any work posted with a delay, so the caller sees
        // the circle in its settled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return sat;
    }

    /** As waitUntil, but lets the animations run on meanwhile. */
    private static void animateUntil(String what, java.util.function.BooleanSupplier condition) {
        // Each round advances the looper by 100 ms and sleeps 20 ms of real time, so 1000 rounds
        // take about 20 s of wall time and 100 s of looper time.
        for (int i = 0; !condition.getAsBoolean(); i++) { // about 20 s
            // The condition is checked before each round, so the test fails only after 1000 rounds
            // in which it stayed false.
            if (i == 1000) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Counts the circle's RoundedImageView children other than the centre image; the tests count
     * the ad among them.
     */
    private static int items(Activity sat) {
        ViewGroup circle = sat.findViewById(R.id.main_satellite_relative_layout);
        int n = 0;
        for (int i = 0; i < circle.getChildCount(); i++) {
            if (circle.getChildAt(i) instanceof RoundedImageView
                    && circle.getChildAt(i).getId() != R.id.main_satellite_center_image_view) n++;
        }
        return n;
    }

    /** Taps the first item (never the ad) and returns the texts of its popup page. */
    private static String popupOfFirstItem(Activity sat) {
        ViewGroup circle = sat.findViewById(R.id.main_satellite_relative_layout);
        for (int i = 0; i < circle.getChildCount(); i++) {
            // Integer.valueOf(0).equals is false for a null tag or a tag that is not an Integer,
            // so only views tagged 0 are tapped.
            if (Integer.valueOf(0).equals(circle.getChildAt(i).getTag())
                    && circle.getChildAt(i) instanceof RoundedImageView) {
                tap(circle.getChildAt(i));
            }
        }
        View popups = sat.findViewById(R.id.main_satellite_popups);
        assertEquals(View.VISIBLE, popups.getVisibility());
        ViewPager pager = find(popups, ViewPager.class);
        // Only the page now shown in the pager is read, found by its "viewPagerPage" tag and the
        // pager's current index.
        String shown = textsOf(pager.findViewWithTag("viewPagerPage" + pager.getCurrentItem()));
        // The back press comes after the texts were captured, so it does not affect the returned
        // string.
        sat.onBackPressed();
        return shown;
    }

    private static void tap(View v) {
        // Both events share this down time; the up event is stamped 50 ms later, at point (1, 1)
        // of the view.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // A second of looper time lets the click handlers and anything they post run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps tomorrow's day in the calendar's week rows. */
    private static void pickTomorrow(View calendar) {
        // Tomorrow as an epoch-day count, so it can be compared with each week row's first day.
        long tomorrow = java.time.LocalDate.now().plusDays(1).toEpochDay();
        ListView weeks = find(calendar, ListView.class);
        for (int w = 0; w < weeks.getChildCount(); w++) {
            View week = weeks.getChildAt(w);
            long first;
            int cells;
            try {
                java.lang.reflect.Method firstDay = week.getClass().getDeclaredMethod("getFirstDay");
                // The row's first day comes back as an ICU Calendar and is turned into a local
                // date in the system zone, then into an epoch day.
                first = ((android.icu.util.Calendar) firstDay.invoke(week)).getTime().toInstant()
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toEpochDay();
                Field numCells = week.getClass().getDeclaredField("mNumCells");
                numCells.setAccessible(true);
                cells = numCells.getInt(week);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // Skips rows whose seven days, first to first + 6, do not include tomorrow.
            if (tomorrow < first || tomorrow >= first + 7) continue;
            // a week number may take the first cell
            float x = (tomorrow - first + cells - 7 + 0.5f) * week.getWidth() / cells;
            float y = week.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        // Reached only when no visible week row holds tomorrow.
        throw new AssertionError("tomorrow is not shown in the calendar");
    }

    /**
     * Writes a chosen city straight into the preferences, as if it had been picked before; the
     * coordinates are stored as strings, e.g. 52.52 becomes "52.52".
     */
    private void storeCity(String code, String name, double lat, double lng) {
        PrefManager prefs = PrefManager.getInstance(app);
        prefs.setString("area_code", code);
        prefs.setString("area_code_name", name);
        prefs.setString("area_lat", Double.toString(lat));
        prefs.setString("area_lng", Double.toString(lng));
        prefs.setBoolean("setlocation_selected", true);
    }

    /** The device reports a new fix, as the platform's location service would. */
    private void moveTo(double lat, double lng) {
        // Ten minutes of looper time go by first, so each fix is stamped later than the one
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The elapsed-realtime stamp comes from the same advanced clock as the looper.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Runs the listeners the simulated fix has posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View parentCell(View v) {
        while (!(v.getParent() instanceof android.widget.GridView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // contentEquals compares characters only, so styled text still matches; the search is
        // depth-first and returns the first match in child order, or null.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T find(View v, Class<T> cls) {
        // Depth-first in child order; v itself is checked first, and null is returned when no view
        // matches.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String textsOf(View v) {
        // Hidden views and their whole subtrees add nothing, so only what is on screen is read.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        // Each TextView's text, EditText included, ends with a newline, which is why the tests
        // look for strings such as "Berlin\nToday".
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared in cls itself; a missing name fails the test
        // with NoSuchFieldException.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        // The null receiver means the field must be static.
        f.set(null, value);
    }
}
