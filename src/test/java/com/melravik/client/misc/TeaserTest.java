/*
 * Tests the teaser banner on the listing screens once Berlin's config and teasers are stored. The
 * movies listing has two teasers that rotate. A tap, sent as touch events, must open the movie's
 * details and, after the rotation, the cinema's details. The party and concert listings each show
 * a single teaser. Its click starts WebViewActivity with a URL extra for one and a plain
 * ACTION_VIEW for the other. listing builds the extras a listing activity is started with.
 */
package com.melravik.client.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.activity.WebViewActivity;
import com.melravik.client.data.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class TeaserTest extends MiscTestCase {

    /**
     * Runs before each test; the teasers land in preferences after the city is chosen, so it waits
     * until that key is non-null.
     */
    @Before
    public void berlinWithTeasers() {
        chooseBerlin();
        waitUntil("the teasers", () -> PrefManager.getInstance(RuntimeEnvironment.getApplication()).getString("teasers") != null);
    }

    /** The movie listing's two teasers rotate; a tap opens the shown one: a movie's, then a cinema's details. */
    @Test
    public void movieTeasersRotateAndOpenDetails() {
        FilmsListingActivity_v4 a = start(FilmsListingActivity_v4.class, new Intent().putExtra("categoryName", "Movies"));
        TextView title = (TextView) a.findViewById(R.id.teaser_title);
        assertEquals("Velocity", title.getText().toString());
        // The rotating teaser is tapped through touch events rather than performClick, since it
        // listens through a gesture detector.
        tap(a.findViewById(R.id.teaser_image));
        waitUntil("the movie's details", () -> a.getSupportFragmentManager().findFragmentByTag("MovieDetailsFragment") != null);

        // Each poll advances the looper 500 ms until the rotation shows the second teaser, Zoo
        // Palace.
        waitUntil("the next teaser", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "Zoo Palace".equals(title.getText().toString());
        });
        tap(a.findViewById(R.id.teaser_image));
        waitUntil("the cinema's details", () -> a.getSupportFragmentManager().findFragmentByTag("CinemaDetailsFragment") != null);
    }

    /** A single teaser is shown still; "webview" opens WebViewActivity, "external" the browser. */
    @Test
    public void webAndExternalTeasers() {
        EventsAndVenuesListingActivity_v4 party = start(EventsAndVenuesListingActivity_v4.class, listing("party"));
        // With a single teaser, performClick is enough to start its page.
        party.findViewById(R.id.teaser_image).performClick();
        Intent page = nextStarted(party);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.eventguide.example/pages/techno-night", page.getStringExtra("webViewUrl"));

        EventsAndVenuesListingActivity_v4 concert = start(EventsAndVenuesListingActivity_v4.class, listing("concert"));
        concert.findViewById(R.id.teaser_image).performClick();
        Intent browser = nextStarted(concert);
        // The concert teaser leads to a browser view: a plain ACTION_VIEW with the page URL as
        // data, not WebViewActivity.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://api.eventguide.example/pages/tickets-indie-concert", browser.getDataString());
    }

    private static Intent listing(String category) {
        // The same string serves as category code and display name, with a fixed colour.
        return new Intent().putExtra("categoryCode", category).putExtra("categoryName", category).putExtra("categoryColor", "#E91E63");
    }

    /** A finger down and up, then the double-tap wait, as the teaser's gesture detector needs. */
    private static void tap(View v) {
        // Down and up share the down time t, with the up 50 ms later at the same point (10, 10);
        // the 400 ms idle outlasts the platform's 300 ms double-tap timeout, so the detector
        // reports a single tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
