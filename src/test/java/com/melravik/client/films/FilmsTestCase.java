package com.melravik.client.films;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melravik.client.AppTestCase;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.cache.CacheHelper;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.LocManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.TimeZone;

/** Shared set-up of the film and cinema tests: Berlin's time, the films listing, taps. */
// A tall screen, so every row of the seed's lists is laid out and shown.
@Config(qualifiers = "w360dp-h2400dp")
abstract class FilmsTestCase extends AppTestCase {

    private static final TimeZone HOST_ZONE = TimeZone.getDefault();

    @Before
    public void freshState() throws Exception {
        // A device in Berlin, where the seed's cinemas mostly are; the stand-in's "today" follows.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        backend.reset();
        // android.text.format.Time reads Robolectric's clock, which starts in 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        CacheHelper.init();
    }

    @After
    public void hostZone() {
        TimeZone.setDefault(HOST_ZONE);
    }

    /** The device's last known location, as the location client would report it. */
    static void locateAt(double lat, double lng) throws Exception {
        Location l = gpsFixAt(lat, lng);
        setStatic(LocManager.class, "lastLocation", l);
    }

    static PrefManager prefs() {
        return PrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Signs a new account in, as the login screen leaves it. */
    void signIn() {
        prefs().setString("accesstoken", backend.addAccount("film.fan@example.com", "secret12", "Film", "Fan"));
    }

    /** The "movie" category as the home screen and side menu open it. */
    static FilmsListingActivity_v4 openFilms(int whichListing) {
        return start(FilmsListingActivity_v4.class, filmsIntent(whichListing));
    }

    static Intent filmsIntent(int whichListing) {
        return new Intent(RuntimeEnvironment.getApplication(), FilmsListingActivity_v4.class)
                .putExtra("categoryName", "Movies").putExtra("whichListing", whichListing);
    }

    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets timers (search debounce) run out. */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the row or button that holds the text, as a finger on it would. */
    static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    static <T extends Fragment> T fragment(FragmentManager fm, String tag) {
        @SuppressWarnings("unchecked") T f = (T) fm.findFragmentByTag(tag);
        return f;
    }

    /** Clicks row i of a list, as a tap on it would. */
    static void tapItem(AbsListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible TextView under root showing exactly text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
