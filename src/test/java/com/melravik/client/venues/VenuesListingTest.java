package com.melravik.client.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;

import org.junit.Test;

/** The listing's venues page: the list, its rows and the static-map stripe. */
public class VenuesListingTest extends VenuesTestCase {

    @Test
    public void browsesTheCategorysVenuesNearestFirstWithDistanceAndLikes() {
        EventsAndVenuesListingActivity_v4 a = openPartyVenues();

        assertEquals("Rooftop Bar\nKraftwerk Club\n", names(a));
        View rooftop = row(a, "Rooftop Bar");
        assertEquals("0.1 km", ((TextView) rooftop.findViewById(R.id.venues_list_item_distance)).getText().toString());
        TextView likes = (TextView) rooftop.findViewById(R.id.venue_list_likes_nr_text_view);
        assertEquals("1", likes.getText().toString().trim());
        assertEquals(View.VISIBLE, likes.getVisibility());
        assertEquals(View.GONE, rooftop.findViewById(R.id.venue_list_friends_nr_text_view).getVisibility());
        // Nobody likes the Kraftwerk Club: no "0" is shown.
        assertEquals(View.INVISIBLE, row(a, "Kraftwerk Club").findViewById(R.id.venue_list_likes_nr_text_view).getVisibility());
        assertTrue(backend.calls().contains("GET api.eventguide.example/app/v2/venues/search"));
    }
}
