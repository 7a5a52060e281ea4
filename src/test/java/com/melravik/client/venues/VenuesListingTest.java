/*
 * Exercises the venues page of EventsAndVenuesListingActivity_v4 for the party category: the rows
 * and their ad slot, paging, the map stripe without a position, search with its delay and late
 * answers, sorting and the distance filter, and the map with its pins and cards. Each test first
 * adds any extra venues to backend, then opens the listing through openPartyVenues or
 * openWithBars, so the activity's first request already sees them. pass moves the main looper's
 * clock past the search delay and the map's double-tap guard, and the request counts come from
 * backend.calls(), filtered by path suffix.
 */
package com.melravik.client.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.ads.NativeAds;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The listing's venues page: the list and its paging, search, sort and filter, and the map. */
public class VenuesListingTest extends VenuesTestCase {

    @Test
    public void browsesTheCategorysVenuesNearestFirstWithDistanceAndLikes() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();

        // The Rooftop Bar is about 150 m from the user and the Kraftwerk Club about 3 km, so
        // nearest first gives this order.
        assertEquals("Rooftop Bar\nKraftwerk Club\n", names(a));
        View rooftop = row(a, "Rooftop Bar");
        assertEquals("0.1 km", ((TextView) rooftop.findViewById(R.id.venues_list_item_distance)).getText().toString());
        TextView likes = (TextView) rooftop.findViewById(R.id.venue_list_likes_nr_text_view);
        assertEquals("1", likes.getText().toString().trim());
        assertEquals(View.VISIBLE, likes.getVisibility());
        // The answer has no friends count: no likes shown as friends.
        assertEquals(View.GONE, rooftop.findViewById(R.id.venue_list_friends_nr_text_view).getVisibility());
        // Nobody likes the Kraftwerk Club: no "0" is shown.
        assertEquals(View.INVISIBLE, row(a, "Kraftwerk Club").findViewById(R.id.venue_list_likes_nr_text_view).getVisibility());
    }

    /** The 8th row carries an ad: seen for a second its beacon is called; the venue after it still opens. */
    @Test
    public void anAdRowFollowsTheSeventhVenueAndTheNextVenueStillOpens() {
        // Bars 1 to 7 sit 0.00001° to 0.00007° of latitude north of the user, about 1 to 8 m, so
        // they take rows 0 to 6 and the Rooftop Bar becomes row 7, the row carrying the ad.
        for (int i = 1; i < 8; i++) {
            backend.addVenue("ve-bar" + i, "berlin", "Bar " + i, "party", LAT + i / 100000.0, LNG); // nearer than the Rooftop Bar
        }
        // The ads must be available before the listing opens, so the ad is ready when the rows are
        // built.
        waitUntil("the ads", NativeAds::isAdAvailable);
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        ListView list = venueList(a);
        list.setSelection(7);
        // setSelection does not scroll at once; the wait ends when row 7 is first on screen.
        waitUntil("the ad slot", () -> list.getFirstVisiblePosition() == 7);
        View ad = row(a, "Rooftop Bar").findViewById(R.id.ad_view_row); // row 7
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ticket Wallet", ((TextView) ad.findViewById(R.id.ad_view_title)).getText().toString());
        waitUntil("the impression beacon", () -> {
            // Each check lets 200 ms of looper time pass, so the one second the ad must stay in
            // view is reached after about five checks.
            pass(200);
            return backend.beaconHits().contains("ad2");
        });

        // Position 8 is the Kraftwerk Club, the row right after the ad row; opening its details
        // shows that the ad did not shift taps onto the wrong venue.
        list.setSelection(8);
        waitUntil("the next venue", () -> list.getLastVisiblePosition() >= 8);
        row(a, "Kraftwerk Club").performClick();
        waitUntil("the venue's details", () -> texts(a).contains("Am Wriezener Bahnhof 1, 10243 Berlin"));
    }

    @Test
    public void withoutALocationTheMapStripeShowsTheStoredArea() throws Exception {
        forgetTheLocation();
        ImageLoader.getInstance().pause(); // keeps the stripe's image request pending, to be read
        try {
            EventsAndVenuesListingActivity_v4 a = openPartyVenues();
            String url = ImageLoader.getInstance().getLoadingUriForView((ImageView) a.findViewById(R.id.venues_map_in_back));
            // 52.52,13.405 is the area stored at start, not the cleared position 52.528,13.409.
            assertTrue(url, url.startsWith("https://maps.googleapis.com/maps/api/staticmap?center=52.52,13.405&"));
        } finally {
            ImageLoader.getInstance().resume();
        }
    }

    @Test
    public void scrollingToTheEndAddsTheShortLastPageAndStops() {
        EventsAndVenuesListingActivity_v4 a = openWithBars(16);
        ListView list = venueList(a);

        // Position 15 is the paging footer after the first page's 15 venues; selecting it asks for
        // the next page.
        list.setSelection(15);
        // 2 venues plus 16 bars make 18: the second page brings the last 3, and the count no
        // longer includes a footer.
        waitUntil("the second page", () -> list.getCount() == 18);
        assertEquals(0, list.getFooterViewsCount());
        // Exactly two searches, one per page; a request past the end would make it three.
        assertTrue(backend.calls().stream().filter(c -> c.endsWith("/venues/search")).count() == 2);
    }

    /** A search page that comes after the search was closed stays out of the whole list. */
    @Test
    public void aSearchPageThatComesAfterTheSearchClosedIsDropped() {
        EventsAndVenuesListingActivity_v4 a = openWithBars(20);
        ListView list = venueList(a);
        a.findViewById(R.id.venues_search).performClick();
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("bar");
        pass(800);
        // The listing's own request is the first search call, the typed search the second; 'bar'
        // matches the 20 bars and the Rooftop Bar, 21 in all, so 15 rows and a footer show that
        // more pages are left.
        waitUntil("the search's first page", () -> searches() == 2 && list.getCount() == 15 + 1);

        scrollNow(list, 15); // the search's second page is on its way
        // The search is closed while its second page is still being requested.
        a.findViewById(R.id.search_icon_close).performClick();
        // The third search call is that second page's request.
        waitUntil("its answer", () -> searches() == 3);
        // 300 ms more lets a late answer be handled before the count is read.
        pass(300);
        // Still the whole list's first page and its footer; appending the search's second page, 6
        // of its 21 matches, would make the count larger.
        assertEquals(15 + 1, list.getCount());
    }

    /** The results of a search closed before they came leave the whole list alone. */
    @Test
    public void resultsThatComeAfterTheSearchClosedAreDropped() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        a.findViewById(R.id.venues_search).performClick();
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("kraft");
        pass(800);
        // Closed right after the 800 ms, before the search's answer is handled.
        a.findViewById(R.id.search_icon_close).performClick();
        // The listing's own request plus the search's; >= also accepts more.
        waitUntil("the search's answer", () -> searches() >= 2);
        pass(300);
        // Both venues, still nearest first; had the late answer been used, only the Kraftwerk Club
        // would be listed.
        assertEquals("Rooftop Bar\nKraftwerk Club\n", names(a));
    }

    /** The party venues with this many bars more near the user, on their first page. */
    private EventsAndVenuesListingActivity_v4 openWithBars(int bars) {
        for (int i = 10; i < 10 + bars; i++) {
            // Bar i sits i/10000 of a degree north of the user, 0.001° to 0.0029° for i from 10 to
            // 29, about 110 to 320 m, and belongs to the party category.
            backend.addVenue("ve-bar" + i, "berlin", "Bar " + i, "party", LAT + i / 10000.0, LNG);
        }
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        assertEquals(15 + 1, venueList(a).getCount()); // the first page and the paging footer
        return a;
    }

    /**
     * Counts every recorded call whose path ends in /venues/search, the listing's own first page
     * included.
     */
    private long searches() {
        return backend.calls().stream().filter(c -> c.endsWith("/venues/search")).count();
    }

    /** Leaving the listing while a typed search still waits its 750 ms is quiet. */
    @Test
    public void leavingWhileASearchWaitsIsQuiet() {
        // Built by hand rather than with openPartyVenues, so the test keeps the controller and can
        // take the activity through pause, stop and destroy.
        ActivityController<EventsAndVenuesListingActivity_v4> c = Robolectric.buildActivity(EventsAndVenuesListingActivity_v4.class, partyVenues()).setup();
        EventsAndVenuesListingActivity_v4 a = c.get();
        waitUntil("the venues", () -> names(a).length() > 0);
        a.findViewById(R.id.venues_search).performClick();
        pass(600); // the search bar grows
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("kraft");
        // The activity is torn down while the typed search is still waiting.
        c.pause().stop().destroy();
        // The delayed search now falls due after the activity is gone; the test has no assertion,
        // so it passes as long as nothing thrown then reaches it.
        pass(800);
    }

    @Test
    public void searchesSortsAndFiltersTheVenues() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();

        a.findViewById(R.id.venues_search).performClick();
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("kraft");
        pass(800); // the search waits 750 ms after the last key
        waitUntil("the search result", () -> names(a).equals("Kraftwerk Club\n"));
        a.findViewById(R.id.search_icon_close).performClick();
        // Closing the search brings back the full list in its nearest-first order.
        waitUntil("the list again", () -> names(a).equals("Rooftop Bar\nKraftwerk Club\n"));

        a.findViewById(R.id.venues_filter).performClick();
        waitUntil("the filter", () -> a.findViewById(R.id.filter_sorting_listview) != null);
        ListView sorts = (ListView) a.findViewById(R.id.filter_sorting_listview);
        waitUntil("the sort options", () -> sorts.getChildCount() == 3); // name, distance, likes
        sorts.performItemClick(sorts.getChildAt(0), 0, 0); // by name
        // By name: Kraftwerk Club before Rooftop Bar, the reverse of the distance order.
        waitUntil("the list by name", () -> names(a).equals("Kraftwerk Club\nRooftop Bar\n"));

        SeekBar distance = (SeekBar) a.findViewById(R.id.filter_distance_seekbar);
        distance.setProgress(1);
        // setProgress alone does not end a drag, so onStopTrackingTouch is called by hand, as a
        // finished drag would call it.
        shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
        // At 1 km the Rooftop Bar at about 150 m stays and the Kraftwerk Club at about 3 km drops
        // out.
        waitUntil("the venues within 1 km", () -> names(a).equals("Rooftop Bar\n"));
    }

    @Test
    public void showsTheVenuesOnTheMapAndAPinsCardOpensItsDetails() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        pass(600); // the test clock starts near 0, inside the map's double-tap guard
        a.findViewById(R.id.venues_show_map).performClick();
        GoogleMap map = listingMap(a);
        // One pin for each of the two listed venues.
        waitUntil("the pins", () -> map.getMarkers().size() == 2);

        Marker kraftwerk = map.getMarkers().get(1);
        assertEquals("Kraftwerk Club", kraftwerk.getTitle());
        map.performMarkerClick(kraftwerk);
        View card = a.findViewById(R.id.listing_map_bottom_venue_info);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Name and distance only; about 3 km shows with one decimal as 3.0 km.
        assertEquals("Kraftwerk Club\n3.0 km\n", texts(card));

        card.performClick();
        waitUntil("the venue's details", () -> texts(a).contains("Am Wriezener Bahnhof 1, 10243 Berlin"));
    }

    @Test
    public void withoutALocationAPinsCardShowsNoDistance() throws Exception {
        forgetTheLocation();
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        pass(600);
        a.findViewById(R.id.venues_show_map).performClick();
        GoogleMap map = listingMap(a);
        waitUntil("the pins", () -> !map.getMarkers().isEmpty());
        map.performMarkerClick(map.getMarkers().get(0));
        // Without a position the card holds just the name, so whichever venue the first pin
        // belongs to, a single line is expected.
        assertEquals(map.getMarkers().get(0).getTitle() + "\n", texts(a.findViewById(R.id.listing_map_bottom_venue_info)));
    }

    @Test
    public void aSecondTapOnTheMapStripeOpensNoSecondMap() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();
        pass(600); // the test clock starts near 0, inside the map's double-tap guard
        a.findViewById(R.id.venues_show_map).performClick();
        waitUntil("the map", () -> a.getSupportFragmentManager().findFragmentByTag("FullMapFragment") != null);
        pass(600); // past the double-tap guard
        a.findViewById(R.id.venues_clickable_stripe).performClick();
        // Idling runs whatever the second tap posted, so a second map fragment would already be
        // added by now.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // getFragments may hold null entries, hence the null check; counting by tag catches a
        // second map that findFragmentByTag would hide behind the first.
        long maps = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && "FullMapFragment".equals(f.getTag())).count();
        assertEquals(1, maps);
    }

    private static GoogleMap listingMap(EventsAndVenuesListingActivity_v4 a) {
        FragmentManager fm = a.getSupportFragmentManager();
        // Waits for all three layers: the listing's FullMapFragment, the SupportMapFragment inside
        // it tagged MapFragment, and that fragment's GoogleMap.
        waitUntil("the map", () -> fm.findFragmentByTag("FullMapFragment") != null
                && fm.findFragmentByTag("FullMapFragment").getChildFragmentManager().findFragmentByTag("MapFragment") != null
                && ((SupportMapFragment) fm.findFragmentByTag("FullMapFragment").getChildFragmentManager()
                        .findFragmentByTag("MapFragment")).getMap() != null);
        Fragment inner = fm.findFragmentByTag("FullMapFragment").getChildFragmentManager().findFragmentByTag("MapFragment");
        GoogleMap map = ((SupportMapFragment) inner).getMap();
        assertNotNull(map);
        return map;
    }
}
