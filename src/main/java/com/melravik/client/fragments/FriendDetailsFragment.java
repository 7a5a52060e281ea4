/*
 * Shows a friend's profile screen: a header with a picture and a name, a follow toggle, and a
 * sliding-up panel holding a ViewPager with an events page and a timeline page. addDetailFragment
 * builds the fragment from Bundle arguments and adds it to the back stack. onViewCreated binds the
 * views, then runs initVariables, preparePanel, prepareSections and two network requests in that
 * order, because each later step uses views and fields set by the earlier ones. The events page
 * exists only once the friend-events request answers, and loadViewSync leaves the pager alone
 * until then. The follow state lives in following and followStatusChange; the follow handlers
 * update them, and onDestroyView reports a change over EventBus.
 */
package com.melravik.client.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.adapters.MyVydaPagerAdapter;
import com.melravik.client.backend.command.FollowersCommand;
import com.melravik.client.backend.command.FollowingCommand;
import com.melravik.client.backend.command.FriendEventsCommand;
import com.melravik.client.backend.model.FriendDetails;
import com.melravik.client.data.PrefManager;
import com.melravik.client.events.FollowAttendeeEvent;
import com.melravik.client.interfaces.NotifyListFromDetailsListener;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.ui.SlidingUpPanelLayout_v4;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class FriendDetailsFragment extends Fragment {
    /**
     * onPageSelected passes the raw page index to changeIcons, so the adapter's page order must
     * match these values.
     */
    public static final int EVENTS_VIEW = 0;
    public static final int TIMELINE_VIEW = 1;
    private FriendDetails friendData;
    private String friendID, friendType, friendName, friendURL;
    /**
     * The section to open once the events request answers. A button click before then only updates
     * this field, so the user's choice is kept.
     */
    private int selectedView = EVENTS_VIEW;
    private ListView_v4 listView;
    private MyClueListEventsFragment eventsFragment;
    private MyCluelistTimelineFragment timelineFragment;
    private MyVydaPagerAdapter fragmentsAdapter;
    private ImageView eventsBtn, timelineBtn;
    /**
     * Tracks whether the panel is fully expanded. changeIcons uses it to set scrolling on a newly
     * chosen list, because the panel callbacks only reach the list that was current when they ran.
     */
    private boolean isExpanded = false;
    /**
     * These fields are filled by ButterKnife.inject in onViewCreated and nulled by
     * ButterKnife.reset in onDestroyView, so they are null outside the view's lifetime; several
     * asynchronous callbacks below check them for that reason.
     */
    @InjectView(R.id.friend_details_panel)
    SlidingUpPanelLayout_v4 panel;
    @InjectView(R.id.friend_details_main_layout)
    RelativeLayout rootLayout;
    @InjectView(R.id.vyda_action_bar_title)
    TextView titleName;
    @InjectView(R.id.friend_details_name)
    TextView name;
    @InjectView(R.id.friend_details_action_bar_profile_pic)
    RoundedImageView userTopPic;
    @InjectView(R.id.friend_details_follow_button)
    ImageView followButton;
    @InjectView(R.id.friend_details_profile_pic)
    RoundedImageView profilePic;
    @InjectView(R.id.friend_details_buttons_container)
    LinearLayout buttonsContainer;
    @InjectView(R.id.friend_details_view_pager)
    ViewPager viewPager;
    @InjectView(R.id.vyda_action_bar_menu_image)
    ImageView menuBtn;

    /**
     * Seeded from the arguments, then overwritten by the following-list request and by successful
     * follow or unfollow responses.
     */
    private boolean following;
    /**
     * Becomes true once a follow or unfollow request succeeds; onDestroyView posts
     * FollowAttendeeEvent only when it is set.
     */
    private boolean followStatusChange;
    /**
     * Set by newInstance and called after each successful follow or unfollow so the caller can
     * refresh; it may be null.
     */
    private NotifyListFromDetailsListener listener;
    private boolean attendee;

    /**
     * Writes the friend data under the same keys that initVariables reads back, so renaming a key
     * means changing both places.
     */
    private static FriendDetailsFragment newInstance(String instanceID, String instanceType,
                                                     String instanceName, String instanceUrl,
                                                     boolean isFollowed, boolean isAttendee, NotifyListFromDetailsListener listener) {
        FriendDetailsFragment frag = new FriendDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("friendID", instanceID);
        bundle.putString("friendType", instanceType);
        bundle.putString("friendName", instanceName);
        bundle.putString("friendURL", instanceUrl);
        bundle.putBoolean("following", isFollowed);
        bundle.putBoolean("attendee", isAttendee);
        frag.setListener(listener);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Add fragment to activities, so that we can add it to the backstack...
     */
    public static void addDetailFragment(FragmentManager manager, int fragmentContainer, String id,
                                         String type, String name, String url, boolean isFollowed, boolean isAttendee,
                                         NotifyListFromDetailsListener listener) {
        // Adds the fragment rather than replacing, so the screen underneath stays in the container
        // and Back pops this one. commitAllowingStateLoss lets the call go through even after the
        // activity has saved its state, at the cost of the transaction possibly being lost.
        FragmentTransaction trans = manager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.add(fragmentContainer, newInstance(id, type, name, url, isFollowed, isAttendee, listener), "FriendDetailsFragment");
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before the init steps, because each of them dereferences the injected views.
        ButterKnife.inject(this, view);


        initVariables();
        preparePanel();
        prepareSections();
        // Both calls only start requests. Their results arrive later through handlers, which is
        // why the follow button and the pager are set up inside those callbacks.
        getUserDetailsFromAPI();
        getAPIData();

        // track user details
        Functions.trackView("user.detail", getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so a ReloadFriendDetailsFragment posted while the
        // fragment is stopped never reaches it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Rebuilds the screen from scratch by dropping the old events page and adapter, then rerunning
     * the same steps as onViewCreated, including both requests. Nulling eventsFragment makes
     * loadViewSync wait for the new events answer.
     */
    public void onEvent(Event.ReloadFriendDetailsFragment event) {
        viewPager.removeAllViews();
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Only the events page is removed here; initVariables creates a new timeline page and a
        // new adapter.
        if (eventsFragment != null)
            fragmentTransaction.remove(eventsFragment);
        fragmentTransaction.commit();

        fragmentsAdapter = null;
        eventsFragment = null;

        // Clearing the adapter makes prepareViewPager attach the new fragmentsAdapter, since it
        // only sets one when getAdapter() returns null.
        viewPager.setAdapter(null);

        initVariables();
        preparePanel();
        prepareSections();
        getUserDetailsFromAPI();
        getAPIData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);

        // if the follow status changed, post an event about it
        if (followStatusChange)
            EventBus.getDefault().post(new FollowAttendeeEvent(true));
    }

    /**
     * Initialise variables
     */
    private void initVariables() {
        // Reads back the keys written by newInstance. Because following is re-read here, every
        // reload resets it to the argument value until getFollowing answers.
        friendID = getArguments().getString("friendID");
        friendType = getArguments().getString("friendType");
        friendName = getArguments().getString("friendName");
        friendURL = getArguments().getString("friendURL");
        following = getArguments().getBoolean("following");
        attendee = getArguments().getBoolean("attendee");

        // The collapsed panel height is the screen height minus 280dp, leaving that space at the
        // top for the header. For example, if pxFromDp returns 840 for 280dp, a 1920px-tall screen
        // gives a 1080px panel.
        panel.setPanelHeight(getResources().getDisplayMetrics().heightPixels - (int) Functions.pxFromDp(getActivity(), 280.0f));

        // Relies on the layout placing the events icon first and the timeline icon second in
        // buttonsContainer; the casts fail otherwise.
        eventsBtn = (ImageView) buttonsContainer.getChildAt(0);
        timelineBtn = (ImageView) buttonsContainer.getChildAt(1);

        // The adapter uses the child fragment manager, so its pages are child fragments of this
        // one.
        fragmentsAdapter = new MyVydaPagerAdapter(getChildFragmentManager(), true);
        // The user's wall loads its own pages once the pager shows it.
        timelineFragment = MyCluelistTimelineFragment.newInstance(null, null, null, friendName);
        // The timeline page is added now, but the events page is added only when getAPIData
        // answers, so until then the adapter holds this single page.
        fragmentsAdapter.setFragmentsSynchronized(timelineFragment);

        userTopPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing... just consume the click event
            }
        });

        // The small picture and the title start invisible; onPanelSlide fades them in as the panel
        // opens.
        userTopPic.setAlpha(0.0f);
        titleName.setAlpha(0.0f);
        if (friendName != null) {
            name.setText(friendName);
            titleName.setText(friendName);
        }

        // Without a URL, the background and both pictures keep their layout defaults.
        if (friendURL != null) {
            Functions.setBackground(getActivity(), friendURL, rootLayout);
            ImageLoader.getInstance().displayImage(friendURL, profilePic);
            ImageLoader.getInstance().displayImage(friendURL, userTopPic);
        }

        // Casts the host to VydaActivity, so this screen only works inside that activity.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VydaActivity) getActivity()).openMenu();
            }
        });
    }

    public String getFriendId() {
        return friendID;
    }

    private void setListener(NotifyListFromDetailsListener listener) {
        this.listener = listener;
    }

    /**
     * Prepare panel to behave as needed on its
     * expand/collapse state or when scrolled
     */
    private void preparePanel() {

        panel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                // v is the slide offset, from 0 when collapsed to 1 when expanded. The big picture
                // and the name scale and fade by 1 - v, while the small picture and title fade in
                // by v. At v = 0.25, for example, the header is at 75% size and opacity and the
                // title at 25% opacity.
                try {

                    // shrink and fade the header while the title bar fades in
                    profilePic.setScaleX(1.0f - v);
                    profilePic.setScaleY(1.0f - v);

                    name.setScaleX(1.0f - v);
                    name.setScaleY(1.0f - v);

                    float unv = 1.0f - v;
                    profilePic.setAlpha(unv);
                    name.setAlpha(unv);
                    profilePic.setAlpha(unv);

                    float alpha_v = 0.0f + v;
                    userTopPic.setAlpha(alpha_v);
                    titleName.setAlpha(alpha_v);

                    panel.setSlideOffset(v);
                } catch (NullPointerException e) {
                    // views already released
                }
            }

            @Override
            public void onPanelHidden(View view) {

            }

            @Override
            public void onPanelCollapsed(View view) {
                // listView stays null until changeIcons picks a section, so panel moves before
                // then only affect the header. On collapse the list jumps back to its first row
                // and stops scrolling until the panel expands again.
                if (listView != null) {
                    listView.setSelection(0);
                    isExpanded = false;
                    listView.setScrollable(false);
                }
            }

            @Override
            public void onPanelExpanded(View view) {
                if (listView != null) {
                    listView.setScrollable(true);
                    isExpanded = true;
                }
            }

            @Override
            public void onPanelAnchored(View view) {

            }
        });
    }

    /**
     * Prepare the information sections
     */
    private void prepareSections() {
        // Both clicks go through loadViewSync, so before the events answer they only record
        // selectedView, which getAPIData's handler then opens.
        eventsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedView = EVENTS_VIEW;
                loadViewSync(selectedView);

                Functions.trackView("userdetails.events", getActivity());
            }
        });
        timelineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedView = TIMELINE_VIEW;
                loadViewSync(selectedView);
            }
        });
    }

    /**
     * Change the icons of the buttons, according to the selected section
     */
    private void changeIcons(int id) {

        // Called from loadView and from the pager's page-change listener, so the icons, the active
        // list and the panel's list follow swipes as well as taps. It dereferences eventsFragment,
        // which loadViewSync makes sure exists before the first call.
        selectedView = id;
        switch (selectedView) {
            case EVENTS_VIEW:
                eventsBtn.setImageResource(R.drawable.icon_myvyda_events_pressed);
                Functions.applyColorFilter(getActivity(), eventsBtn, timelineBtn);
                // getList() may give null; the check below then leaves the panel with its previous
                // list.
                listView = eventsFragment.getList();
                break;
            case TIMELINE_VIEW:
                eventsBtn.setImageResource(R.drawable.icon_myvyda_events);
                Functions.applyColorFilter(getActivity(), timelineBtn, eventsBtn);
                listView = timelineFragment.getList();
                break;
        }

        // The new list takes on the current expansion state, because the panel callbacks only
        // adjusted the list set earlier. It is then handed to the panel.
        if (listView != null) {
            if (isExpanded)
                listView.setScrollable(true);
            else listView.setScrollable(false);
            panel.setListview(listView);
        }
    }

    /**
     * Loads the corresponding view according to the selected section,
     * once the events fragment exists
     */
    private void loadViewSync(int id) {

        // eventsFragment acts as the readiness flag: only getAPIData's handlers set it, and a
        // reload clears it.
        if (eventsFragment != null) {
            // hide the spinner and load the view
            PopupManager.hideProgress();
            loadView(id);
        }
    }

    /**
     * Load the corresponding view according to the selected section.
     */
    private void loadView(int id) {
        // The pager is prepared first so the adapter is attached before changeIcons asks a page
        // for its list.
        prepareViewPager(id);
        changeIcons(id);
    }

    /**
     * Handles the view of the viewpager
     */
    private void prepareViewPager(int section) {
        viewPager.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
        // Attaches fragmentsAdapter only once; later calls just switch the page.
        if (viewPager.getAdapter() == null)
            viewPager.setAdapter(fragmentsAdapter);
        // With two pages, a limit of 2 keeps both page fragments alive, so switching sections does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        // Each call replaces the previous listener, so only one is active at a time.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page index equals the section constant.
                changeIcons(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // When section is already the current item, onPageSelected does not fire; that is why
        // loadView also calls changeIcons directly.
        viewPager.setCurrentItem(section);
    }

    /**
     * Handle webservice call to get the friend's events
     */
    private void getAPIData() {
        // The progress indicator stays up until one of the two handlers runs.
        PopupManager.showProgress(getActivity());
        FriendEventsCommand.get(getActivity(), friendID, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] errorResponse, String responseString, Throwable throwable) {
                PopupManager.hideProgress();
                // The progress is hidden before the isAdded check, so the spinner is cleared even
                // when the screen is already gone.
                if (!isAdded())
                    return; // the screen was closed before the answer came
                try {
                    eventsFragment = MyClueListEventsFragment.newInstance("", friendName, friendID);
                    fragmentsAdapter.setFragmentsSynchronized(eventsFragment);
                    loadViewSync(selectedView);
                } catch (NullPointerException e) {
                    // some runtime error triggered
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                PopupManager.hideProgress();
                if (!isAdded())
                    return; // the screen was closed before the answer came
                try {
                    // The raw response text is passed to the events page for it to parse.
                    eventsFragment = MyClueListEventsFragment.newInstance(responseString, friendName, friendID);
                    fragmentsAdapter.setFragmentsSynchronized(eventsFragment);
                    loadViewSync(selectedView);
                } catch (NullPointerException e) {
                    // some runtime error triggered
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Get following data and check if we follow the user
     */
    private void getUserDetailsFromAPI() {
        getFollowing();
        getIsFollower();
    }

    private void getFollowing() {
        // Success of this request is taken to mean the friend is followed, whatever the body says,
        // and any failure to mean not followed. Either way initTopView redraws the button.
        FollowingCommand.get(getActivity(), friendID, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                following = true;
                initTopView();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                following = false;
                initTopView();
            }
        });
    }

    private void getIsFollower() {
        FollowersCommand.get(getActivity(), friendID, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // do nothing
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // do nothing
            }
        });
    }

    /**
     * Handle the top view of the fragment
     */
    private void initTopView() {
        // followButton is null once ButterKnife.reset has run, so a late answer only updates the
        // field. The button is made visible here, after the follow state is known.
        if (followButton != null) {
            if (following)
                followButton.setImageResource(R.drawable.icon_follow_yes);
            else followButton.setImageResource(R.drawable.icon_follow_no);

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stored access token, the click opens RedirectFragment instead of
                    // sending a request.
                    String refID = PrefManager.getInstance(getActivity()).getString("accesstoken", "");
                    if (refID.equalsIgnoreCase("")) {
                        VydaActivity activity = (VydaActivity) view.getContext();
                        RedirectFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer());
                    } else
                        followAction(getActivity(), !following, friendID);
                }
            });
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handle on click action to follow/unfollow action.
     */
    private void followAction(final Context cntx, final boolean follow, final String userID) {
        // Following shows the new icon before the request and restores the old one on failure.
        // Unfollowing first asks for confirmation and changes the icon only after the user
        // confirms.
        if (follow) {
            followButton.setImageResource(R.drawable.icon_follow_yes);
            FollowingCommand.post(cntx, userID, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    PrefManager.getInstance(cntx).setBoolean("update_my_events", true);
                    // following changes only when the server confirms the change.
                    following = follow;

                    // notify parent to update its view
                    if (listener != null) listener.onNotify();

                    // on follow/unfollw state change...
                    followStatusChange = true;
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // Checked because the view may be gone by the time the request fails.
                    if (followButton != null)
                        followButton.setImageResource(R.drawable.icon_follow_no);
                    following = false;
                }
            });
        } else {
            // ask for confirmation before unfollowing
            ConfirmUnfollowFragment.addFragment(getChildFragmentManager(), R.id.friend_details_fragment_container, friendName, new ConfirmUnfollowFragment.UnfollowListener() {
                @Override
                public void onConfirm() {
                    // The icon flips only after the user confirms; cancelling leaves both the icon
                    // and the state as they were.
                    followButton.setImageResource(R.drawable.icon_follow_no);
                    FollowingCommand.delete(cntx, userID, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            PrefManager.getInstance(cntx).setBoolean("update_my_events", true);
                            following = follow;

                            // notify parent to update its view
                            if (listener != null) listener.onNotify();

                            // on follow/unfollw state change...
                            followStatusChange = true;
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            // On failure, the icon and the state go back to following.
                            if (followButton != null)
                                followButton.setImageResource(R.drawable.icon_follow_yes);
                            following = true;
                        }
                    });
                }
            });
        }
    }
}
