/*
 * Drives the cinemas tab of the films listing (openFilms(1)) with the device placed by locateAt,
 * and checks the nearby list, the map pins, search, sort, the distance range and paging. Each test
 * opens the listing, waits on the rendered text or on list counts, then taps views it finds by id
 * in the cinemas fragment's view. Several tests use searches() to count requests to the cinema
 * endpoint and so tell when an answer has come. They also switch that endpoint off and on with
 * backend.setDown to make requests fail.
 */
package com.melravik.client.films;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.melravik.client.R;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.fragments.CinemasFragment;
import com.melravik.client.fragments.FilterFragment;
import com.melravik.client.fragments.GoogleMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The cinemas near the user, their search, distance range and map. */
public class CinemasListingTest extends FilmsTestCase {

    @Before
    public void inBerlin() throws Exception {
        locateAt(52.52, 13.405);
    }

    @Test
    public void nearbyCinemasAreListedAndShownOnTheMap() {
        FilmsListingActivity_v4 a = openFilms(1);
        // Waiting for the second cinema's name makes sure the whole first answer is on screen
        // before the text is read once.
        waitUntil("cinemas", () -> texts(a).contains("Zoo Palace"));
        String t = texts(a);
        // The row's fields must come in this order, each on its own line: distance, name, street.
        assertTrue(t, t.contains("0.5 km\nCubix Alexanderplatz\nRathausstr. 1"));
        assertTrue(t, t.contains("Zoo Palace\nHardenbergstr. 29a"));
        // This seeded cinema must not appear in this listing.
        assertFalse(t, t.contains("Apollo Kino"));

        // The map button opens FullMapFragment; the GoogleMap lives in its child fragment tagged
        // "MapFragment".
        tap(cinemas(a).findViewById(R.id.venues_show_map));
        Fragment map = fragment(a.getSupportFragmentManager(), "FullMapFragment");
        GoogleMap google = ((GoogleMapFragment) map.getChildFragmentManager().findFragmentByTag("MapFragment")).getMap();
        // Two pins, one for each of the two listed cinemas.
        waitUntil("pins", () -> google.getMarkers().size() == 2);
        for (Marker m : google.getMarkers()) {
            if (m.getTitle().equals("Zoo Palace")) google.performMarkerClick(m);
        }
        // Runs the main looper's queued work from the marker click, so the address text is in the
        // map's view before it is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping the address must open the cinema's details, checked by the fragment tag.
        tapText(map.getView(), "Hardenbergstr. 29a");
        assertTrue(fragment(a.getSupportFragmentManager(), "CinemaDetailsFragment") != null);
    }

    @Test
    public void searchSortAndDistanceRange() throws Exception {
        // Moves the device after the @Before location, so the second cinema is the nearer one and
        // the only one within 1 km.
        locateAt(52.506, 13.34);
        FilmsListingActivity_v4 a = openFilms(1);
        waitUntil("cinemas", () -> texts(a).contains("Zoo Palace"));
        tap(cinemas(a).findViewById(R.id.venues_search));
        ((EditText) cinemas(a).findViewById(R.id.search_edit_text)).setText("cub");
        // Lets the search debounce timer run so the typed query is actually sent.
        wait(800);
        waitUntil("search results", () -> texts(a).contains("Cubix") && !texts(a).contains("Zoo Palace"));
        tap(cinemas(a).findViewById(R.id.search_icon_close));
        waitUntil("whole list", () -> texts(a).contains("Zoo Palace"));

        tap(cinemas(a).findViewById(R.id.venues_filter));
        View filter = ((FilterFragment) fragment(a.getSupportFragmentManager(), "FilterFragment")).getView();
        // Row 1 of the sort list is the order the next check expects: nearest first.
        tapItem((ListView) filter.findViewById(R.id.filter_sorting_listview), 1);
        waitUntil("nearest first", () -> texts(a).indexOf("Zoo Palace") >= 0 && texts(a).indexOf("Zoo Palace") < texts(a).indexOf("Cubix"));
        // Progress 1 is 1 km; only the cinema near this location may stay.
        dragDistanceTo(filter, 1);
        waitUntil("within 1 km", () -> texts(a).contains("Zoo Palace") && !texts(a).contains("Cubix"));
    }

    /** A page that fails, as when the backend is briefly down, is asked for again on the next scroll. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFailedPageIsAskedForAgain() {
        FilmsListingActivity_v4 a = openWithTwoPages();
        ListView list = list(a);
        // The second page is asked for while the endpoint fails; searches() == 2 counts the first
        // page plus that failed request.
        backend.setDown(SEARCH, true);
        scrollNow(list, 15);
        waitUntil("the failed page", () -> searches() == 2);
        backend.setDown(SEARCH, false);
        // Each poll scrolls again, because a failed page is asked for again only on a scroll; 22
        // rows means both pages are in.
        waitUntil("the page again", () -> {
            scrollNow(list, 15);
            return list.getCount() == 22;
        });
    }

    /** A search page that comes after the search was closed stays out of the whole list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSearchPageThatComesAfterTheSearchClosedIsDropped() {
        // Search "kino" matches the twenty added "Kino" cinemas, so the search also has a second
        // page.
        FilmsListingActivity_v4 a = openWithTwoPages();
        ListView list = list(a);
        tap(cinemas(a).findViewById(R.id.venues_search));
        ((EditText) cinemas(a).findViewById(R.id.search_edit_text)).setText("kino");
        wait(800);
        // Two calls means the whole list's first page plus the search's first page; 15 + 1 rows is
        // one full page.
        waitUntil("the search's first page", () -> searches() == 2 && list.getCount() == 15 + 1);

        scrollNow(list, 15); // the search's second page is on its way
        tap(cinemas(a).findViewById(R.id.search_icon_close));
        // The third call is the search's second page; the test waits for it to be answered after
        // the search was closed.
        waitUntil("its answer", () -> searches() == 3);
        // Extra clock time lets any late answer be applied before the count is checked against the
        // whole list's first page.
        wait(300);
        assertEquals(15 + 1, list.getCount());
    }

    /** After the last page was in, a new sort pages again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aNewSortAfterTheLastPagePagesAgain() {
        FilmsListingActivity_v4 a = openWithTwoPages();
        ListView list = list(a);
        // Scrolling to row 15 asks for the second page; 22 rows means the last page is in.
        scrollNow(list, 15);
        waitUntil("the last page", () -> list.getCount() == 22);

        tap(cinemas(a).findViewById(R.id.venues_filter));
        View filter = ((FilterFragment) fragment(a.getSupportFragmentManager(), "FilterFragment")).getView();
        // A new sort (row 0) must reset paging: a third request, the list back to one page, and
        // scrolling must load the next page again.
        tapItem((ListView) filter.findViewById(R.id.filter_sorting_listview), 0);
        waitUntil("the first page by the new sort", () -> searches() == 3 && list.getCount() == 15 + 1);
        waitUntil("the next page", () -> {
            scrollNow(list, 15);
            return list.getCount() == 22;
        });
    }

    /** The results of a search closed before they came, or its failure, leave the whole list alone. */
    @Test
    public void answersThatComeAfterTheSearchClosedAreDropped() {
        FilmsListingActivity_v4 a = openFilms(1);
        waitUntil("cinemas", () -> texts(a).contains("Cubix"));
        // Runs twice: once with the search answered, once with it failing; each round counts from
        // its own before value.
        for (boolean down : new boolean[] {false, true}) {
            backend.setDown(SEARCH, down);
            long before = searches();
            tap(cinemas(a).findViewById(R.id.venues_search));
            ((EditText) cinemas(a).findViewById(R.id.search_edit_text)).setText("zoo");
            wait(800);
            tap(cinemas(a).findViewById(R.id.search_icon_close));
            waitUntil("the search's answer", () -> searches() > before);
            wait(300);
            assertTrue(texts(a), texts(a).contains("Cubix"));
        }
    }

    /** With no cinema in range, the map stripe opens no map of the earlier ones. */
    @Test
    public void aRangeWithoutCinemasLeavesNoneForTheMap() throws Exception {
        // A location with cinemas in the default range but none within 1 km.
        locateAt(52.45, 13.30);
        FilmsListingActivity_v4 a = openFilms(1);
        waitUntil("cinemas", () -> texts(a).contains("Zoo Palace"));
        tap(cinemas(a).findViewById(R.id.venues_filter));
        dragDistanceTo(((FilterFragment) fragment(a.getSupportFragmentManager(), "FilterFragment")).getView(), 1);
        // The second call is the range-filtered request; its empty answer shows the no-cinemas
        // view.
        waitUntil("no cinemas", () -> searches() == 2 && cinemas(a).findViewById(R.id.venues_no_venues).getVisibility() == View.VISIBLE);

        tap(cinemas(a).findViewById(R.id.venues_show_map));
        // With no cinema in range, the map button must not open the full map.
        assertTrue(fragment(a.getSupportFragmentManager(), "FullMapFragment") == null);
    }

    /** Drags the filter's distance bar to km and lets go. */
    private static void dragDistanceTo(View filter, int km) {
        SeekBar distance = (SeekBar) filter.findViewById(R.id.filter_distance_seekbar);
        // setProgress alone does not call onStopTrackingTouch, so the test calls it through the
        // shadow's listener, as lifting a finger would.
        distance.setProgress(km);
        shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
    }

    private static final String SEARCH = "/api/v1/cinemas.json";

    private long searches() {
        // Counts every recorded call that ends in the cinema path, whether for the whole list or
        // for a search.
        return backend.calls().stream().filter(c -> c.endsWith(SEARCH)).count();
    }

    /** With twenty more cinemas in Berlin, so the list and a search for them have a second page: its first page. */
    private FilmsListingActivity_v4 openWithTwoPages() {
        // i runs from 10 to 29, so 20 cinemas are added. Each one lies i/10000 degrees north of
        // the default location; for example, i = 29 gives 52.5229, about 320 m away.
        for (int i = 10; i < 30; i++) {
            backend.addCinema("ci-kino" + i, "berlin", "Kino " + i, 52.52 + i / 10000.0, 13.405);
        }
        FilmsListingActivity_v4 a = openFilms(1);
        // 15 + 1 rows is what the first page shows before the rest is loaded.
        waitUntil("the first page", () -> list(a).getCount() == 15 + 1);
        return a;
    }

    private static ListView list(FilmsListingActivity_v4 a) {
        return (ListView) cinemas(a).findViewById(R.id.venues_listview);
    }

    /**
     * Returns the first CinemasFragment's view; if there is none, it throws an AssertionError so
     * the test fails with a message.
     */
    static View cinemas(FilmsListingActivity_v4 a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CinemasFragment) return f.getView();
        }
        throw new AssertionError("no cinema list");
    }
}
