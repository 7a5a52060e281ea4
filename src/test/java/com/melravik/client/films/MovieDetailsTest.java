/*
 * Opens the movies tab (openFilms(0)) and taps a movie into MovieDetailsFragment to check several
 * things: the details text, that the like button's requests round-trip to the backend, that a like
 * made from a cinema's schedule marks no other row of the movie list, and that a poster tap loads
 * the trailer into a child player fragment. openDetails is shared with ShowTimesTest.
 * MoviesListingTest.movies is used to find the movie list.
 */
package com.melravik.client.films;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.cache.CacheHelper;
import com.melravik.client.fragments.CinemaDetailsFragment;
import com.melravik.client.fragments.MovieDetailsFragment;
import com.melravik.client.fragments.YouTubeFragment;

import org.junit.Test;

/** A movie's details, liking it and its trailer. */
public class MovieDetailsTest extends FilmsTestCase {

    /**
     * These are the exact call strings the backend records for this movie id; contains matches
     * whole entries.
     */
    private static final String LIKE = "GET api.eventguide.example/api/v1/movie/mo-velocity/like.json";
    private static final String UNLIKE = "GET api.eventguide.example/api/v1/movie/mo-velocity/unlike.json";

    @Test
    public void detailsShowTheMovieAndTheButtonLikesAndUnlikesIt() {
        // Stores an access token in prefs before the activity starts, so the like requests go out
        // signed in.
        signIn();
        FilmsListingActivity_v4 a = openFilms(0);
        MovieDetailsFragment details = openDetails(a, "Velocity");
        String t = texts(a);
        // The synopsis and a blank line must come first, then the labelled fields in this order.
        assertTrue(t, t.contains("A courier has one night to cross the city.\n\nDirector: Max Speed\nCast: Hero One, Villain Two\n"
                + "Age rating: 16\nRelease: For 1 day in cinemas\nRunning time: 2 h 10 m"));
        assertTrue(t, t.contains("Velocity\nAction / Thriller  \n"));

        View button = details.getView().findViewById(R.id.like_see_button);
        // The first tap likes and the second unlikes; each label check waits until its request is
        // recorded.
        tap(button);
        waitUntil("like", () -> backend.calls().contains(LIKE));
        assertEquals("On my list", ((TextView) details.getView().findViewById(R.id.like_see_button_tv)).getText().toString());
        tap(button);
        waitUntil("unlike", () -> backend.calls().contains(UNLIKE));
        assertEquals("Want to see it", ((TextView) details.getView().findViewById(R.id.like_see_button_tv)).getText().toString());
    }

    @Test
    public void aLikeFromACinemaScheduleIsNotShownOnAnotherRowOfTheList() {
        signIn();
        FilmsListingActivity_v4 a = openFilms(0);
        MovieDetailsFragment harbour = openDetails(a, "The Harbour");
        waitUntil("show times", () -> find(harbour.getView(), "Cubix Alexanderplatz") != null);
        // Tapping the cinema in the show times opens that cinema's details.
        tapText(harbour.getView(), "Cubix Alexanderplatz");
        CinemaDetailsFragment cubix = fragment(a.getSupportFragmentManager(), "CinemaDetailsFragment");
        waitUntil("cinema", () -> find(cubix.getView(), "Velocity") != null);
        // Row 1 of the cinema's schedule; row 1 of the movie list is Laugh Track.
        tapText(cubix.getView(), "The Harbour");
        MovieDetailsFragment details = fragment(a.getSupportFragmentManager(), "MovieDetailsFragment");
        waitUntil("details", () -> details.getView().findViewById(R.id.like_see_button).hasOnClickListeners());
        // The like here is made from the cinema's schedule path, not from the movie list.
        tap(details.getView().findViewById(R.id.like_see_button));
        // Waits on the liked items in the cache rather than on a request.
        waitUntil("like", () -> !CacheHelper.getItemsLiked().isEmpty());
        a.onBackPressed();
        // Lets the back-stack pop finish so the list rows are rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        // Climbs from the title text up to its row, so the indicator is read from the row of
        // another movie at the same position.
        View row = find(MoviesListingTest.movies(a), "Laugh Track");
        while (row.getId() != R.id.movie_listing_row) row = (View) row.getParent();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.movie_listing_attend_indicator).getVisibility());
    }

    @Test
    public void tappingThePosterPlaysTheTrailer() {
        FilmsListingActivity_v4 a = openFilms(0);
        MovieDetailsFragment details = openDetails(a, "Velocity");
        // A tap on the poster must put the player fragment in the details' child fragment manager,
        // with the movie's video id loaded.
        tap(details.getView().findViewById(R.id.film_details_poster_image_view));
        YouTubeFragment player = fragment(details.getChildFragmentManager(), "YouTubeFragment");
        assertEquals("dQw4w9WgXcQ", player.getLoadedVideoId());
    }

    /** Taps the movie's row in the list and waits for its details. */
    static MovieDetailsFragment openDetails(FilmsListingActivity_v4 a, String title) {
        // The title must be in the list before it can be tapped.
        waitUntil("movies", () -> texts(a).contains(title));
        tapText(MoviesListingTest.movies(a), title);
        MovieDetailsFragment details = fragment(a.getSupportFragmentManager(), "MovieDetailsFragment");
        // The "Running time:" label appears only once the details are filled in.
        waitUntil("details", () -> texts(a).contains("Running time:"));
        return details;
    }
}
