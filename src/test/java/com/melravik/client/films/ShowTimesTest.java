/*
 * Checks the show-times browser in a movie's details: its cinema pager, its day pager and its grid
 * of times. Tapping a time opens the share fragment. Moving to another day changes which cinema is
 * centred and how many times are shown. Tapping a cinema opens its details. A second test sets the
 * location flag without a city and expects only the nearby cinemas. browser() waits until the
 * cinema pager has an adapter and laid-out pages before any reading.
 */
package com.melravik.client.films;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.melravik.client.R;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.fragments.CinemaDetailsFragment;
import com.melravik.client.fragments.MovieDetailsFragment;
import com.melravik.client.fragments.ShareFragment;

import org.junit.Before;
import org.junit.Test;

/** A movie's show times by day and cinema (MovieDetailsFilmBrowser). */
public class ShowTimesTest extends FilmsTestCase {

    /**
     * Runs after the base reset; it fixes which cinema is nearest.
     */
    @Before
    public void inBerlin() throws Exception {
        locateAt(52.52, 13.405);
    }

    @Test
    public void showTimesByDayAndCinemaShareATimeAndOpenTheCinema() {
        FilmsListingActivity_v4 a = openFilms(0);
        MovieDetailsFragment details = MovieDetailsTest.openDetails(a, "The Harbour");
        View browser = browser(details);
        GridView times = (GridView) browser.findViewById(R.id.movie_browser_time_table);
        // Today, nearest cinema first.
        assertEquals("Cubix Alexanderplatz", centredCinema(browser));
        // The grid's items are the time strings, earliest first.
        assertEquals("19:00", times.getAdapter().getItem(0));

        // Tapping the first time puts a ShareFragment in the details' child manager, whose text
        // names the title, the day and the time.
        tapItem(times, 0);
        ShareFragment share = fragment(details.getChildFragmentManager(), "ShareFragment");
        assertTrue(share.getShareText(), share.getShareText().contains("The Harbour together Today at 19:00"));

        // Day 4: Cubix no longer shows it.
        ((ViewPager) browser.findViewById(R.id.movie_browser_day_select)).setCurrentItem(4);
        // Runs the main looper so the page change is applied before the cinema pager is read.
        shadowIdle();
        assertEquals("Zoo Palace", centredCinema(browser));
        assertEquals(2, times.getAdapter().getCount());

        // Tapping the centred cinema's name opens its details, with its id in the arguments.
        tapText(browser, "Zoo Palace");
        CinemaDetailsFragment cinema = fragment(a.getSupportFragmentManager(), "CinemaDetailsFragment");
        assertEquals("ci-zoo-palace", cinema.getArguments().getString("cinemaID"));
    }

    @Test
    public void aSetLocationWithoutCityStillAsksForNearbyCinemas() {
        // The location flag is set while no city is stored.
        prefs().setBoolean("setlocation_selected", true);
        FilmsListingActivity_v4 a = openFilms(0);
        View browser = browser(MovieDetailsTest.openDetails(a, "The Harbour"));
        // Berlin's two cinemas; not Munich's.
        assertEquals(2, ((ViewPager) browser.findViewById(R.id.movie_browser_cinema_select)).getAdapter().getCount());
    }

    private static View browser(MovieDetailsFragment details) {
        // A one-slot array lets the lambda store the pager it finds, since a plain local variable
        // could not be assigned inside the lambda.
        ViewPager[] pager = new ViewPager[1];
        waitUntil("show times", () -> (pager[0] = (ViewPager) details.getView().findViewById(R.id.movie_browser_cinema_select)) != null
                && pager[0].getAdapter() != null && pager[0].getChildCount() > 0);
        return details.getView().findViewById(R.id.view_container);
    }

    private static String centredCinema(View browser) {
        ViewPager pager = (ViewPager) browser.findViewById(R.id.movie_browser_cinema_select);
        // The current page is found by a tag equal to its index; getCurrentItem is boxed to an
        // Integer, and tags are compared with equals.
        View page = pager.findViewWithTag(pager.getCurrentItem());
        return ((android.widget.TextView) page.findViewById(R.id.cinema_item)).getText().toString();
    }

    private static void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
