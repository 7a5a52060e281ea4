/*
 * Opens the party listing with 22 Berlin parties and checks the title, today label and teaser, a
 * first page of 15 rows ordered by attendance, where the ad row sits, and that scrolling to the
 * end loads the other 7. A second test opens a category with no events today and expects the
 * no-events text.
 */
package com.melravik.client.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;

import org.junit.Test;

/** A category's events for a day (satellite screen → category → listing). */
public class EventsListingTest extends EventsTestCase {

    @Test
    public void listsTodaysEventsOfTheCategoryPagedWithTeaserAndAds() {
        addRooftopParties(); // 22 parties today in Berlin: two pages

        EventsAndVenuesListingActivity_v4 a = openListing("party");

        assertEquals("PARTY", ((TextView) a.findViewById(R.id.events_and_venues_listing_title)).getText().toString());
        assertEquals(a.getString(R.string.today), ((TextView) a.findViewById(R.id.events_calendar)).getText().toString());
        assertTrue(texts(a), texts(a).contains("Tonight at Kraftwerk Club")); // the party teaser
        ListView l = list(a);
        // Footer views are not events, so they are subtracted: 15 events on the first page.
        assertEquals(15, l.getAdapter().getCount() - l.getFooterViewsCount());
        assertTrue(rows(a), rows(a).startsWith("Techno Night\n")); // most attended first
        assertTrue(rows(a).contains("Rooftop Sundowner\n"));
        assertTrue(!rows(a).contains("Isar Beats")); // Munich

        // The ad row shows at position 7, the eighth row, and stays hidden at position 6.
        View adRow = l.getAdapter().getView(7, null, l).findViewById(R.id.ad_view_row);
        assertEquals(View.VISIBLE, adRow.getVisibility());
        assertEquals(View.GONE, l.getAdapter().getView(6, null, l).findViewById(R.id.ad_view_row).getVisibility());

        l.setSelection(14); // scrolling to the end loads the next page
        // The second page brings the count to 22, that is 15 plus 7; with nothing more to load,
        // the footer goes.
        waitUntil("the second page", () -> l.getAdapter().getCount() - l.getFooterViewsCount() == 22);
        assertEquals(0, l.getFooterViewsCount());
    }

    @Test
    public void aDayWithoutEventsShowsTheNoEventsText() {
        EventsAndVenuesListingActivity_v4 a = openListing("fashionandbeauty");
        assertEquals(View.VISIBLE, a.findViewById(R.id.events_no_events).getVisibility());
        // The no-events text is both visible and among the texts the activity shows.
        assertTrue(texts(a).contains(((TextView) a.findViewById(R.id.events_no_events)).getText()));
    }
}
