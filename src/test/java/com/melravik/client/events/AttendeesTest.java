/*
 * Tests an event's attendee list. Twenty-three added accounts RSVP to the first party, then a
 * logged-in user opens its details and taps the grid's last cell to open the attendees fragment.
 * The test checks the header, that a friend comes first, that the list pages to its end, and that
 * a row opens that person's details. attendees, list and count look up the fragment and its list
 * and count the rows without the footer.
 */
package com.melravik.client.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.fragments.AttendeesFragment;
import com.melravik.client.fragments.EventDetailsFragment;

import org.junit.Test;

/** Who attends (listing → row → details → the attendee grid's "more" cell). */
public class AttendeesTest extends EventsTestCase {

    @Test
    public void attendeesListFriendsFirstPageByPageAndOpenAUser() {
        // Techno Night: Anna (Ben's friend), Ben, David and 23 more: 25 others, more than one page
        for (int i = 1; i <= 23; i++) {
            String token = backend.addAccount("guest" + i + "@example.com", "guest1234", "Guest", "No" + i);
            // Each added account RSVPs with its own token.
            call("POST", "/app/v2/events/ev-techno-night/rsvp-yes", token);
        }
        logIn("ben@example.com", "ben12345");
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        EventDetailsFragment d = openDetails(a, 0);
        // The count shown covers the three existing attendees plus the 23 added: 26.
        assertEquals("26 going", text(d, R.id.new_event_details_attends_count).getText().toString());
        GridView grid = (GridView) d.getView().findViewById(R.id.event_details_attends_grid);
        // The grid holds six cells, and the last one, at index 5, opens the full list.
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5); // "more"

        // Waits, in order, for the fragment, its view, the list's adapter and a header ending in
        // the ATTENDS string.
        waitUntil("the attendees", () -> attendees(a) != null && attendees(a).getView() != null
                && list(attendees(a)).getAdapter() != null
                && text(attendees(a), R.id.attendees_header).getText().toString().endsWith(a.getString(R.string.ATTENDS)));
        Fragment f = attendees(a);
        ListView l = list(f);
        assertEquals("26 " + a.getString(R.string.ATTENDS), text(f, R.id.attendees_header).getText().toString());
        // Row 0 holds the friend, listed ahead of the others.
        assertEquals("Anna", ((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.mycluelist_friend_item_title)).getText().toString());
        // The first page holds 25 rows, not counting the footer.
        waitUntil("the first page of others", () -> count(l) == 25);
        // Selecting the last of the 25 rows reaches the end of the list, which loads the next
        // page.
        l.setSelection(24); // the end of the list: the next page
        // All 26 are loaded, and the footer is gone once nothing more remains.
        waitUntil("every attendee", () -> count(l) == 26 && l.getFooterViewsCount() == 0);

        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        waitUntil("Anna's details", () -> a.getSupportFragmentManager().findFragmentByTag("FriendDetailsFragment") != null);
        Fragment anna = a.getSupportFragmentManager().findFragmentByTag("FriendDetailsFragment");
        // The tap passes the attendee's full name and id to the details fragment as arguments.
        assertEquals("Anna Becker", anna.getArguments().getString("friendName"));
        assertEquals("u1", anna.getArguments().getString("friendID"));
    }

    private static AttendeesFragment attendees(EventsAndVenuesListingActivity_v4 a) {
        return (AttendeesFragment) a.getSupportFragmentManager().findFragmentByTag("AttendeesFragment");
    }

    private static ListView list(Fragment f) {
        return (ListView) f.getView().findViewById(R.id.attendees_listview);
    }

    private static int count(ListView l) {
        // Row count minus the footer, which the list keeps while more pages may follow.
        return l.getAdapter().getCount() - l.getFooterViewsCount();
    }
}
