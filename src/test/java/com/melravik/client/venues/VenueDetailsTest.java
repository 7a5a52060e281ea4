/*
 * Drives the venue details screen reached from the party venues listing. Each test opens the
 * listing with openPartyVenues, taps a row through openDetails, then works the screen's buttons
 * and checks the views, the started intents and the calls recorded by backend. openDetails and
 * eventRow wait on the main looper until the details answer or a further events page is on screen,
 * so later steps never see a half-built screen. favouriteVenues reads the favourites back through
 * FavouritesCommand, so liking and unliking are checked against what the app itself would load.
 */
package com.melravik.client.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.backend.command.FavouritesCommand;
import com.melravik.client.backend.model.Venue_v4Model;
import com.melravik.client.data.PrefManager;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A venue's details from the listing: its events, liking it, its full-screen map and sharing it. */
public class VenueDetailsTest extends VenuesTestCase {

    @Test
    public void showsTheVenueAndItsUpcomingEventsWhichOpenTheirDetails() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        Fragment details = openDetails(a, "Rooftop Bar");
        // Name, distance (once the static map is in), likes, address, description; the events
        // header counts today's too while they last.
        waitUntil("the venue's header", () -> texts(details.getView()).startsWith(
                "Rooftop Bar\n0.1 km\n1 likes\nTorstr. 1, 10119 Berlin\nDrinks above the roofs of Mitte.\nEvents\n"));
        // Only the label is checked: the count in front of it depends on the time of day the test
        // runs.
        assertTrue(texts(details.getView()).contains(" upcoming events\n"));

        View salsa = eventRow(details, "Salsa Party");
        // The result is unused; the call only proves that the venue's second event is listed too.
        eventRow(details, "Karaoke Night");
        // The click goes to the row's inner item view, event_listing_item_normal, not to the row
        // itself.
        salsa.findViewById(R.id.event_listing_item_normal).performClick();
        waitUntil("the event's details", () -> a.getSupportFragmentManager().findFragmentByTag("EventDetailsFragment") != null);
        // The tapped event's id reaches EventDetailsFragment as its eventID argument; ev-salsa is
        // the Salsa Party's id.
        assertEquals("ev-salsa", a.getSupportFragmentManager().findFragmentByTag("EventDetailsFragment").getArguments().getString("eventID"));
    }

    @Test
    public void aVenueWithoutUpcomingEventsShowsTheNoEventsRow() {
        // The new venue is placed at the user's own position, and no events are added for it, so
        // its events page comes back empty.
        backend.addVenue("ve-newbar", "berlin", "New Bar", "party", LAT, LNG);
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        Fragment details = openDetails(a, "New Bar");
        waitUntil("the no-events row", () -> texts(details.getView()).contains("No upcoming events here."));
    }

    @Test
    public void scrollingToTheEndOfTheEventsLoadsTheirNextPage() {
        // Starting at 10 keeps the minutes two-digit (10:10 to 10:25); the sixteen gigs on day 7
        // give the venue more events than one page holds.
        for (int i = 10; i < 26; i++) backend.addEvent("ev-gig" + i, "ve-rooftop", "Gig " + i, 7, "10:" + i);
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        Fragment details = openDetails(a, "Rooftop Bar");
        // Gig 25 starts latest of the added gigs, so it only shows up once eventRow has scrolled
        // far enough for another events page to load.
        eventRow(details, "Gig 25");
        // At least two requests to the venue's events path: the first page and at least one more,
        // with >= allowing further pages.
        assertTrue(backend.calls().stream().filter(c -> c.endsWith("/venues/ve-rooftop/events")).count() >= 2);
    }

    @Test
    public void aGuestWhoTapsLikeIsAskedToLogIn() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        Fragment details = openDetails(a, "Kraftwerk Club");
        // Unlike the next test, no access token is put into PrefManager here.
        details.getView().findViewById(R.id.details_top_bar_like_btn).performClick();
        waitUntil("the login prompt", () -> details.getChildFragmentManager().findFragmentByTag("RedirectFragment") != null);
        // No call ending in /like may have been sent, whatever its method.
        assertTrue(backend.calls().stream().noneMatch(c -> c.endsWith("/like")));
    }

    @Test
    public void likingAndUnlikingAVenueChangesTheFavourites() {
        // The account is created at the backend and its token stored under accesstoken, so the app
        // starts as that user without a login screen.
        String token = backend.addAccount("vera@example.com", "vera1234", "Vera", "Venue");
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).setString("accesstoken", token);
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        Fragment details = openDetails(a, "Kraftwerk Club");

        details.getView().findViewById(R.id.details_top_bar_like_btn).performClick();
        // like_layout's first child is the overlay text; it is read right after the tap, before
        // any answer is waited for.
        TextView overlay = (TextView) ((android.view.ViewGroup) details.getView().findViewById(R.id.like_layout)).getChildAt(0);
        assertEquals(a.getString(R.string.like_it), overlay.getText().toString());
        // The comparison is with a one-element list, so Kraftwerk Club must be the only favourite
        // venue, not merely one of them.
        waitUntil("the venue in the favourites", () -> favouriteVenues().equals(List.of("ve-kraftwerk")));

        details.getView().findViewById(R.id.details_top_bar_like_btn).performClick();
        assertEquals(a.getString(R.string.dislike_it), overlay.getText().toString());
        // isEmpty fails if the unlike left the venue, or any other venue, in the favourites.
        waitUntil("no favourite venues", () -> favouriteVenues().isEmpty());
    }

    @Test
    public void theFullScreenMapGivesDirectionsAndTheVenueCanBeShared() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        Fragment details = openDetails(a, "Kraftwerk Club");

        // The small map with its pin opens the full-screen map as a child fragment tagged
        // MapFragment, which in turn holds a SupportMapFragment under the same tag, as the next
        // lookups show.
        details.getView().findViewById(R.id.map_with_pin).performClick();
        waitUntil("the full-screen map", () -> a.findViewById(R.id.fullscreen_map_get_directions) != null);
        Fragment full = details.getChildFragmentManager().findFragmentByTag("MapFragment");
        GoogleMap map = ((SupportMapFragment) full.getChildFragmentManager().findFragmentByTag("MapFragment")).getMap();
        // The pin is added to the GoogleMap after the map is ready, so its markers are only read
        // once one is there.
        waitUntil("the venue's pin", () -> map.getMarkers().size() == 1);
        assertEquals("Kraftwerk Club", map.getMarkers().get(0).getTitle());
        a.findViewById(R.id.fullscreen_map_get_directions).performClick();
        Intent directions = nextStarted(a);
        // The route starts at LAT and LNG joined by a comma and a space, ends at the Kraftwerk
        // Club's coordinates, and the component sends it to the maps app.
        assertEquals("http://maps.google.com/maps?saddr=" + LAT + ", " + LNG + "&daddr=52.5111,13.443", directions.getDataString());
        assertEquals("com.google.android.maps.MapsActivity", directions.getComponent().getClassName());
        // The full-screen map is closed before the share step.
        a.findViewById(R.id.fullscreen_map_close).performClick();

        details.getView().findViewById(R.id.details_top_share_btn).performClick();
        waitUntil("the share panel", () -> a.findViewById(R.id.fragment_share_by_email_relative_layout) != null);
        a.findViewById(R.id.fragment_share_by_email_relative_layout).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does; the text
        // is read from that inner intent.
        Intent mail = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Have a look at Kraftwerk Club, Am Wriezener Bahnhof 1, 10243 Berlin - details: http://share.example/app",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutALocationDirectionsStartFromWhereTheMapsAppIs() throws Exception {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        Fragment details = openDetails(a, "Kraftwerk Club");
        // The position is dropped only after the details are open, so the listing and the details
        // still had one; only the directions tapped afterwards lack it.
        forgetTheLocation();
        details.getView().findViewById(R.id.map_with_pin).performClick();
        waitUntil("the full-screen map", () -> a.findViewById(R.id.fullscreen_map_get_directions) != null);
        a.findViewById(R.id.fullscreen_map_get_directions).performClick();
        // Without a position the URL has no saddr part at all, only the destination.
        assertEquals("http://maps.google.com/maps?daddr=52.5111,13.443", nextStarted(a).getDataString());
    }

    /** Share, tapped before the venue's details have come, offers nothing yet. */
    @Test
    public void shareBeforeTheDetailsHaveComeOffersNothing() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        row(a, "Rooftop Bar").performClick();
        // Unlike openDetails, this only runs the pending fragment transaction and does not wait
        // for the details answer, so share is tapped while the venue is still loading.
        a.getSupportFragmentManager().executePendingTransactions();
        Fragment details = a.getSupportFragmentManager().findFragmentByTag("VenueDetailsFragment");
        details.getView().findViewById(R.id.details_top_share_btn).performClick();
        assertNull(details.getChildFragmentManager().findFragmentByTag("ShareFragment"));
    }

    /** Taps the venue's row in the listing; the details once their answer is shown. */
    private static Fragment openDetails(EventsAndVenuesListingActivity_v4 a, String name) {
        row(a, name).performClick();
        // The fragment counts as ready only when its view shows the venue's name and the events
        // list has an adapter; a fragment that is present but still empty would break the lookups
        // that follow.
        waitUntil("the venue's details", () -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("VenueDetailsFragment");
            return f != null && f.getView() != null && texts(f.getView()).contains(name)
                    && ((ListView) f.getView().findViewById(R.id.location_details_list)).getAdapter() != null;
        });
        // Looked up again after the wait, because the fragment found inside the lambda can't be
        // passed out of it.
        return a.getSupportFragmentManager().findFragmentByTag("VenueDetailsFragment");
    }

    /** The row of the venue's event with this name, scrolled into view (waiting for later pages). */
    private static View eventRow(Fragment details, String name) {
        ListView list = (ListView) details.getView().findViewById(R.id.location_details_list);
        // A one-element array, because the lambda can only assign through an effectively final
        // reference.
        View[] found = {null};
        waitUntil("the row " + name, () -> {
            // Each scan moves the selection through the whole list one position at a time and
            // stops at the first match; getCount is read on every step, so rows from pages that
            // arrive during the scan are reached as well.
            for (int p = 0; p < list.getCount() && found[0] == null; p++) {
                list.setSelection(p);
                // Idling the main looper lets the list lay out the rows at the new position before
                // their titles are read.
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Rows without an event title, such as headers, give null here and are
                    // skipped.
                    TextView title = (TextView) list.getChildAt(i).findViewById(R.id.event_listing_item_title);
                    if (title != null && title.getText().toString().equals(name)) found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The ids of the user's favourite venues, as FavouritesCommand.getVenues reads them. */
    private static List<String> favouriteVenues() {
        List<String> ids = new ArrayList<>();
        // The callback sets done later on; the wait below watches it, and ids is only read after
        // that.
        boolean[] done = {false};
        FavouritesCommand.getVenues(RuntimeEnvironment.getApplication(), "", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                // The venue ids sit one level down, in data's own data list, and are added in the
                // order of the answer.
                for (Venue_v4Model.Datum d : new Gson().fromJson(body, Venue_v4Model.class).getData().getData()) ids.add(d.getId());
                done[0] = true;
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable e) {
                // A failed call throws from the callback instead of returning an empty list, which
                // would wrongly pass the unlike check.
                throw new AssertionError("favourites failed: " + status + " " + body);
            }
        });
        waitUntil("the favourites", () -> done[0]);
        return ids;
    }
}
