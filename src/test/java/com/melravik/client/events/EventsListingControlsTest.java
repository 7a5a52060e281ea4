/*
 * Works the listing's top-bar controls and checks the rows each leaves: the calendar's day pick,
 * the search with its typing delay, the filter's sorting, distance and from-today switch, and the
 * category chooser. Three search tests close the search, or the whole listing, while a search
 * still waits or runs, and check that its late result never replaces the restored full list.
 * Search traffic is counted by backend calls whose path ends in /events/search.
 */
package com.melravik.client.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;

import org.junit.Test;


/** The listing's day, search, filter and category (listing → its top bar). */
public class EventsListingControlsTest extends EventsTestCase {

    @Test
    public void pickingADayInTheCalendarListsThatDay() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        pickDay(a, 1);

        // Tomorrow only Salsa Party is listed; pickDay calls the calendar's date listener by
        // reflection, as a tap would.
        waitUntil("tomorrow's parties", () -> rows(a).equals("Salsa Party\n"));
        // Picking a day closes the calendar fragment and sets the day label to the tomorrow
        // string.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("EventsCalendarFragment"));
        assertEquals(a.getString(R.string.tomorrow), ((TextView) a.findViewById(R.id.events_calendar)).getText().toString());
    }

    @Test
    public void searchReplacesTheListAndClosingRestoresIt() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        String all = rows(a);
        a.findViewById(R.id.events_search).performClick();
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("sundown");
        // 800 ms passes the 750 ms wait after typing, so the search is sent.
        later(800);
        waitUntil("the results", () -> rows(a).equals("Rooftop Sundowner\n"));

        a.findViewById(R.id.search_icon_close).performClick();
        later(800);
        // Closing restores exactly the rows from before; the next check makes sure those rows were
        // not empty, so the comparison means something.
        assertEquals(all, rows(a));
        assertTrue(all, all.contains("Techno Night"));
    }

    /** A search page that comes after the search was closed stays out of the whole list. */
    @Test
    public void aSearchPageThatComesAfterTheSearchClosedIsDropped() {
        // With twenty more rooftop parties, the search for rooftop finds more than one 15-row
        // page.
        addRooftopParties();
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        String all = rows(a);
        a.findViewById(R.id.events_search).performClick();
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("rooftop");
        later(800);
        // Waits for two search calls and a first page led by a Rooftop event.
        waitUntil("the search's first page", () -> searches() == 2 && rows(a).startsWith("Rooftop"));

        // Row 14 is the last of a 15-row page, so scrolling there asks for the next page; the
        // search closes before it comes.
        scrollNow(list(a), 14); // the search's second page is on its way
        a.findViewById(R.id.search_icon_close).performClick();
        // Waits for the third search call, then 300 ms let its result be handled; the full list
        // must be unchanged.
        waitUntil("its answer", () -> searches() == 3);
        later(300);
        assertEquals(all, rows(a));
    }

    /** The results of a search closed before they came leave the whole list alone. */
    @Test
    public void resultsThatComeAfterTheSearchClosedAreDropped() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        String all = rows(a);
        // The count before typing lets the wait below spot just this search's call.
        long before = searches();
        a.findViewById(R.id.events_search).performClick();
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("sundown");
        later(800);
        // Closed right after the typing delay ran, before the answer is handled.
        a.findViewById(R.id.search_icon_close).performClick();
        waitUntil("the search's answer", () -> searches() > before);
        later(300);
        assertEquals(all, rows(a));
    }

    private long searches() {
        return backend.calls().stream().filter(c -> c.endsWith("/events/search")).count();
    }

    /** Leaving the listing while a typed search still waits its 750 ms is quiet. */
    @Test
    public void leavingWhileASearchWaitsIsQuiet() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        a.findViewById(R.id.events_search).performClick();
        later(600); // the search bar grows
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("sun");
        // The listing is destroyed while the 750 ms still run; the next 800 ms let the delayed
        // search fire after that, and the test passes if nothing throws. The closeListing run
        // after the test then finds nothing to close.
        closeListing();
        later(800);
    }

    @Test
    public void filterSortsLimitsTheDistanceAndShowsFromToday() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        assertEquals("Techno Night\nRooftop Sundowner\n", rows(a)); // by attendance
        a.findViewById(R.id.events_filter).performClick();
        // The filter's views come asynchronously, so the sorting list is waited for.
        waitUntil("the filter", () -> a.findViewById(R.id.filter_sorting_listview) != null);

        ListView sorts = (ListView) a.findViewById(R.id.filter_sorting_listview);
        sorts.performItemClick(sorts.getAdapter().getView(0, null, sorts), 0, 0); // Name
        waitUntil("sorted by name", () -> rows(a).equals("Rooftop Sundowner\nTechno Night\n"));
        assertEquals(0, list(a).getFooterViewsCount()); // one short page: nothing more to load

        SeekBar km = (SeekBar) a.findViewById(R.id.filter_distance_seekbar);
        // setProgress alone never calls onStopTrackingTouch, which a drag would, so the listener's
        // stop callback is called by hand to apply the 2 km limit.
        km.setProgress(2);
        shadowOf(km).getOnSeekBarChangeListener().onStopTrackingTouch(km);
        // Techno Night, about 2.8 km away, drops out; Rooftop Sundowner is within 2 km.
        waitUntil("within 2 km", () -> rows(a).equals("Rooftop Sundowner\n"));

        a.findViewById(R.id.filter_show_from_today).performClick(); // on: from today
        waitUntil("today's", () -> rows(a).equals("Rooftop Sundowner\n"));
        a.findViewById(R.id.filter_show_from_today).performClick(); // off: every day ahead
        // Switching off brings later days back, with Salsa Party from tomorrow among them.
        waitUntil("every day ahead", () -> rows(a).contains("Salsa Party\n") && rows(a).contains("Karaoke Night\n"));
    }

    @Test
    public void choosingAnotherCategoryOpensItsListing() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        a.findViewById(R.id.events_and_venues_choose_category).performClick();
        waitUntil("the chooser", () -> a.findViewById(R.id.category_chooser_list_view) != null);
        ListView chooser = (ListView) a.findViewById(R.id.category_chooser_list_view);
        assertEquals(7, chooser.getAdapter().getCount());
        View concerts = null;
        // Only rows laid out on screen are searched; the assert after the loop checks that
        // Concerts was among them.
        for (int i = 0; i < chooser.getChildCount(); i++) {
            TextView name = (TextView) chooser.getChildAt(i).findViewById(R.id.category_chooser_item_name);
            if (name.getText().toString().equals("Concerts")) concerts = chooser.getChildAt(i);
        }
        assertNotNull(concerts);
        concerts.performClick();

        // Choosing a category starts a new listing for it and finishes this one.
        Intent next = nextStarted(a);
        assertEquals("concert", next.getStringExtra("categoryCode"));
        assertTrue(a.isFinishing());
        // The new listing is built from the started intent, so it gets the concert category code.
        EventsAndVenuesListingActivity_v4 b = start(EventsAndVenuesListingActivity_v4.class, next);
        waitUntil("concerts", () -> rows(b).contains("Indie Rock Concert\n"));
        assertFalse(rows(b).contains("Techno Night"));
    }
}
