/*
 * Exercises My Vyda as a logged-in user against the test case's backend. Each test starts logged
 * out: loggedOut clears the Facebook session, the flags, the stored config and the service. logIn
 * then loads Berlin's config and logs in through LoginCommand, and openMyVyda starts the activity
 * and waits for its pager adapter. Helpers find visible texts, tap them as a user would, pick list
 * rows and sections, and count rows behind header or footer wrappers. Other helpers check the
 * backend's call log, whose entries read as a method followed by host and path. asUser drives the
 * backend directly to add RSVPs or likes for 20 events before the app logs in.
 */
package com.melravik.client.myvyda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melravik.client.AppTestCase;
import com.melravik.client.R;
import com.melravik.client.activity.MyVydaActivity;
import com.melravik.client.activity.SettingsActivity_v4;
import com.melravik.client.backend.command.ActivityStreamCommand;
import com.melravik.client.backend.command.LoginCommand;
import com.melravik.client.backend.model.NewsFeedModel;
import com.melravik.client.backend.model.UserData;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.localnotifications.MyVydaService;
import com.melravik.client.utils.Functions;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.Api;

/** My Vyda as a logged-in user: friends, events, favourites, user details, timeline, news counter, Facebook. */
public class MyVydaTest extends AppTestCase {

    /**
     * The application context all helpers use to reach PrefManager, DataContext and the service.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so the Facebook session, preferences and service left by one test do
     * not carry into the next.
     */
    @Before
    public void loggedOut() {
        if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
        PrefManager p = PrefManager.getInstance(ctx);
        p.setBoolean("logged_fb", false);
        p.setBoolean("update_my_events", false);
        // Clearing config makes the wait in logIn see a newly loaded config rather than one an
        // earlier test stored.
        p.setString("config", null);
        Functions.clearService(ctx);
    }

    /** Loads the city config as the start does, then logs in as the login screen does. */
    private void logIn(String email, String password) {
        // Berlin's coordinates as strings; login only starts once this call has stored a config.
        DataContext.getInstance(ctx).init("52.52", "13.405", true, false);
        waitUntil("config", () -> PrefManager.getInstance(ctx).getString("config") != null);
        // A one-element array lets the callback report completion, since an anonymous class can
        // only capture effectively final locals.
        final boolean[] done = {false};
        LoginCommand.post(ctx, email, password, "en", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The body is parsed as UserData and kept in DataContext; its access token is then
                // stored as the login.
                DataContext.getInstance(ctx).setUserData(new Gson().fromJson(responseString, UserData.class));
                PrefManager.getInstance(ctx).logIn(DataContext.getInstance(ctx).getUserData().getAccessToken(), false);
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A refused login fails the test with the server's answer instead of leaving done
                // false.
                throw new AssertionError("login failed: " + responseString);
            }
        });
        waitUntil("login", () -> done[0]);
    }

    private MyVydaActivity openMyVyda(Intent intent) {
        MyVydaActivity a = start(MyVydaActivity.class, intent);
        ViewPager pager = (ViewPager) a.findViewById(R.id.my_vyda_view_pager);
        // Tests read the pages only after this wait, which ends once the pager has an adapter.
        waitUntil("the My Vyda pages", () -> pager.getAdapter() != null);
        return a;
    }

    private static void waitForText(MyVydaActivity a, String text) {
        // The quoted text goes into the wait's label, so a timeout names what never showed.
        waitUntil("\"" + text + "\" on screen", () -> texts(a).contains(text));
    }

    /** The visible TextView showing exactly text (under root), or null. */
    private static TextView find(View root, String text) {
        // An invisible view hides its whole subtree, so the search stops at a hidden parent even
        // if a child is marked visible; the first match in depth-first order wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest clickable parent, or the list row holding it. */
    private static void tap(MyVydaActivity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", v);
        // The climb starts at the matched TextView: the first view with a click listener gets
        // performClick, and a view whose parent is an AdapterView is clicked as an item with its
        // position and id instead.
        while (true) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                break;
            }
            v = (View) v.getParent();
        }
        // Runs the looper's pending tasks so the click's effects, such as fragment transactions,
        // are done before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row (a direct child of a list) that shows text. */
    private static View row(MyVydaActivity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /**
     * view is a child index in the buttons container; the tests pass MyVydaActivity's view
     * constants and then find the pager at that same position.
     */
    private static void section(MyVydaActivity a, int view) {
        ((LinearLayout) a.findViewById(R.id.my_vyda_buttons_container)).getChildAt(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches a whole log entry such as GET api.eventguide.example/app/v2/user/newsfeed, not a
     * prefix.
     */
    private boolean called(String call) {
        return backend.calls().contains(call);
    }

    /**
     * logged_fb is false from loggedOut, so the news page must offer the Facebook button and never
     * ask for the newsfeed.
     */
    @Test
    public void withoutFacebookTheFriendsNewsOffersTheFacebookLoginInstead() {
        logIn("anna@example.com", "anna1234");
        MyVydaActivity a = openMyVyda(new Intent());
        section(a, MyVydaActivity.NEWSFEED_VIEW);
        View news = a.findViewById(R.id.timeline_list_view);
        // The button is looked up under the news list's parent, the news page, so the check is
        // about that page only.
        View page = (View) news.getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.my_vyda_facebook_button).getVisibility());
        assertFalse(called("GET api.eventguide.example/app/v2/user/newsfeed"));
    }

    /** 20 of the seed's events. */
    private static final String[] EVENTS = {"ev-vinyl-market", "ev-city-walk", "ev-sundowner", "ev-museum-night",
            "ev-indie-concert", "ev-techno-night", "ev-photo-show", "ev-jazz-brunch", "ev-fashion-show", "ev-salsa",
            "ev-tower-sunset", "ev-house-classics", "ev-karaoke", "ev-symphony", "ev-city-run", "ev-beauty-day",
            "ev-artist-talk", "ev-isar-beats", "ev-cup-final", "ev-rock-the-hall"};

    /** Does to each event what the user does in the app (through the backend stand-in). */
    private void asUser(String email, String password, String method, String action) {
        // Logs in with the backend's answer method, without the app, and takes the access token
        // from the parsed reply.
        String token = new Gson().fromJson(backend.answer(new Api.Call("POST", "api.eventguide.example",
                "/api/userapp/login", params("email", email, "password", password), null)).text(),
                UserData.class).getAccessToken();
        // Each event gets one call of the given method to /app/v2/events/<id>/<action> with the
        // token as its only parameter; the app sees the results later through its own requests.
        for (String id : EVENTS) {
            backend.answer(new Api.Call(method, "api.eventguide.example", "/app/v2/events/" + id + "/" + action,
                    params("accesstoken", token), null));
        }
    }

    @Test
    public void myEventsListTheEventsIAttendPageByPageAndOpenTheirDetails() {
        // Anna goes to 21 events: a page of 15 and one of 6.
        asUser("anna@example.com", "anna1234", "POST", "rsvp-yes");
        logIn("anna@example.com", "anna1234");
        MyVydaActivity a = openMyVyda(new Intent());
        section(a, MyVydaActivity.EVENTS_VIEW);
        assertEquals(MyVydaActivity.EVENTS_VIEW, ((ViewPager) a.findViewById(R.id.my_vyda_view_pager)).getCurrentItem());
        ListView list = (ListView) a.findViewById(R.id.mycluelist_events_list);
        // rows counts the wrapped adapter, so the loading footer does not count toward the 15.
        waitUntil("the first page", () -> rows(list) == 15);
        // Scrolling to the last position asks for the second page, and the wait expects 15 + 6 =
        // 21 rows.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitUntil("the second page", () -> rows(list) == 21);

        // The list goes back to the top so child 0 is the first event row when it is clicked.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("EventDetailsFragment"));
    }

    @Test
    public void myFavouritesListEventsAndVenuesAndOpenTheirDetails() {
        logIn("anna@example.com", "anna1234");
        MyVydaActivity a = openMyVyda(new Intent());
        section(a, MyVydaActivity.FAVORITES_VIEW);
        assertEquals(MyVydaActivity.FAVORITES_VIEW, ((ViewPager) a.findViewById(R.id.my_vyda_view_pager)).getCurrentItem());
        // The event favourites show first; Locations switches to venues.
        waitForText(a, "Indie Rock Concert");
        tap(a, "Locations");
        waitForText(a, "Rooftop Bar");
        tap(a, "Rooftop Bar");
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("VenueDetailsFragment"));
    }

    @Test
    public void friendsListFollowingAndFollowersSearchFollowAndUnfollow() {
        logIn("anna@example.com", "anna1234");
        MyVydaActivity a = openMyVyda(new Intent());
        waitForText(a, "Ben");
        waitForText(a, "David");

        EditText search = (EditText) a.findViewById(R.id.search_edit_text);
        // The focus change is delivered by hand before the text is typed, as a user's tap into the
        // field would.
        search.getOnFocusChangeListener().onFocusChange(search, true);
        search.setText("dav");
        // One second of looper time lets any delayed search request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ben must be gone and David still shown, so the list shows the answer for dav, not a
        // stale list.
        waitUntil("the search answer", () -> !texts(a).contains("Ben") && texts(a).contains("David"));
        a.findViewById(R.id.search_icon_close).performClick();

        tap(a, "Followers");
        waitForText(a, "Clara");
        row(a, "Clara").findViewById(R.id.mycluelist_friend_item_button).performClick();
        // Clara's row button sends a follow for her id, u3.
        waitUntil("the follow", () -> called("POST api.eventguide.example/app/v2/user/following/u3"));

        // Ben's button, for u2, first asks for confirmation; only the confirm button sends the
        // DELETE.
        row(a, "Ben").findViewById(R.id.mycluelist_friend_item_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.confirm_unfollow_confirm).performClick();
        waitUntil("the unfollow", () -> called("DELETE api.eventguide.example/app/v2/user/following/u2"));
    }

    @Test
    public void friendDetailsShowTheirEventsAndWallAndUnfollowThem() {
        logIn("anna@example.com", "anna1234");
        MyVydaActivity a = openMyVyda(new Intent());
        waitForText(a, "Ben");
        tap(a, "Ben");
        waitForText(a, "Salsa Party");
        // Salsa Party comes from Ben's own events request.
        assertTrue(called("GET api.eventguide.example/app/v2/users/u2/events"));
        waitUntil("the follower check", () -> called("GET api.eventguide.example/app/v2/user/followers/u2"));

        // The user's wall, the second section of the details.
        View details = a.getSupportFragmentManager().findFragmentByTag("FriendDetailsFragment").getView();
        ((ViewGroup) details.findViewById(R.id.friend_details_buttons_container)).getChildAt(1).performClick();
        waitUntil("Ben's wall", () -> called("GET api.eventguide.example/app/v2/users/u2/wall"));
        ListView wall = (ListView) details.findViewById(R.id.timeline_list_view);
        // Six rows is Ben's wall without extra likes; with the 20 likes in
        // aUsersWallPagesByItsBeforeCursor it holds 26.
        waitUntil("Ben's wall rows", () -> rows(wall) == 6);

        View follow = details.findViewById(R.id.friend_details_follow_button);
        // The button is waited for rather than assumed, since it only becomes visible once the
        // requests above have answered.
        waitUntil("the follow state", () -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.confirm_unfollow_confirm).performClick();
        waitUntil("the unfollow", () -> called("DELETE api.eventguide.example/app/v2/user/following/u2"));

        // Back on My Vyda the lists are loaded again: Ben is no longer among the people I follow.
        waitUntil("the unfollow answer", () -> PrefManager.getInstance(ctx).getBoolean("update_my_events", false));
        // Leaving waits until update_my_events, which loggedOut set false, has been set by the
        // unfollow answer, so My Vyda is shown again only after that.
        a.onBackPressed();
        View root = a.getWindow().getDecorView();
        // Ben gone while David stays shows the list was reloaded, not merely emptied.
        waitUntil("the reloaded list", () -> find(root, "Ben") == null && find(root, "David") != null);
    }

    @Test
    public void timelineShowsMyWallAndMyFriendsNews() {
        logIn("anna@example.com", "anna1234");
        // With logged_fb true, the news page asks for the feed instead of offering the Facebook
        // login as in the first test.
        PrefManager.getInstance(ctx).setBoolean("logged_fb", true);
        MyVydaActivity a = openMyVyda(new Intent());
        section(a, MyVydaActivity.NEWSFEED_VIEW);
        assertEquals(MyVydaActivity.NEWSFEED_VIEW, ((ViewPager) a.findViewById(R.id.my_vyda_view_pager)).getCurrentItem());
        waitUntil("the news feed", () -> called("GET api.eventguide.example/app/v2/user/newsfeed"));
        waitForText(a, "Ben Schmidt is going to Techno Night");

        // Me switches the timeline from the friends' news to the user's own wall.
        tap(a, "Me");
        waitUntil("my wall", () -> called("GET api.eventguide.example/app/v2/user/wall"));
        waitForText(a, "Long Night of Museums");
    }

    @Test
    public void aUsersWallPagesByItsBeforeCursor() {
        // Ben likes 20 more events: his wall has 26 items, one more page than the 25 shown first.
        asUser("ben@example.com", "ben12345", "PUT", "like");
        logIn("anna@example.com", "anna1234");
        MyVydaActivity a = openMyVyda(new Intent());
        waitForText(a, "Ben");
        tap(a, "Ben");
        View details = a.getSupportFragmentManager().findFragmentByTag("FriendDetailsFragment").getView();
        // The wall list must exist before its section button is clicked and the list is read.
        waitUntil("the details' pages", () -> details.findViewById(R.id.timeline_list_view) != null);
        ((ViewGroup) details.findViewById(R.id.friend_details_buttons_container)).getChildAt(1).performClick();
        ListView wall = (ListView) details.findViewById(R.id.timeline_list_view);
        // The first page holds 25 of Ben's 26 items.
        waitUntil("the first page", () -> rows(wall) == 25);

        // Scrolling to the end, onto the loading row, asks for the next page, which brings the
        // last item.
        wall.setSelection(wall.getAdapter().getCount() - 1);
        waitUntil("the second page", () -> rows(wall) == 26);
        // Past the oldest item the answer is empty: the loading row goes and no more is asked for.
        wall.setSelection(wall.getAdapter().getCount() - 1);
        waitUntil("the end of the wall", () -> wall.getFooterViewsCount() == 0);
        // Three wall requests: the first page, the one-item page and the empty answer that ends
        // paging.
        assertEquals(3, backend.calls().stream().filter(x -> x.endsWith("/users/u2/wall")).count());
        assertEquals(26, rows(wall));
    }

    private static int rows(ListView list) {
        // A list with header or footer views wraps its adapter in a HeaderViewListAdapter, and
        // counting the wrapped one leaves the loading row out; a list without an adapter counts as
        // 0.
        if (list.getAdapter() instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
        }
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static Map<String, String> params(String... keyValues) {
        // Keys and values alternate, so params("accesstoken", t) gives {accesstoken=t}; an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        return m;
    }

    @Test
    public void newsCounterCountsNewFeedItemsAndOpensTheNewsFeed() {
        logIn("anna@example.com", "anna1234");
        final NewsFeedModel[] feed = {null};
        // Fetches up to 50 feed items as the app does, so the test knows their ids; failures are
        // ignored and would show only as the wait below not ending.
        ActivityStreamCommand.getNewsfeed(ctx, "", "50", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                feed[0] = new Gson().fromJson(responseString, NewsFeedModel.class);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
        waitUntil("the feed", () -> feed[0] != null);
        // The last check saw the third item as the newest: two are new since.
        PrefManager.getInstance(ctx).setString("newestFriend", feed[0].getItems().get(2).getId());

        // Started again by a second main screen: still one count an hour.
        ServiceController<MyVydaService> service = Robolectric.buildService(MyVydaService.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        // Advancing an hour lets the service's check run; the expected count is 2 because items 0
        // and 1 are newer than the stored item 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        waitUntil("the count", () -> PrefManager.getInstance(ctx).getInt("newNewsFeedCount", 0) == 2);
        service.destroy();
        // The call count is taken after destroy, and two more hours must add no calls.
        int calls = backend.calls().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals("no more counting once stopped", calls, backend.calls().size());

        SettingsActivity_v4 settings = start(SettingsActivity_v4.class, new Intent());
        // The side menu shows the stored newNewsFeedCount of 2 on a visible counter.
        TextView counter = (TextView) settings.findViewById(R.id.side_menu_notification_counter);
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("2", counter.getText().toString());
        settings.findViewById(R.id.side_menu_top_part).performClick();
        Intent next = nextStarted(settings);
        assertEquals(MyVydaActivity.class.getName(), next.getComponent().getClassName());
        // The intent from the menu is opened as it is, so its own extras must select the news
        // page.
        MyVydaActivity a = openMyVyda(next);
        assertEquals(MyVydaActivity.NEWSFEED_VIEW, ((ViewPager) a.findViewById(R.id.my_vyda_view_pager)).getCurrentItem());
    }

    @Test
    public void facebookConnectFromMyVydaThenInviteFacebookFriends() {
        // A newly added account, so My Vyda shows the prompt to connect with Facebook.
        backend.addAccount("fiona@example.com", "fiona123", "Fiona", "Booker");
        logIn("fiona@example.com", "fiona123");
        MyVydaActivity a = openMyVyda(new Intent());
        waitForText(a, "Connect with Facebook");
        tap(a, "Connect with Facebook");
        // The Facebook login is finished once logged_fb turns true, and the backend must have had
        // the facebook/register call.
        waitUntil("the Facebook login", () -> PrefManager.getInstance(ctx).getBoolean("logged_fb", false));
        assertTrue(called("POST api.eventguide.example/api/userapp/facebook/register"));

        // A new activity is opened so its page is built with logged_fb set, which shows the invite
        // entry.
        MyVydaActivity again = openMyVyda(new Intent());
        waitForText(again, "Invite your Facebook friends");
        tap(again, "Invite your Facebook friends");
        assertEquals(ctx.getString(R.string.invite_facebook_friends_sent), ShadowToast.getTextOfLatestToast());
    }

    /** Left before its answers came, My Vyda loads its sections anew when it is shown again. */
    @Test
    public void leftBeforeTheAnswersMyVydaLoadsWhenShownAgain() {
        logIn("anna@example.com", "anna1234");
        // The activity is built by hand to control when it resumes: it is created, started and
        // post-created but not yet resumed.
        ActivityController<MyVydaActivity> c = Robolectric.buildActivity(MyVydaActivity.class, new Intent()).create().start().postCreate(null);
        MyVydaActivity a = c.get();
        // Shown, so the requests go out, and left before the main thread lets in any answer.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        // The wait ends only when one second of real time has passed, while the activity stays
        // paused.
        long end = System.currentTimeMillis() + 1000;
        waitUntil("the answers, while away", () -> System.currentTimeMillis() > end);
        // Resumed and made visible again; Ben must appear, so the sections load again after the
        // return.
        c.resume().visible();
        waitUntil("the My Vyda pages", () -> ((ViewPager) a.findViewById(R.id.my_vyda_view_pager)).getAdapter() != null);
        waitForText(a, "Ben");
    }

    /** A tap on the friends list's loading row, below a full page, opens nothing. */
    @Test
    public void tappingTheFriendsLoadingRowOpensNothing() {
        // With 13 more accounts the friends list reaches a full page of 15 and keeps a loading
        // row.
        for (int i = 0; i < 13; i++) backend.addAccount("p" + i + "@example.com", "pass1234", "P" + i, "Q");
        logIn("anna@example.com", "anna1234");
        MyVydaActivity a = openMyVyda(new Intent());
        ListView list = (ListView) a.findViewById(R.id.myClueListFriendsList);
        waitUntil("a full page of friends", () -> rows(list) == 15 && list.getFooterViewsCount() == 1);
        // The footer is the adapter's last position; a null view is passed, and a click there must
        // not open friend details.
        int footer = list.getAdapter().getCount() - 1;
        list.performItemClick(null, footer, list.getItemIdAtPosition(footer));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("FriendDetailsFragment"));
    }
}
