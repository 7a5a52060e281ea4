/*
 * Opens the movies tab (openFilms(0)) and checks several things: the rows of the movies now
 * showing and their order, title search, search answers that come after the search was closed, and
 * the filter's sort, 3D/IMAX, time of day and genre options. Each test waits for the list text and
 * then works the search field or the FilterFragment. For searches, it counts "/movies.json" calls
 * with searches() to know when an answer has arrived. movies() is also used by MovieDetailsTest to
 * find the list.
 */
package com.melravik.client.films;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.melravik.client.R;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.fragments.FilterFragment;
import com.melravik.client.fragments.MovieFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The movies now showing, their search and their filter. */
public class MoviesListingTest extends FilmsTestCase {

    @Test
    public void moviesNowShowingAreListedNewestFirst() {
        FilmsListingActivity_v4 a = openFilms(0);
        waitUntil("movies", () -> texts(a).contains("Velocity"));
        String t = texts(a);
        // Each row gives, line by line, the title, today's times, the genres and then how long it
        // stays in cinemas.
        assertTrue(t, t.contains("Velocity\nToday 16:00, 21:00, 22:00\naction, thriller\n1\nFor 1 day in cinemas"));
        assertTrue(t, t.contains("Laugh Track\nToday 15:00, 18:00, 22:30\ncomedy\nFor 4 days in cinemas"));
        // Checks the order of the two rows in the whole text.
        assertTrue(t, t.indexOf("Velocity") < t.indexOf("Laugh Track"));
        // A seeded movie that must not be listed as now showing.
        assertFalse(t, t.contains("Deep Blue"));
    }

    @Test
    public void searchFindsMoviesByTitle() {
        FilmsListingActivity_v4 a = openFilms(0);
        waitUntil("movies", () -> texts(a).contains("Velocity"));
        View movies = movies(a);
        tap(movies.findViewById(R.id.events_search));
        ((EditText) movies.findViewById(R.id.search_edit_text)).setText("harb");
        // Lets the search debounce timer run so the query is sent.
        wait(800);
        waitUntil("search results", () -> texts(a).contains("The Harbour") && !texts(a).contains("Velocity"));
    }

    /** A search page that comes after the search was closed stays out of the whole list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSearchPageThatComesAfterTheSearchClosedIsDropped() {
        // Twenty extra movies at one cinema give both the whole list and a "night show" search
        // more than one page.
        for (int i = 10; i < 30; i++) {
            backend.addMovie("mo-night" + i, "Night Show " + i, "ci-zoo-palace");
        }
        FilmsListingActivity_v4 a = openFilms(0);
        ListView list = (ListView) movies(a).findViewById(R.id.events_listview);
        // More than 15 rows means the first page is in; whole keeps that count so it can be
        // compared at the end.
        waitUntil("the first page", () -> list.getCount() > 15);
        int whole = list.getCount();
        tap(movies(a).findViewById(R.id.events_search));
        ((EditText) movies(a).findViewById(R.id.search_edit_text)).setText("night show");
        wait(800);
        // Two calls means the whole list's first page plus the search's first page.
        waitUntil("the search's first page", () -> searches() == 2 && texts(a).contains("Night Show"));

        // Scrolling to the last row asks for the search's second page, the third call.
        scrollNow(list, list.getCount() - 1); // the search's second page is on its way
        tap(movies(a).findViewById(R.id.search_icon_close));
        waitUntil("its answer", () -> searches() == 3);
        wait(300);
        // The late search page must leave the whole list at its earlier size.
        assertEquals(whole, list.getCount());
    }

    /** The results of a search closed before they came leave the whole list alone. */
    @Test
    public void resultsThatComeAfterTheSearchClosedAreDropped() {
        FilmsListingActivity_v4 a = openFilms(0);
        waitUntil("movies", () -> texts(a).contains("Velocity"));
        tap(movies(a).findViewById(R.id.events_search));
        ((EditText) movies(a).findViewById(R.id.search_edit_text)).setText("harb");
        wait(800);
        tap(movies(a).findViewById(R.id.search_icon_close));
        // At least two calls means the search request was answered, even though the search was
        // closed before the answer came.
        waitUntil("the search's answer", () -> searches() >= 2);
        wait(300);
        assertTrue(texts(a), texts(a).contains("Velocity"));
    }

    private long searches() {
        // Matches both the listing and the search requests, since both end in "/movies.json".
        return backend.calls().stream().filter(c -> c.endsWith("/movies.json")).count();
    }

    @Test
    public void filterSortsByNameAndKeepsImaxMovies() {
        FilmsListingActivity_v4 a = openFilms(0);
        waitUntil("movies", () -> texts(a).contains("Velocity"));
        View filter = openFilter(a);
        // Sort row 0 orders by name, so the title starting with L must come before the one
        // starting with V.
        tapItem((ListView) filter.findViewById(R.id.filter_sorting_listview), 0);
        waitUntil("sorted by name", () -> texts(a).indexOf("Laugh Track") >= 0
                && texts(a).indexOf("Laugh Track") < texts(a).indexOf("Velocity"));
        // Row 0 of the 3D/IMAX list keeps only the movie that has such a screening.
        tapItem((ListView) filter.findViewById(R.id.filter_3d_or_imax_listview), 0);
        waitUntil("IMAX only", () -> texts(a).contains("Velocity") && !texts(a).contains("Laugh Track"));
    }

    @Test
    public void timeOfDayKeepsTheMoviesShownFromThen() {
        FilmsListingActivity_v4 a = openFilms(0);
        waitUntil("movies", () -> texts(a).contains("Velocity"));
        SeekBar time = (SeekBar) openFilter(a).findViewById(R.id.filter_time_seekbar);
        // By the expected text, progress 40 starts the day at 21:00: earlier times drop out of a
        // row, and movies with no later time drop out of the list.
        time.setProgress(40);
        shadowOf(time).getOnSeekBarChangeListener().onStopTrackingTouch(time);
        waitUntil("from 21:00", () -> texts(a).contains("Velocity\nToday 21:00, 22:00") && !texts(a).contains("The Harbour"));
    }

    @Test
    public void clearingEveryGenreListsAllMoviesAgain() {
        FilmsListingActivity_v4 a = openFilms(0);
        waitUntil("movies", () -> texts(a).contains("Velocity"));
        ListView genres = (ListView) openFilter(a).findViewById(R.id.filter_genres_listview);
        // The first tap selects genre row 0 (dramas); the second clears it, and with no genre set
        // every movie is listed again.
        tapItem(genres, 0);
        waitUntil("dramas", () -> texts(a).contains("The Harbour") && !texts(a).contains("Velocity"));
        tapItem(genres, 0);
        waitUntil("every movie", () -> texts(a).contains("The Harbour") && texts(a).contains("Velocity"));
    }

    /**
     * Returns the first MovieFragment's view; if there is none, it throws an AssertionError.
     */
    static View movies(FilmsListingActivity_v4 a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MovieFragment) return f.getView();
        }
        throw new AssertionError("no movie list");
    }

    private static View openFilter(FilmsListingActivity_v4 a) {
        tap(movies(a).findViewById(R.id.events_filter));
        FilterFragment f = fragment(a.getSupportFragmentManager(), "FilterFragment");
        return f.getView();
    }
}
