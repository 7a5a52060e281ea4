/*
 * Opens the party listing, taps its first row and checks what the details screen then shows and
 * starts: its texts, static map, attendees and arrival estimate, the ticket page in the web view,
 * and the full-screen map with its directions and ride links. The later tests add details directly
 * through EventDetailsFragment.addDetailFragment to check answers that come late. A deleted event
 * closes its screen, details closed early leave the next ones alone, and a sticky login event
 * reloads the details once. Backend traffic is counted by its recorded method, host and path
 * strings.
 */
package com.melravik.client.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.WebViewActivity;
import com.melravik.client.backend.model.Events_v4Model;
import com.melravik.client.fragments.EventDetailsFragment;
import com.melravik.client.fragments.FullScreenMapDetailsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** An event's details, its tickets and its map (listing → tap a row). */
public class EventDetailsTest extends EventsTestCase {

    /** The row's picture has shown, so it is on disk: the details blur it as a device would. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailsShowTheEventItsVenueAttendeesAndUberEstimate() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        // The first row is Techno Night; loading its avatar's default URL synchronously puts the
        // picture in the image loader's disk cache, and the next line proves it is there before
        // the details open.
        String picture = ((Events_v4Model.Datum) list(a).getAdapter().getItem(0)).getAvatar().getDefaultUrl();
        ImageLoader.getInstance().loadImageSync(picture);
        assertNotNull(DiskCacheUtils.findInCache(picture, ImageLoader.getInstance().getDiskCache()));
        EventDetailsFragment d = openDetails(a, 0);

        assertEquals("Techno Night", text(d, R.id.event_details_title).getText().toString());
        // The event is today, so the header date is today's date as day.month.year; the time is
        // only checked to be non-empty.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), text(d, R.id.event_details_header_date).getText().toString());
        assertTrue(text(d, R.id.event_details_header_time).length() > 0);
        assertEquals("Dance all night.", text(d, R.id.event_details_desctiption).getText().toString());
        assertTrue(text(d, R.id.event_details_location_address).getText().toString().startsWith("Kraftwerk"));
        // The fix is 52.52, 13.405 and the venue 52.5111, 13.443: about 0.99 km apart north-south
        // and 2.58 km east-west, roughly 2.76 km straight, shown as 2.8 km; a decimal comma from
        // the locale is turned into a dot first.
        assertEquals("2.8 km", text(d, R.id.event_details_distance).getText().toString().replace(',', '.'));
        assertEquals("3 going", text(d, R.id.new_event_details_attends_count).getText().toString());
        // The pin and the arrival estimate come in after the details text, so they are waited for,
        // not asserted at once.
        waitUntil("the static map", () -> d.getView().findViewById(R.id.event_details_map_pin).getVisibility() == View.VISIBLE);
        waitUntil("the Uber estimate", () -> "in 2 min".contentEquals(text(d, R.id.event_details_time_arrival).getText()));
        // Three grid cells match the "3 going" count.
        assertEquals(3, ((android.widget.GridView) d.getView().findViewById(R.id.event_details_attends_grid)).getAdapter().getCount());
    }

    @Test
    public void ticketsOpenInTheWebView() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        EventDetailsFragment d = openDetails(a, 0);
        click(d, R.id.event_details_tickets_btn);

        Intent i = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        // The web view activity is started with the very intent the button sent, so the URL it
        // loads comes from that intent.
        WebViewActivity web = start(WebViewActivity.class, i);
        assertEquals("https://api.eventguide.example/pages/tickets-techno-night",
                shadowOf((WebView) web.findViewById(R.id.web_view_activity_item)).getLastLoadedUrl());
    }

    @Test
    public void fullScreenMapShowsTheVenueAndLeadsToDirectionsAndUber() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        EventDetailsFragment d = openDetails(a, 0);
        // The preview is tapped only once its pin shows.
        waitUntil("the static map", () -> d.getView().findViewById(R.id.event_details_map_pin).getVisibility() == View.VISIBLE);
        click(d, R.id.event_details_map_preview);

        // The full-screen map is a child of the details fragment under the tag MapFragment; its
        // inner map fragment sits one level deeper under the same tag, which mapOf reads.
        FullScreenMapDetailsFragment map = (FullScreenMapDetailsFragment) d.getChildFragmentManager().findFragmentByTag("MapFragment");
        assertNotNull(map);
        // The map and its markers appear asynchronously, so both are waited for; the first marker
        // is taken as the venue's.
        waitUntil("the venue's marker", () -> mapOf(map) != null && !mapOf(map).getMarkers().isEmpty());
        Marker venue = mapOf(map).getMarkers().get(0);
        assertEquals("Kraftwerk Club", text(map, R.id.fullscreen_map_header).getText().toString());
        assertEquals(venue.getTitle(), text(map, R.id.fullscreen_map_header).getText().toString());
        // Compared to within 1e-6 degrees, about a tenth of a metre.
        assertEquals(52.5111, venue.getPosition().latitude, 1e-6);

        click(map, R.id.fullscreen_map_get_directions);
        Intent directions = nextStarted(a);
        assertEquals("com.google.android.maps.MapsActivity", directions.getComponent().getClassName());
        // The data string is also the failure message, so a mismatch shows the whole URL; the
        // venue is the destination at its end.
        assertTrue(directions.getDataString(), directions.getDataString().endsWith("&daddr=52.5111,13.443"));

        click(map, R.id.fullscreen_map_book_uber); // no Uber app here: its mobile site
        Intent uber = nextStarted(a);
        // Only the action and the URL's start and end are checked; the pickup part between them is
        // left open.
        assertEquals(Intent.ACTION_VIEW, uber.getAction());
        assertTrue(uber.getDataString(), uber.getDataString().startsWith("https://m.uber.com/?action=setPickup")
                && uber.getDataString().endsWith("&dropoff[latitude]=52.5111&dropoff[longitude]=13.443"));

        click(map, R.id.fullscreen_map_close);
        waitUntil("the map closed", () -> d.getChildFragmentManager().findFragmentByTag("MapFragment") == null);
        // No toast was shown at any point of the test.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns null while the full-screen fragment has no inner map fragment yet; callers also
     * null-check the map itself.
     */
    private static GoogleMap mapOf(FullScreenMapDetailsFragment f) {
        SupportMapFragment inner = (SupportMapFragment) f.getChildFragmentManager().findFragmentByTag("MapFragment");
        return inner == null ? null : inner.getMap();
    }

    @Test
    public void aDeletedEventSaysSoAndClosesItsScreen() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        // Adds details for an event the backend reports as deleted, bypassing the listing.
        EventDetailsFragment.addDetailFragment(a.getSupportFragmentManager(), a.getFragmentContainer(), "ev-gone", "party",
                "#E91E63", "Gone", "", "Nowhere", "2030-01-01T20:00:00+0000", 0);
        waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.event_deleted), ShadowToast.getTextOfLatestToast());
        // The screen closes a while after the toast, so 400 ms of main-thread time pass before
        // waiting for the fragment to go.
        later(400);
        waitUntil("the screen closed", () -> details(a) == null);
    }

    /** Details closed before their answer came leave the details opened after them alone. */
    @Test
    public void closedDetailsLeaveTheNextOnesAlone() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        FragmentManager fm = a.getSupportFragmentManager();
        EventDetailsFragment.addDetailFragment(fm, a.getFragmentContainer(), "ev-techno-night", "party",
                "#E91E63", "Techno Night", "", "Kraftwerk Club", "2030-01-01T20:00:00+0000", 0);
        // Executing at once creates the first details, so they can ask for their event, before
        // they are popped straight away.
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        EventDetailsFragment.addDetailFragment(fm, a.getFragmentContainer(), "ev-salsa", "party",
                "#E91E63", "Salsa Party", "", "Rooftop Bar", "2030-01-01T20:00:00+0000", 1);
        fm.executePendingTransactions();
        // Waits for the second details to fill, then 500 ms more let the closed details' answer
        // arrive too.
        waitUntil("the open details", () -> text(details(a), R.id.event_details_location_address).length() > 0);
        later(500);
        // The fragment under the details tag must still carry the second event's id.
        assertEquals("ev-salsa", details(a).getArguments().getString("eventID"));
    }

    @Test
    public void theReloadAfterLoginHappensOnce() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        // A sticky post stays on the default bus, so the details opened next receive it when they
        // register.
        de.greenrobot.event.EventBus.getDefault().postSticky(new com.melravik.client.utils.Event.LoggedReturnToFragmentReloadData());
        openDetails(a, 0);
        // Two calls: the details' own load plus the reload for the login event.
        waitUntil("the reload", () -> detailCalls() == 2);
        a.onBackPressed();
        waitUntil("back on the listing", () -> details(a) == null);

        openDetails(a, 0);
        later(1000);
        // The second opening adds only its own load; a fourth call would mean the login reload ran
        // again, and later(1000) gives it time to.
        assertEquals(3, detailCalls());
    }

    private long detailCalls() {
        // Counts exact strings, so calls for other events or with another method are left out.
        return backend.calls().stream().filter(c -> c.equals("GET api.eventguide.example/app/v2/events/ev-techno-night")).count();
    }
}
