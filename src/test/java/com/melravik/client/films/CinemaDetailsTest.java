/*
 * Opens the films listing located in Berlin, taps the Zoo Palace cinema and checks its details:
 * address and phone, likes, its movies, and a movie opening its own details. With a signed-in
 * user, the like button toggles between the like and unlike calls, the address offers a dialog
 * that starts a phone call, and the picture opens the map. A last test adds the details directly
 * and taps share before the cinema has come, expecting no share fragment.
 */
package com.melravik.client.films;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.melravik.client.R;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.fragments.CinemaDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A cinema's details and schedule, liking and calling it, its map. */
public class CinemaDetailsTest extends FilmsTestCase {

    /**
     * Whole call strings, matched exactly against the backend's recorded calls.
     */
    private static final String LIKE = "GET api.eventguide.example/api/v1/cinema/ci-zoo-palace/like.json";
    private static final String UNLIKE = "GET api.eventguide.example/api/v1/cinema/ci-zoo-palace/unlike.json";

    @Before
    public void inBerlin() throws Exception {
        locateAt(52.52, 13.405);
    }

    @Test
    public void cinemaShowsAddressLikesAndMoviesThatOpenTheirDetails() {
        FilmsListingActivity_v4 a = openFilms(1);
        CinemaDetailsFragment details = openZooPalace(a);
        String t = texts(a);
        assertTrue(t, t.contains("Hardenbergstr. 29a\n10623 Berlin\nTel. +49 30 1234567"));
        assertTrue(t, t.contains("1 like"));
        assertTrue(t, t.contains("Laugh Track") && t.contains("Paper Planes") && t.contains("Deep Blue"));

        // The movie details go on the activity's fragment manager, not the cinema's.
        tapText(details.getView(), "The Harbour");
        assertNotNull(fragment(a.getSupportFragmentManager(), "MovieDetailsFragment"));
    }

    @Test
    public void likeCallAndMap() {
        signIn();
        FilmsListingActivity_v4 a = openFilms(1);
        CinemaDetailsFragment details = openZooPalace(a);
        tap(details.getView().findViewById(R.id.cinema_details_like));
        waitUntil("like", () -> backend.calls().contains(LIKE));
        // A second tap on the same button sends unlike, so the button toggles.
        tap(details.getView().findViewById(R.id.cinema_details_like));
        waitUntil("unlike", () -> backend.calls().contains(UNLIKE));

        tap(details.getView().findViewById(R.id.location_details_address));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel URI as shown, spaces included.
        assertEquals("tel:+49 30 1234567", call.getData().toString());

        tap(details.getView().findViewById(R.id.location_details_holder_rounded_image_view));
        // The map opens as a child of the cinema details fragment.
        assertNotNull(fragment(details.getChildFragmentManager(), "MapFragment"));
    }

    /** Share, tapped before the cinema's details have come, offers nothing yet. */
    @Test
    public void shareBeforeTheCinemaHasComeOffersNothing() {
        FilmsListingActivity_v4 a = openFilms(1);
        CinemaDetailsFragment.addDetailFragment(a.getSupportFragmentManager(), a.getFragmentContainer(), "ci-zoo-palace");
        // Executing at once gives the fragment a view before its cinema has come, so share is
        // tapped with no data yet.
        a.getSupportFragmentManager().executePendingTransactions();
        CinemaDetailsFragment details = fragment(a.getSupportFragmentManager(), "CinemaDetailsFragment");
        details.getView().findViewById(R.id.cinema_details_share).performClick();
        assertNull(fragment(details.getChildFragmentManager(), "ShareFragment"));
    }

    private static CinemaDetailsFragment openZooPalace(FilmsListingActivity_v4 a) {
        waitUntil("cinemas", () -> texts(a).contains("Zoo Palace"));
        tapText(CinemasListingTest.cinemas(a), "Zoo Palace");
        // The fragment exists right after the tap; waiting for the phone number makes sure it is
        // filled before it is returned.
        CinemaDetailsFragment details = fragment(a.getSupportFragmentManager(), "CinemaDetailsFragment");
        waitUntil("cinema", () -> texts(a).contains("Tel. +49 30 1234567"));
        return details;
    }
}
