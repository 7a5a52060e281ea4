/*
 * Shows an activity timeline in a list that loads more pages as the user scrolls near its end.
 * Nested in FriendDetailsFragment, it shows that friend's wall; otherwise a switcher picks between
 * the user's own wall and the friends newsfeed, and the newsfeed loads only with a Facebook login.
 * Each page request goes out from getDataFromAPI with the before cursor, and its response reaches
 * handler through handlerFor. addItemsToList then either makes the first page the shown tab's
 * content and rebuilds the list through initList, or appends the page to the adapter. flagLoading
 * keeps one load in flight, and requestGeneration drops responses to requests that were
 * superseded.
 */
package com.melravik.client.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.TimelineAdapter_v4;
import com.melravik.client.backend.command.ActivityStreamCommand;
import com.melravik.client.backend.model.NewsFeedModel;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.FacebookHelper;
import com.melravik.client.utils.Functions;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MyCluelistTimelineFragment extends Fragment {

    @InjectView(R.id.timeline_list_view)
    ListView_v4 timelineListView;

    @InjectView(R.id.timeline_me_text_view)
    TextView meTextView;

    @InjectView(R.id.timeline_friends_text_view)
    TextView friendsTextView;

    @InjectView(R.id.empty_list_text_view)
    TextView emptyText;

    @InjectView(R.id.my_vyda_facebook_button)

    RelativeLayout fbButton;

    @InjectView(R.id.attendee_see_events)
    TextView attendeSeeEventsTextView;

    @InjectView(R.id.timeline_switcher)
    LinearLayout switcher;

    /**
     * Null means the shown tab has no page yet. initList then requests the first page, and
     * addItemsToList treats the next response as that first page.
     */
    private TimelineAdapter_v4 adapter;

    /**
     * Progress row below the items while more pages may come. It is removed when a page comes back
     * empty or a request fails.
     */
    private View footerView;
    /**
     * Heading row used only on a friend's timeline, where it holds the user's name.
     */
    private LinearLayout headerView;

    /**
     * The friends and own-wall feeds are static, so every instance of this fragment shares them,
     * and they outlive the fragment's views. The user feed and name belong to each instance.
     */
    private static NewsFeedModel friendsContent;
    private static NewsFeedModel myContent;
    private NewsFeedModel userContent;
    /**
     * Set in onViewCreated from whether the parent fragment is FriendDetailsFragment. True selects
     * the friend's wall and hides the switcher.
     */
    private boolean userTimeline;
    private String userName;
    /**
     * Paging cursor sent with each request. It is the text after "before=" in the feed's prev
     * link, with %3D, %2B and %2F turned back into =, + and /, and it is empty when that link is
     * missing.
     */
    private String before = "";
    /**
     * Page size, sent as text with every request.
     */
    private int limit = 25;
    /**
     * True while a request is in flight. After an empty page it stays true, so scrolling asks for
     * nothing more until a tab switch or a new view resets it.
     */
    private boolean flagLoading = false;
    /**
     * Number of the latest page request or tab switch. Only responses to that request are applied.
     */
    private int requestGeneration = 0;

    public static MyCluelistTimelineFragment newInstance(NewsFeedModel _friendsContent, NewsFeedModel _myContent, NewsFeedModel _userContent, String _userName) {
        // The friends and own-wall feeds are filled only if still null, so the first non-null
        // values stay until setFriendsContent or setMyContent replace them. The user feed and name
        // are kept in the new instance's arguments.
        if (friendsContent == null)
            friendsContent = _friendsContent;
        if (myContent == null)
            myContent = _myContent;
        MyCluelistTimelineFragment fragment = new MyCluelistTimelineFragment();
        Bundle args = new Bundle();
        // Gson writes a null feed as "null", which onCreate reads back as null. The friend's
        // timeline then starts without content and requests its first page.
        args.putString("userContent", new Gson().toJson(_userContent));
        args.putString("userName", _userName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them.
     * State passes through the arguments instead.
     */
    public MyCluelistTimelineFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, userContent and userName stay null.
            userContent = new Gson().fromJson(getArguments().getString("userContent"), NewsFeedModel.class);
            userName = getArguments().getString("userName");
        }
    }

    /**
     * Only inflates the layout. Binding and setup wait for onViewCreated, when the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mycluelist_timeline, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the init methods, which all read the bound fields.
        ButterKnife.inject(this, view);
        // Paired with the unregister in onDestroyView, so onEvent is delivered only while the
        // views exist.
        EventBus.getDefault().register(this);

        // Both rows are inflated without a parent and added to the list later, when there are
        // items or a heading to show.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_view, null);

        // A recreated view starts on the friends tab with no adapter and a fresh cursor. The
        // static feeds remain, so initList can rebuild from them without a request.
        adapter = null;
        isMe = false;
        before = "";
        flagLoading = false;

        try {
            if (this.getParentFragment() instanceof FriendDetailsFragment) {

                this.userTimeline = true;
            } else {
                this.userTimeline = false;
            }
        } catch (NullPointerException e) {
            this.userTimeline = false;
        }

        // Order matters: initLayouts sets up the login button, initSwitcher attaches the tab
        // listeners, and initList builds the list and may request the first page.
        initLayouts();
        initSwitcher();
        initList();
        timelineListView.setTag(2);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery before reset nulls the views that onEvent touches.
        EventBus.getDefault().unregister(this);

        // After this, getList returns null until the view is created again.
        ButterKnife.reset(this);
    }

    @SuppressWarnings("Unused")
    public void onEvent(Event.MyVydaNewsfeedSuccess event) {
        try {
            NewsFeedModel newsFeed = new Gson().fromJson(event.response, NewsFeedModel.class);
            if (newsFeed.getItems().size() == 0) {
                timelineListView.removeFooterView(footerView);
                flagLoading = true;
            } else {
                addItemsToList(newsFeed);

                flagLoading = false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * True while the own-wall tab is chosen; false selects the friends newsfeed.
     */
    private boolean isMe = false;

    private void initSwitcher() {
        if (!userTimeline) {
            switcher.setVisibility(View.VISIBLE);
            // The second child of each tab's parent is its indicator, shown only under the
            // selected tab.
            final View lineMe = ((ViewGroup) meTextView.getParent()).getChildAt(1);
            final View lineFriends = ((ViewGroup) friendsTextView.getParent()).getChildAt(1);

            ((View) meTextView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    friendsTextView.setTextColor(getResources().getColor(R.color.white_60_transparent));
                    meTextView.setTextColor(getResources().getColor(R.color.white));

                    lineMe.setVisibility(View.VISIBLE);
                    lineFriends.setVisibility(View.INVISIBLE);

                    try {
                        // Continues from the cached own-wall feed. For example, the prev link
                        // "x?before=ab%2Fc%3D" gives "ab%2Fc%3D", which the next lines turn into
                        // "ab/c=". With no feed or no link, the cursor becomes empty.
                        before = myContent.getLinks().getPrev().split("before=")[1];
                        before = before.replace("%3D", "=");
                        before = before.replace("%2B", "+");
                        before = before.replace("%2F", "/");
                    } catch (NullPointerException e) {
                        before = "";
                    }
                    isMe = true;
                    // The new generation makes handlerFor drop any response still pending for the
                    // other tab. Clearing flagLoading lets this tab load.
                    requestGeneration++;
                    flagLoading = false;

                    if (fbButton.getVisibility() == View.VISIBLE) {
                        fbButton.setVisibility(View.GONE);
                    }
                    // Rebuilds the list from myContent, or requests its first page if there is
                    // none.
                    initList();

                    Functions.trackView("myvyda.newsfeed.mywall", MyCluelistTimelineFragment.this.getActivity());
                }
            });
            ((View) friendsTextView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friendsTextView.setTextColor(getResources().getColor(R.color.white));
                    meTextView.setTextColor(getResources().getColor(R.color.white_60_transparent));

                    lineMe.setVisibility(View.INVISIBLE);
                    lineFriends.setVisibility(View.VISIBLE);

                    try {
                        before = friendsContent.getLinks().getPrev().split("before=")[1];
                        before = before.replace("%3D", "=");
                        before = before.replace("%2B", "+");
                        before = before.replace("%2F", "/");
                    } catch (NullPointerException e) {
                        before = "";
                    }
                    isMe = false;
                    requestGeneration++;
                    flagLoading = false;

                    // The friends feed loads only with a Facebook login. Without one, the shared
                    // friends feed is dropped, the list is emptied and the login button is shown.
                    if (PrefManager.getInstance(v.getContext()).getBoolean("logged_fb", false)) {
                        initList();

                    } else {
                        friendsContent = null;
                        initList();
                        fbButton.setVisibility(View.VISIBLE);

                    }
                    Functions.trackView("myvyda.newsfeed.friends", MyCluelistTimelineFragment.this.getActivity());
                }
            });
        } else {
            switcher.setVisibility(View.GONE);
        }
    }

    /**
     * Each call takes a new generation number, so only this request's response is applied. For
     * example, if request 3 is pending and a tab switch raises the number to 4, response 3 is
     * ignored.
     */
    private void getDataFromAPI() {

        flagLoading = true;
        final AsyncHttpResponseHandler requestHandler = handlerFor(++requestGeneration);

        if (userTimeline) {

            // The wall of the user whose details host this fragment, from the current cursor.
            ActivityStreamCommand.getUserWall(getActivity(), ((FriendDetailsFragment) getParentFragment()).getFriendId(), before, String.valueOf(limit), requestHandler);

        } else {
            // The friends newsfeed when isMe is false, the user's own wall when it is true.
            if (!isMe) {
                ActivityStreamCommand.getNewsfeed(getActivity(), before, String.valueOf(limit), requestHandler);

            } else {
                ActivityStreamCommand.getWall(getActivity(), before, String.valueOf(limit), requestHandler);

            }
        }
    }


    /**
     * The login button runs the Facebook login through FacebookHelper. It stays visible only while
     * no Facebook login is recorded.
     */
    private void initLayouts() {
        emptyText.setText(getString(R.string.newsfeed_no_my_actions));
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FacebookHelper fbHelper = new FacebookHelper(getActivity());
                fbHelper.registerOrLoginWithFb(getActivity(), true);
            }
        });
        if (PrefManager.getInstance(getActivity()).getBoolean("logged_fb", false)) {
            fbButton.setVisibility(View.GONE);

        } else {
            fbButton.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Rebuilds the list for the current mode: it drops the progress row, lets an init method build
     * the adapter from the cached feed, attaches the adapter and decodes the cursor. If there is
     * still no adapter, it requests the first page.
     */
    private void initList() {
        if (timelineListView.getFooterViewsCount() > 0) {
            timelineListView.removeFooterView(footerView);
        }
        try {

            // Each init method either builds a new adapter from its feed or sets adapter to null,
            // and stores the raw cursor from the feed's prev link.
            if (!userTimeline) {
                if (isMe) {
                    initMeListView();

                } else {
                    initFriendsListView();
                }
            } else {
                initUserListView();

            }

            try{
                // Decoding runs here, after the init methods, because they store the cursor still
                // encoded.
                before = before.replace("%3D", "=");
                before = before.replace("%2B", "+");
                before = before.replace("%2F", "/");
            } catch (NullPointerException e) {
                before = "";
            }

            timelineListView.setAdapter(adapter);

        } catch (NullPointerException e) {
            // A NullPointerException while building the list leaves it without an adapter.
            timelineListView.setAdapter(null);
        }
        // Nothing loaded yet for this tab: its first page is requested here. The friends feed
        // needs a Facebook login; without one the login button stays in its place.
        if (adapter == null && !flagLoading && (isMe || userTimeline
                || PrefManager.getInstance(getActivity()).getBoolean("logged_fb", false))) {
            getDataFromAPI();
        }
        // Each call replaces the previous listener, so at most one is active at a time.
        timelineListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires once the last row is visible. totalItemCount counts the header and footer
                // rows too, and zero is excluded so an empty list never pages.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {

                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                        if (!flagLoading) {
                            // Set before the request so further scroll events during the load
                            // start no second one.
                            flagLoading = true;
                            getDataFromAPI();
                        }
                    }

                }
            }
        });
    }

    /**
     * Builds the own-wall list. The empty message gets the user's first name in place of {NAME}
     * only when the language string is "en". The progress row is added only when there are items
     * to page past.
     */
    private void initMeListView() {
        if (myContent != null) {
            if (emptyText != null && myContent.getItems().size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                String emptyList = getString(R.string.newsfeed_no_my_actions);
                if (getString(R.string.language).equalsIgnoreCase("en")) {
                    emptyList = emptyList.replace("{NAME}", DataContext.getInstance(getActivity()).getUserData().getMyData().firstname);
                }
                emptyText.setText(emptyList);
                emptyText.setVisibility(View.VISIBLE);
            }
            if (myContent.getLinks() != null && myContent.getLinks().getPrev() != null) {
                // Kept raw here; initList decodes it.
                before = myContent.getLinks().getPrev().split("before=")[1];
            }
            adapter = new TimelineAdapter_v4(getActivity(), myContent.getItems(), isMe);

            // The heading row belongs only to a friend's timeline.
            if (timelineListView.getHeaderViewsCount() > 0) {
                timelineListView.removeHeaderView(headerView);
            }

            if (timelineListView.getFooterViewsCount() == 0 && myContent.getItems().size() > 0) {
                timelineListView.addFooterView(footerView);
            }
        } else {
            adapter = null;
            if (emptyText != null) {
                String emptyList = getString(R.string.newsfeed_no_my_actions);
                if (getString(R.string.language).equalsIgnoreCase("en")) {
                    emptyList = emptyList.replace("{NAME}", DataContext.getInstance(getActivity()).getUserData().getMyData().firstname);
                }
                emptyText.setText(emptyList);
                emptyText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * With a Facebook login, the empty message shows when the friends feed is missing or has no
     * items. Without a login it stays hidden, and the login button is shown instead.
     */
    private void initFriendsListView() {
        if (PrefManager.getInstance(getActivity()).getBoolean("logged_fb", false)) {
            if ((friendsContent != null && friendsContent.getItems().size() < 1)) {

                if (emptyText != null) {
                    String emptyList = getString(R.string.newsfeed_no_friends_actions);
                    emptyText.setText(emptyList);
                    emptyText.setVisibility(View.VISIBLE);
                }

            } else if (friendsContent == null) {

                if (emptyText != null) {
                    String emptyList = getString(R.string.newsfeed_no_friends_actions);
                    emptyText.setText(emptyList);
                    emptyText.setVisibility(View.VISIBLE);
                }

            } else {
                emptyText.setVisibility(View.GONE);

            }
        } else {
            emptyText.setVisibility(View.GONE);

        }

        if (friendsContent != null) {
            if (friendsContent.getLinks() != null && friendsContent.getLinks().getPrev() != null) {
                before = friendsContent.getLinks().getPrev().split("before=")[1];
            }
            adapter = new TimelineAdapter_v4(getActivity(), friendsContent.getItems(), isMe);

            if (timelineListView.getHeaderViewsCount() > 0) {
                timelineListView.removeHeaderView(headerView);
            }

            if (timelineListView.getFooterViewsCount() == 0 && friendsContent.getItems().size() > 0) {
                timelineListView.addFooterView(footerView);
            }

        } else {
            // With no feed there is no adapter, so initList requests the first page if a Facebook
            // login is recorded.
            adapter = null;
            timelineListView.setAdapter(null);

        }
    }

    /**
     * Builds a friend's wall list. Its adapter is created with false as the isMe argument, and the
     * heading row shows the friend's name.
     */
    private void initUserListView() {
        if (PrefManager.getInstance(getActivity()).getBoolean("logged_fb", false)) {
            // With a login, a missing or empty feed shows the no-activity message with userName in
            // place of "xxNAMExx".
            if ((userContent != null && userContent.getItems().size() < 1) || userContent == null) {

                if (emptyText != null) {
                    String emptyList = getString(R.string.newsfeed_no_activity).replace("xxNAMExx", userName);
                    emptyText.setText(emptyList);
                    emptyText.setVisibility(View.VISIBLE);
                    if (!PrefManager.getInstance(getActivity()).getBoolean("logged_fb", false)) {
                        fbButton.setVisibility(View.VISIBLE);
                        ((TextView) fbButton.getChildAt(0)).setText(getString(R.string.FACEBOOK_SIGNUP_v4));
                        ((TextView) fbButton.getChildAt(0)).setTextSize(15f);
                        attendeSeeEventsTextView.setText(attendeSeeEventsTextView.getText().toString().replace("{NAME}", userName));
                        attendeSeeEventsTextView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.INVISIBLE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }

            } else if (emptyText != null) {
                emptyText.setVisibility(View.GONE);
            }
        } else {
            // Without a login, the empty text is hidden and the button offers Facebook sign-up,
            // with userName in place of {NAME} in the see-events text.
            emptyText.setVisibility(View.GONE);
            ((TextView) fbButton.getChildAt(0)).setText(getString(R.string.FACEBOOK_SIGNUP_v4));
            ((TextView) fbButton.getChildAt(0)).setTextSize(15f);
            attendeSeeEventsTextView.setText(attendeSeeEventsTextView.getText().toString().replace("{NAME}", userName));
            attendeSeeEventsTextView.setVisibility(View.VISIBLE);
        }

        if (userContent != null) {
            if (userContent.getLinks() != null && userContent.getLinks().getPrev() != null) {
                before = userContent.getLinks().getPrev().split("before=")[1];
            }
            adapter = new TimelineAdapter_v4(getActivity(), userContent.getItems(), false);

            // The heading is added once per list view, so a rebuild does not stack a second copy.
            if (timelineListView.getHeaderViewsCount() == 0) {
                ((TextView) headerView.getChildAt(0)).setText(getString(R.string.newsfeed_user).replace("{NAME}", userName));
                timelineListView.addHeaderView(headerView);
            }

            if (timelineListView.getFooterViewsCount() == 0 && userContent.getItems().size() > 0) {
                timelineListView.addFooterView(footerView);

            }
        } else {
            adapter = null;
            timelineListView.setAdapter(null);
        }
    }

    /**
     * Handles the response to the latest page request, passed on by handlerFor. Its callbacks
     * change the list views directly.
     */
    private final TextHttpResponseHandler handler = new TextHttpResponseHandler() {
        // An empty page ends paging: the progress row goes away and flagLoading stays true. A page
        // with items is handed to addItemsToList.
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                NewsFeedModel newsFeed = new Gson().fromJson(responseString, NewsFeedModel.class);
                if (newsFeed.getItems().size() == 0) {
                    timelineListView.removeFooterView(footerView);
                    flagLoading = true;
                } else {
                    addItemsToList(newsFeed);
                    flagLoading = false;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                // Clearing the flag after a parse failure lets the next scroll try again.
                flagLoading = false;
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            try {
                flagLoading = false;
                timelineListView.removeFooterView(footerView);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wraps handler so it acts only while generation still equals requestGeneration. Any later
     * request or tab switch makes the wrapper ignore its response.
     */
    private AsyncHttpResponseHandler handlerFor(final int generation) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (generation == requestGeneration) {
                    handler.onSuccess(statusCode, headers, responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (generation == requestGeneration) {
                    handler.onFailure(statusCode, headers, responseString, throwable);
                }
            }
        };
    }

    private void addItemsToList(NewsFeedModel newsFeed) {
        // A first page arrives while flagLoading is still true from getDataFromAPI, so the
        // initList below requests nothing more. The handler clears the flag afterwards.
        if (newsFeed != null && adapter == null) {
            // The first page becomes the shown tab's content and builds its list.
            if (userTimeline) {
                userContent = newsFeed;
            } else if (isMe) {
                myContent = newsFeed;
            } else {
                friendsContent = newsFeed;
            }
            initList();
        } else if (newsFeed != null) {
            try {
                before = newsFeed.getLinks().getPrev().split("before=")[1];
                before = before.replace("%3D", "=");
                before = before.replace("%2B", "+");
                before = before.replace("%2F", "/");
            } catch (NullPointerException e) {
                before = "";
            }
            for (NewsFeedModel.Item item : newsFeed.getItems()) {
                try {
                    adapter.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
            flagLoading = false;
        }

    }


    /**
     * The field is static, so this changes the friends feed for every instance. Lists pick it up
     * at their next initList.
     */
    public void setFriendsContent(NewsFeedModel friendsContent) {
        MyCluelistTimelineFragment.friendsContent = friendsContent;
    }

    /**
     * Static as well; it takes effect at the next initList, for example on a tab click.
     */
    public void setMyContent(NewsFeedModel myContent) {
        MyCluelistTimelineFragment.myContent = myContent;

    }

    /**
     * Null after onDestroyView, until the view is created again.
     */
    public ListView_v4 getList() {
        return timelineListView;
    }
}
