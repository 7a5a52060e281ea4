package com.melravik.client.events;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.melravik.client.AppTestCase;
import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.model.ConfigModel;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.EventDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import standin.Api;

/** The events listing as a user reaches it, against the backend stand-in, with the phone in Berlin. */
abstract class EventsTestCase extends AppTestCase {

    static final String HOST = "api.eventguide.example";
    Application app;
    private ActivityController<EventsAndVenuesListingActivity_v4> listing;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(NativeAds.class, "ads", null);
        gpsFixAt(52.5200, 13.4050);
    }

    /** Closes the listing, so none of its views asks for frames once the test is over. */
    @After
    public void closeListing() {
        if (listing != null) listing.pause().stop().destroy();
        listing = null;
    }

    /** Twenty more parties today at the Rooftop Bar ("Rooftop Party 1" to 20): 22 in Berlin, two pages. */
    void addRooftopParties() {
        for (int i = 1; i <= 20; i++) {
            backend.addEvent("ev-party-" + i, "ve-rooftop", "Rooftop Party " + i, 0, "19:00");
        }
    }

    /** Logs in as the login screen does: the backend's token is kept in the preferences. */
    String logIn(String email, String password) {
        Map<String, String> p = new HashMap<>();
        p.put("email", email);
        p.put("password", password);
        Api.Answer a = backend.answer(new Api.Call("POST", HOST, "/api/userapp/login", p, new HashMap<String, String>()));
        String token = new JsonParser().parse(a.text()).getAsJsonObject().getAsJsonObject("data").get("accesstoken").getAsString();
        PrefManager.getInstance(app).logIn(token, false);
        return token;
    }

    /** A backend call made by someone else (another user's phone). */
    Api.Answer call(String method, String path, String token) {
        Map<String, String> p = new HashMap<>();
        if (token != null) p.put("accesstoken", token);
        return backend.answer(new Api.Call(method, HOST, path, p, new HashMap<String, String>()));
    }

    /**
     * Opens a category's listing as the satellite screen's category tap does, after the splash
     * screen's loading of the city config, teasers and ads.
     */
    EventsAndVenuesListingActivity_v4 openListing(String categoryId) {
        DataContext.getInstance(app).init("52.52", "13.405", true, false);
        waitUntil("config and teasers", () -> PrefManager.getInstance(app).getString("teasers") != null);
        ConfigModel.Datum__ c = DataContext.getInstance(app).getCategoryInfo(categoryId);
        Intent i = new Intent(app, EventsAndVenuesListingActivity_v4.class);
        i.putExtra("categoryCode", c.getId());
        i.putExtra("categoryName", c.getName());
        i.putExtra("categoryColor", c.getColor());
        i.putExtra("whichListing", 0);
        listing = Robolectric.buildActivity(EventsAndVenuesListingActivity_v4.class, i).setup();
        EventsAndVenuesListingActivity_v4 a = listing.get();
        waitUntil("the events", () -> list(a).getAdapter() != null
                || a.findViewById(R.id.events_no_events).getVisibility() == View.VISIBLE);
        return a;
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.events_listview);
    }

    /** The rows' event names, in list order. */
    static String rows(Activity a) {
        StringBuilder sb = new StringBuilder();
        ListView l = list(a);
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            sb.append(((TextView) row.findViewById(R.id.event_listing_item_title)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Taps the row at position (scrolled to it first), as a finger does. */
    static void tapRow(Activity a, int position) {
        ListView l = list(a);
        l.setSelection(position);
        waitUntil("row " + position + " on screen", () -> position >= l.getFirstVisiblePosition() && position <= l.getLastVisiblePosition());
        l.getChildAt(position - l.getFirstVisiblePosition()).findViewById(R.id.event_listing_item_normal).performClick();
    }

    /** Taps a row and waits for its details screen to be filled from the backend. */
    static EventDetailsFragment openDetails(FragmentActivity a, int position) {
        tapRow(a, position);
        waitUntil("the details", () -> details(a) != null && details(a).getView() != null
                && ((TextView) details(a).getView().findViewById(R.id.event_details_location_address)).length() > 0);
        return details(a);
    }

    /** Taps the listing's day, then a day (0 today, 1 tomorrow) in the calendar that opens. */
    static void pickDay(Activity a, int daysFromToday) {
        a.findViewById(R.id.events_calendar).performClick();
        waitUntil("the calendar", () -> a.findViewById(R.id.event_listing_calendar_view) != null);
        CalendarView calendar = (CalendarView) a.findViewById(R.id.event_listing_calendar_view);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        calendar.setDate(day.getTimeInMillis());
        // what a tap on the day does next: the calendar tells its listener
        try {
            Object delegate = field(calendar, "mDelegate");
            ((CalendarView.OnDateChangeListener) field(delegate, "mOnDateChangeListener"))
                    .onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Lets time pass on the main thread (timers, delayed posts, animations). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static EventDetailsFragment details(FragmentActivity a) {
        return (EventDetailsFragment) a.getSupportFragmentManager().findFragmentByTag("EventDetailsFragment");
    }

    static TextView text(Fragment f, int id) {
        return (TextView) f.getView().findViewById(id);
    }

    static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        waitUntil("the main thread", () -> true);
    }
}
