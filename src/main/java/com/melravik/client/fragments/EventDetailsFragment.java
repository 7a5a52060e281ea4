/*
 * Shows the detail screen for one event. A header is built at once from values passed in the
 * arguments, and the full details are then fetched from the backend and spread across the
 * attendee, description, address, RSVP, ticket and like sections. onViewCreated reads the
 * arguments, fills the header, and starts both the details request and a ride-time estimate. The
 * details callback stores the parsed model in eventDetails, which every later section and click
 * handler reads. Like and RSVP taps update the screen and a local cache entry first, send the
 * request, and roll both back on failure, while EventBus events received between onStart and
 * onStop trigger reloads or tracking.
 */
package com.melravik.client.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.activity.WebViewActivity;
import com.melravik.client.adapters.AttendsAdapter;
import com.melravik.client.backend.command.EventDetailsCommand_v4;
import com.melravik.client.backend.command.EventRsvpCommand;
import com.melravik.client.backend.command.LikeEventCommand;
import com.melravik.client.backend.model.EventDetails_v4Model;
import com.melravik.client.backend.model.UserActionModel;
import com.melravik.client.cache.CacheHelper;
import com.melravik.client.data.PrefManager;
import com.melravik.client.events.FollowAttendeeEvent;
import com.melravik.client.localnotifications.NotificationScheduler;
import com.melravik.client.utils.CalendarHelper;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.FacebookHelper;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;
import com.melravik.client.utils.UberHelper;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.lanrolix.parallaxscroll.views.ParallaxAlphaListener;
import com.lanrolix.parallaxscroll.views.ParallaxScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * Implements ActionPopupFragment.OnActionChosenListener so the submenu popup can report the chosen
 * action through onAction, and ParallaxAlphaListener so the scroll view can drive the fading of
 * the compact top bar.
 */
public class EventDetailsFragment extends Fragment implements ActionPopupFragment.OnActionChosenListener, ParallaxAlphaListener {
    @InjectView(R.id.like_layout)
    RelativeLayout likeLayout;
    /**
     * Stays null until the first details response parses. Both fetch methods replace it wholesale,
     * and most section builders and click handlers dereference it, so they can only run after
     * setDataFromAPI has been reached.
     */
    private EventDetails_v4Model eventDetails;

    @InjectView(R.id.event_details_attends_grid)
    GridView attendsGrid;

    @InjectView(R.id.new_event_details_attends_count)
    TextView attendsCountText;
    @InjectView(R.id.event_details_friends_follow_count)
    TextView attendsFriendsText;

    /**
     * Tracks whether the description is expanded; only the description click listener flips it.
     */
    private boolean descriptionFullShown = false;

    @InjectView(R.id.event_details_desctiption)
    TextView descriptionText;
    @InjectView(R.id.event_details_more_desc_btn)
    ImageView descMoreIcon;


    @InjectView(R.id.event_details_location_address)
    TextView addressText;
    @InjectView(R.id.event_details_desc_layout)
    RelativeLayout descLayout;
    @InjectView(R.id.event_details_map_preview)
    RoundedImageView mapImage;
    @InjectView(R.id.event_details_map_pin)
    ImageView mapPinImage;
    @InjectView(R.id.event_details_location_btn)
    Button locationButton;

    @InjectView(R.id.event_details_scroll)
    ParallaxScrollView scroll;
    @InjectView(R.id.event_details_title)
    TextView titleText;
    @InjectView(R.id.event_details_main_picture)
    ImageView mainImage;
    @InjectView(R.id.event_details_header)
    View headerContainer;
    @InjectView(R.id.event_details_header_date)
    TextView dateText;
    @InjectView(R.id.event_details_header_time)
    TextView timeText;
    @InjectView(R.id.event_details_header_address)
    TextView headerAddressText;
    @InjectView(R.id.event_details_distance)
    TextView distance;

    @InjectView(R.id.event_details_top_title)
    TextView topTitle;
    @InjectView(R.id.event_details_top_date)
    TextView topDate;
    @InjectView(R.id.event_details_time_arrival)
    TextView uberTime;
    @InjectView(R.id.event_details_small_poster)
    RoundedImageView smallPoster;
    @InjectView(R.id.event_details_attend_btn)
    LinearLayout attendButton;
    @InjectView(R.id.event_details_tickets_btn)
    LinearLayout ticketsButton;

    @InjectView(R.id.event_details_dividers_container)
    View dividersContainer;
    @InjectView(R.id.event_details_bottom_layout)
    RelativeLayout bottomLayout;
    @InjectView(R.id.event_details_uber_btn)
    RelativeLayout uberBtn;
    @InjectView(R.id.event_details_main_scroll_content)
    LinearLayout mainScrollContent;
    @InjectView(R.id.event_details_drop_shadow_bottom)
    View dropShadowBottom;
    @InjectView(R.id.event_details_like_btn)
    ImageView likeBtn;
    @InjectView(R.id.event_details_submenu)
    ImageView submenu;

    @InjectView(R.id.event_details_action_bar_menu)
    ImageView menuBtn;

    /**
     * Kept so Functions.setBackground can draw onto the whole inflated layout.
     */
    private View rootView;
    private AttendsAdapter adapter;
    /**
     * These strings are read from the arguments bundle in onViewCreated. eventType prefixes every
     * tracking key, so a missing type yields keys starting with "null" through string
     * concatenation.
     */
    private String eventID;
    private String eventType;
    private String eventName;
    private String eventUrl;
    private String eventLocation;
    private String eventDate;
    private String eventColor;
    /**
     * Current like state as shown on screen. likeOperation flips it before the server answers, and
     * restoreLike sets it back on failure.
     */
    private boolean liked;

    private String descriptionFull;
    private String descriptionPart;
    private FacebookHelper fbHelper;
    /**
     * List position of this event on the screen that opened it, passed into each UserActionModel
     * cache entry; it is 0 when the argument is absent.
     */
    private int eventPositionOnList;

    /**
     * Per instance, so each screen tracks only its own view. It is set in onCreateView and cleared
     * in onDestroyView. Network callbacks check it before touching views.
     */
    private boolean activityStillOpen;
    private ArrayList<String> photoUrls;

    /**
     * Packs every value into the arguments Bundle so the values survive fragment re-creation. The
     * keys must match the ones read in onViewCreated.
     */
    private static EventDetailsFragment newInstance(String instanceID, String instanceType, String instanceColor, String instanceName, String instanceURL,
                                                    String instanceLocation, String instanceDate, int pos) {
        EventDetailsFragment fragment = new EventDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventID", instanceID);
        bundle.putString("eventType", instanceType);
        bundle.putString("eventColor", instanceColor);
        bundle.putString("eventName", instanceName);
        bundle.putString("eventUrl", instanceURL);
        bundle.putString("eventLocation", instanceLocation);
        bundle.putString("eventDate", instanceDate);
        bundle.putInt("listPos", pos);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds the fragment on top of whatever the container holds instead of replacing it, and puts
     * the transaction on the back stack so Back or popBackStackImmediate removes this screen.
     * commitAllowingStateLoss lets the call succeed even after the activity's state was saved, but
     * the transaction is then not restored.
     */
    public static void addDetailFragment(FragmentManager fragmentManager, int container, String instanceID, String instanceType, String instanceColor,
                                         String instanceName, String instanceURL, String instanceLocation, String instanceDate, int pos) {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.add(container, newInstance(instanceID, instanceType, instanceColor, instanceName, instanceURL, instanceLocation, instanceDate, pos), "EventDetailsFragment");
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * activityStillOpen is raised here, before onViewCreated starts any request, so callbacks from
     * this view's requests pass their checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activityStillOpen = true;
        rootView = inflater.inflate(R.layout.fragment_event_details, container, false);
        return rootView;
    }

    /**
     * Order matters here. Views must be injected before prepareHeader touches them, and the
     * argument fields must be read before prepareHeader, getEventDetailsFromAPI and the tracking
     * call use them. getArguments is assumed non-null, which holds for instances made by
     * newInstance.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        fbHelper = new FacebookHelper(getActivity());

        eventID = getArguments().getString("eventID", null);
        eventType = getArguments().getString("eventType", null);
        eventColor = getArguments().getString("eventColor", null);
        eventName = getArguments().getString("eventName", null);
        eventUrl = getArguments().getString("eventUrl", null);
        eventLocation = getArguments().getString("eventLocation", null);
        eventDate = getArguments().getString("eventDate", null);
        eventPositionOnList = getArguments().getInt("listPos");

        // prepareHeader uses only what the arguments already provide, so the title, image and date
        // show while the details request is still in flight.
        prepareHeader();
        getEventDetailsFromAPI();
        getUberEstimate();
        Functions.setBackground(getActivity(), eventUrl, rootView);
        Functions.trackView(eventType + ".detail", getActivity());
        Functions.hideSoftInput(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * registerSticky also delivers the most recent sticky event of each subscribed type right
     * away. A login event posted while this screen was stopped therefore still triggers a reload
     * when the screen starts again.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Unregistering before super.onStop means no onEvent method runs while the screen is stopped;
     * sticky events wait for the next onStart.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Refetches the whole event but rebuilds only the attendee box, so a follow change made
     * elsewhere refreshes the attendee counts and grid.
     */
    public void onEvent(FollowAttendeeEvent event) {
        getEventAttendeesFromAPI();
    }

    public void onEvent(Event.LoggedReturnToFragmentReloadData event) {
        // Consumed here, so later detail screens do not reload for the same login.
        EventBus.getDefault().removeStickyEvent(event);
        // Reloads every section with a fresh request, then posts ReloadFriendDetailsFragment for
        // friend detail screens to handle.
        getEventDetailsFromAPI();
        EventBus.getDefault().post(new Event.ReloadFriendDetailsFragment());
    }

    public void onEvent(Event.ReportConfirmed event) {
        Functions.trackView(eventType + ".detail.submenue.report.confirm", getActivity());
    }

    public void onEvent(Event.MapNavigating event) {
        Functions.trackView(eventType + ".detail.map.navigator", getActivity());
    }

    public void onEvent(Event.MapUber event) {
        Functions.trackView(eventType + ".detail.map.uber", getActivity());
    }

    /**
     * After reset every injected field is null and activityStillOpen is false. Pending callbacks
     * rely on one or the other to skip view work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        activityStillOpen = false;
    }

    /**
     * Shows the shortest pickup time in uberTime, and skips the request entirely when the
     * setlocation_selected preference is true. The try covers only the synchronous part: a null
     * last known location throws before the request starts and hides the label, but errors inside
     * the response callbacks are not caught here.
     */
    private void getUberEstimate() {
        try {
            if (!(PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false))) {
                final TextHttpResponseHandler uberHandler = new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (uberTime != null && activityStillOpen)
                            uberTime.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        UberHelper.Estimate estimate = new Gson().fromJson(responseString, UberHelper.Estimate.class);
                        if (estimate != null && !estimate.getTimes().isEmpty()) {
                            // A linear scan for the smallest estimate, where ties keep the earlier
                            // index. For estimates 300, 120, 120 the result is index 1.
                            int bestEstimate = 0;
                            for (int i = 0, size = estimate.getTimes().size(); i < size; i++) {
                                if (estimate.getTimes().get(i).getEstimate() < estimate.getTimes().get(bestEstimate).getEstimate()) {
                                    bestEstimate = i;
                                }
                            }
                            int time = estimate.getTimes().get(bestEstimate).getEstimate();
                            // The value is raised to at least 60 seconds, then divided by 60 with
                            // integer division. For example, 150 shows as 2.
                            time = (time < 60) ? 60 : time;
                            // isAdded guards getResources, which needs an attached fragment. The
                            // label is still made visible even when its text could not be set.
                            if (uberTime != null) {
                                if (isAdded()) {
                                    // Following the rule above, a raw 45 becomes 60 and shows 1,
                                    // and 3599 shows 59.
                                    uberTime.setText(String.format(getResources().getString(R.string.within_time), time / 60));
                                }
                                uberTime.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (uberTime != null)
                                uberTime.setVisibility(View.GONE);
                        }
                    }
                };

                UberHelper.getEstimate(getActivity(), LocManager.getLastKnowLocation().getLatitude(),
                        LocManager.getLastKnowLocation().getLongitude(), uberHandler);
            }
        } catch (NullPointerException e) {
            if (uberTime != null)
                uberTime.setVisibility(View.GONE);
        }
    }

    /**
     * Any failure is treated as a deleted event. A toast is shown, events_refresh is set in
     * preferences, and after 300 ms this screen is popped from the manager that holds it.
     */
    private void getEventDetailsFromAPI() {
        // Both callbacks hide the progress popup first, before any check that might return early,
        // so it never stays on screen.
        PopupManager.showProgress(getActivity());
        EventDetailsCommand_v4.get(getActivity(), eventID, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                PopupManager.hideProgress();
                // The model is stored even when the view is gone; only the UI update depends on
                // activityStillOpen.
                eventDetails = new Gson().fromJson(responseString, EventDetails_v4Model.class);
                if (eventDetails != null && activityStillOpen)
                    setDataFromAPI();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                PopupManager.hideProgress();
                if (!isAdded())
                    return; // the screen was closed before the answer came
                Toast.makeText(getActivity(), getResources().getString(R.string.event_deleted), Toast.LENGTH_LONG).show();
                PrefManager.getInstance(getActivity()).setBoolean("events_refresh", true);
                // The Handler binds to the Looper of the thread running this callback. After 300
                // ms isAdded is checked again, because the fragment may be removed during the
                // delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            getFragmentManager().popBackStackImmediate();
                    }
                }, 300);
            }
        });
    }

    /**
     * Sends the same request as getEventDetailsFromAPI and replaces eventDetails with the result,
     * but rebuilds only the attendee box. The other sections keep what they rendered earlier,
     * while click handlers read the newer model. Its failure path matches getEventDetailsFromAPI
     * and closes the screen.
     */
    private void getEventAttendeesFromAPI() {
        PopupManager.showProgress(getActivity());
        EventDetailsCommand_v4.get(getActivity(), eventID, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                PopupManager.hideProgress();
                eventDetails = new Gson().fromJson(responseString, EventDetails_v4Model.class);
                if (eventDetails != null && activityStillOpen)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prepareAttendsBox();
                        }
                    });

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                PopupManager.hideProgress();
                if (!isAdded())
                    return; // the screen was closed before the answer came
                Toast.makeText(getActivity(), getActivity().getString(R.string.event_deleted), Toast.LENGTH_LONG).show();
                PrefManager.getInstance(getActivity()).setBoolean("events_refresh", true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            getFragmentManager().popBackStackImmediate();
                    }
                }, 300);
            }
        });
    }

    /**
     * The header and attendee data go first, and the scroll content is revealed last, after every
     * section is filled. Each call here dereferences eventDetails, which the guard keeps non-null.
     */
    private void setDataFromAPI() {
        if (eventDetails != null) {
            setHeaderData();
            prepareAttendsBox();
            prepareDescriptionBox();
            prepareAddressBox();
            prepareAttendeeTicketButtons();
            prepareLikeButton();
            prepareSubmenuButton();
            Functions.showLayoutWithAnimation(mainScrollContent);
        }
    }

    /**
     * The submenu icon toggles the action popup. A tap adds ActionPopupFragment as a child when
     * none is tagged ActionsFragment; otherwise it pops the child back stack to close the popup.
     * The dim from 1.0 to 0.6 over 100 ms has no fill, so the icon returns to full opacity.
     */
    private void prepareSubmenuButton() {
        submenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.6F);
                alpha.setDuration(100);
                submenu.startAnimation(alpha);

                if (EventDetailsFragment.this.getChildFragmentManager().findFragmentByTag("ActionsFragment") == null) {
                    FragmentTransaction trans = EventDetailsFragment.this.getChildFragmentManager().beginTransaction();
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                    // Passing this fragment lets the popup report share, calendar or report back
                    // through onAction.
                    trans.add(R.id.event_details_main_layout, ActionPopupFragment.newInstance(EventDetailsFragment.this), "ActionsFragment");
                    trans.addToBackStack(null);
                    trans.commit();
                } else {
                    EventDetailsFragment.this.getChildFragmentManager().popBackStackImmediate();
                }
                Functions.trackView(eventType + ".detail.submenue", getActivity());
            }
        });
    }

    /**
     * A missing data object or a null liked flag, whose unboxing throws, counts as not liked. The
     * small white heart stands for liked and the plain heart for not liked.
     */
    private void prepareLikeButton() {
        try {
            liked = eventDetails.getData().getLiked();
        } catch (NullPointerException e) {
            liked = false;
        }

        if (liked) {
            likeBtn.setImageResource(R.drawable.icon_heart_white_small);
        } else {
            likeBtn.setImageResource(R.drawable.icon_heart);
        }
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored access token no request is sent; the redirect screen is added
                // as a child instead.
                if (PrefManager.getInstance(getActivity()).getString("accesstoken") != null)
                    likeOrDislikeCommand();
                else
                    RedirectFragment.addDetailFragment(getChildFragmentManager(), R.id.event_details_main_layout);
            }
        });
    }

    /**
     * The cache entry records !liked, the state about to be set, because likeOperation flips liked
     * only afterwards. For example, liked false caches true, and likeOperation then sets liked
     * true and sends PUT. The update_my_events flag is raised before the request, whatever its
     * outcome.
     */
    private void likeOrDislikeCommand() {
        PrefManager.getInstance(getActivity()).setBoolean("update_my_events", true);
        CacheHelper.addToCache(new UserActionModel(eventPositionOnList, eventDetails.getData().getName(), !liked), true);
        likeOperation();
    }

    /**
     * Flips liked, updates the heart icon and overlay text, then sends PUT when the event is now
     * liked and DELETE when it is not. A failed request restores the previous liked state, icon
     * and cache entry. Overlay timing: fades in over 900 ms, stays about 1000 ms, fades
     * out over 900 ms.
     */
    private void likeOperation() {
        // The first child of likeLayout must be the TextView for the overlay message; any other
        // child order throws ClassCastException here.
        TextView likeText = (TextView) likeLayout.getChildAt(0);
        if (liked) {
            liked = false;
            likeBtn.setImageResource(R.drawable.icon_heart);
            likeText.setText(getActivity().getString(R.string.dislike_it));
            likeText.setTextColor(getResources().getColor(R.color.white));
            likeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dislike_big, 0, 0);
            Functions.trackView(eventType + ".detail.dontlike", getActivity());
        } else {
            liked = true;
            likeBtn.setImageResource(R.drawable.icon_heart_white_small);
            likeText.setText(getActivity().getString(R.string.like_it));
            likeText.setTextColor(getResources().getColor(R.color.vyda_gradient_start));
            likeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_like_big, 0, 0);
            Functions.trackView(eventType + ".detail.like", getActivity());
        }

        // The overlay fades in with fillAfter so it stays visible. When that ends, a fade-out is
        // scheduled 1000 ms later, and the null check there covers the view being destroyed during
        // the wait.
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(900);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
                anim.setDuration(900);
                anim.setFillAfter(true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (likeLayout != null)
                            likeLayout.startAnimation(anim);
                    }
                }, 1000);
            }
        });

        likeLayout.startAnimation(anim);
        // liked already holds the new state here, so true sends PUT to like and false sends
        // DELETE.
        if (liked) {
            LikeEventCommand.put(getActivity(), eventDetails.getData().getId(), new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // The PUT was a like, so a failure returns to not liked. The overlay
                            // text already shown is not changed back.
                            restoreLike(false);
                        }
                    }
            );
        } else {
            LikeEventCommand.delete(getActivity(), eventDetails.getData().getId(), new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            restoreLike(true);
                        }
                    }
            );
        }
    }

    /**
     * Writes the state to both the field and the cache, with the same second flag as
     * likeOrDislikeCommand, so cache and screen agree after a failed request. likeBtn is
     * null-checked because the view may have been destroyed, but eventDetails must still be set.
     */
    private void restoreLike(boolean likedState) {
        liked = likedState;
        CacheHelper.addToCache(new UserActionModel(eventPositionOnList, eventDetails.getData().getName(), likedState), true);
        if (likeBtn != null)
            likeBtn.setImageResource(likedState ? R.drawable.icon_heart_white_small : R.drawable.icon_heart);
    }

    /**
     * With at least one ticket, the attend and tickets buttons sit side by side with their layout
     * backgrounds. With no tickets list or an empty one, the tickets button and divider disappear
     * and attend gets the fully rounded background. This visibility must be decided before
     * changeLayoutToAttendance below, which picks the left-rounded or fully rounded drawable from
     * ticketsButton visibility.
     */
    private void prepareAttendeeTicketButtons() {
        if (eventDetails.getData().getTickets() != null && !(eventDetails.getData().getTickets().getData().isEmpty())) {
            attendButton.setClickable(true);
            ticketsButton.setClickable(true);
        } else {
            attendButton.setClickable(true);
            attendButton.setBackgroundResource(R.drawable.button_vyda_rounded_v4);
            ticketsButton.setVisibility(View.GONE);
            dividersContainer.setVisibility(View.GONE);
        }

        attendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "NULL" marks a missing vendor reference. Any failure while reading the first
                // vendor keeps it, and attend later compares against it to skip the Facebook
                // prompt.
                String refId = "NULL";
                try {
                    EventDetails_v4Model.Datum___ vendor = eventDetails.getData().getVendors().getData().get(0);
                    refId = vendor.getRefId();
                } catch (Exception ignored) {
                }

                // Sends the opposite of the current RSVP. A null RSVP counts as not attending, so
                // the tap joins.
                if (eventDetails.getData().getRsvpYes() != null)
                    attend(getActivity(), attendButton, !eventDetails.getData().getRsvpYes(), refId, eventPositionOnList);
                else
                    attend(getActivity(), attendButton, true, refId, eventPositionOnList);
            }
        });
        ticketsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ticketIntent = new Intent(getActivity(), WebViewActivity.class);
                // Opens the first ticket's URL; the button is visible only when that list is
                // non-empty.
                ticketIntent.putExtra("webViewUrl", eventDetails.getData().getTickets().getData().get(0).getTicketUrl());
                ticketIntent.putExtra("webViewTitle", getActivity().getString(R.string.your_ticket));
                getActivity().startActivity(ticketIntent);
            }
        });

        // A null RSVP is drawn as not attending.
        if (eventDetails.getData().getRsvpYes() != null)
            changeLayoutToAttendance(getActivity(), attendButton, eventDetails.getData().getRsvpYes());
        else
            changeLayoutToAttendance(getActivity(), attendButton, false);


        // One fade-in instance drives both the bottom bar and its shadow. When it ends, both views
        // also get alpha 1 set directly, so their opacity does not depend only on the animation's
        // fill.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(900);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bottomLayout != null)
                    bottomLayout.setAlpha(1.0F);
                if (dropShadowBottom != null)
                    dropShadowBottom.setAlpha(1.0F);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomLayout.startAnimation(alphaAnimation);
        dropShadowBottom.startAnimation(alphaAnimation);
    }

    /**
     * Updates the UI and local RSVP first, then posts the request. A failure restores the previous
     * state. Without an access token, only the redirect screen is shown.
     */
    public void attend(final Context context, LinearLayout attendBtn, final boolean attends, final String id, final int position) {
        PrefManager pref = PrefManager.getInstance(context);
        if (pref.getString("accesstoken") != null) {
            CacheHelper.addToCache(new UserActionModel(position, eventDetails.getData().getName(), attends), false);

            pref.setBoolean("update_my_events", true);
            changeLayoutToAttendance(context, attendBtn, attends);
            // Because the RSVP is written before the request, a second tap before the answer sends
            // the opposite of this new value.
            eventDetails.getData().setRsvpYes(attends);

            EventRsvpCommand.post(context, eventDetails.getData().getId(), attends, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // notifyBefore receives the RSVP now in the model, which is attends unless a
                    // later tap changed it before this response arrived.
                    notifyBefore(context, eventDetails.getData().getRsvpYes());

                    // The Facebook prompt appears only for users logged in through Facebook, and
                    // only when a vendor reference was found.
                    if (PrefManager.getInstance(context).isLoggedInWithFB() && !id.equalsIgnoreCase("NULL")) {
                        showAttendOnFacebookFragment(id, attends);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On failure the opposite state is written to both cache and model, and the
                    // button is redrawn through the field attendButton; the redraw is skipped once
                    // the fragment is detached.
                    CacheHelper.addToCache(new UserActionModel(position, eventDetails.getData().getName(), !attends), false);
                    eventDetails.getData().setRsvpYes(!attends);
                    if (isAdded())
                        changeLayoutToAttendance(context, attendButton, !attends);
                }
            });
        } else {
            RedirectFragment.addDetailFragment(getChildFragmentManager(), R.id.event_details_main_layout);
        }
    }

    /**
     * Redraws the attend button for the given state, changing the background only when the button
     * already has one. Attending uses a white rounded drawable, left-rounded while the tickets
     * button is visible, tinted by multiplying with holo_green_dark. Not attending clears the tint
     * and restores the button_vyda drawable of the same shape, and every ImageView child gets the
     * plus or check icon while every TextView child gets the join or going text in white.
     */
    private void changeLayoutToAttendance(Context context, LinearLayout attendBtn, boolean attends) {
        if (attendBtn != null) {
            final int size = attendBtn.getChildCount();

            if (attendBtn.getBackground() != null) {
                if (attends) {
                    if (ticketsButton.getVisibility() != View.GONE) {
                        attendBtn.setBackgroundResource(R.drawable.button_white_rounded_left_v4);
                        attendBtn.getBackground().setColorFilter(getResources().getColor(android.R.color.holo_green_dark), PorterDuff.Mode.MULTIPLY);
                    } else {
                        attendBtn.setBackgroundResource(R.drawable.button_white_rounded_v4);
                        attendBtn.getBackground().setColorFilter(getResources().getColor(android.R.color.holo_green_dark), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    attendBtn.getBackground().clearColorFilter();
                    if (ticketsButton.getVisibility() != View.GONE) {
                        attendBtn.setBackgroundResource(R.drawable.button_vyda_rounded_left);
                    } else {
                        attendBtn.setBackgroundResource(R.drawable.button_vyda_rounded_v4);
                    }
                }
            }

            // Children are matched by type rather than by position, so the icon and label can sit
            // in any order inside the layout.
            for (int i = 0; i < size; i++) {
                View v = attendBtn.getChildAt(i);
                if (v instanceof ImageView) {
                    if (!attends) {
                        ((ImageView) v).setImageResource(R.drawable.icon_plus_ver4);
                        Functions.clearFilter(context, (ImageView) v);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.icon_check);
                        Functions.clearFilter(context, (ImageView) v);
                    }
                }
                if (v instanceof TextView) {
                    if (!attends) {
                        ((TextView) v).setText(context.getString(R.string.join));
                        ((TextView) v).setTextColor(Color.WHITE);
                    } else {
                        ((TextView) v).setText(context.getString(R.string.going));
                        ((TextView) v).setTextColor(Color.WHITE);
                    }
                }
            }
        }
    }

    /**
     * Reminder time: events starting after hour 18 are reminded 6 hours earlier, others 2 hours
     * earlier. For example, 20:30 becomes 14:30 and 15:00 becomes 13:00. A lenient Calendar rolls
     * 01:00 back to 23:00 the day before. If parsing fails, cal keeps the current time. Withdrawing
     * cancels the reminder.
     */
    private void notifyBefore(Context context, boolean attends) {
        if (attends) {
            Calendar cal = Calendar.getInstance();

            try {
                Date date = ISO8601.toJavaDate(eventDetails.getData().getStartTime());
                cal.setTime(date);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                // The boundary is strict: 19:00 becomes 13:00 while 18:00 becomes 16:00, and
                // minutes are kept.
                hour = (hour > 18) ? hour - 6 : hour - 2;
                cal.set(Calendar.HOUR_OF_DAY, hour);
            } catch (Exception e) {
                e.printStackTrace();
            }

            EventDetails_v4Model.Data event = eventDetails.getData();
            // The notification id is the hash of the event id, the same value cancelNotification
            // uses, so a later withdrawal finds this reminder. The first category is read, so the
            // event needs at least one.
            NotificationScheduler.scheduleNotification(context, cal.getTime(), event.getId().hashCode(),
                    event.getId(), event.getCategories().get(0), event.getStartTime(), getAvatarURL(event), event.getName(),
                    event.getVenue().getName(), eventColor, attends);
        } else {
            NotificationScheduler.cancelNotification(context, eventDetails.getData().getId().hashCode());
        }
    }

    /**
     * Any failure while reading the avatar, such as a missing avatar object, yields an empty
     * string instead of a URL.
     */
    private String getAvatarURL(EventDetails_v4Model.Data event) {
        String s = "";
        try {
            s = event.getAvatar().getDefaultUrl();
        } catch (Exception ignored) {
        }
        return s;
    }

    /**
     * A missing venue or address throws before topTitle is set, so both header texts keep their
     * previous contents in that case.
     */
    private void setHeaderData() {
        try {
            EventDetails_v4Model.Venue venue = eventDetails.getData().getVenue();
            headerAddressText.setText(venue.getName() + ", " + venue.getAddress().getCityName());
            topTitle.setText(eventDetails.getData().getName());
        } catch (NullPointerException e) {

        }


    }

    /**
     * The compact top date, title and poster start fully transparent; onAlphaChanged fades them in
     * as the parallax scroll reports changes.
     */
    private void prepareHeader() {
        titleText.setText(eventName);
        ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(eventUrl, mainImage);
        loader.displayImage(eventUrl, smallPoster);
        setDate(eventDate);

        topDate.setAlpha(0);
        topTitle.setAlpha(0);
        smallPoster.setAlpha(0);

        scroll.setParallaxFactor(5);
        scroll.setAlphaFactor(2);
        scroll.setParallaxAlphaListener(this);

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VydaActivity) getActivity()).openMenu();
            }
        });
    }

    /**
     * Any parse failure leaves all three date texts unchanged, and only a stack trace is printed.
     */
    private void setDate(String rawDateString) {
        Calendar cal = Calendar.getInstance();
        try {
            Date date = ISO8601.toJavaDate(rawDateString);
            cal.setTime(date);
            dateText.setText(getDateNumbersString(cal));
            timeText.setText(Functions.createTimeString(cal.getTime()));
            topDate.setText(Functions.createDateAndTimeString(cal.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds day.month.year with day and month padded to two digits; Calendar months start at 0,
     * hence the +1. Day 5 gives "05" and month index 2 gives "03", while the year is appended
     * unpadded.
     */
    private String getDateNumbersString(Calendar cal) {
        String dateString = "";
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        if (day < 10)
            dateString = dateString + "0";
        dateString = dateString + Integer.toString(day) + ".";
        if (month < 10)
            dateString = dateString + "0";
        dateString = dateString + Integer.toString(month) + ".";
        dateString = dateString + Integer.toString(year);
        return dateString;
    }

    /**
     * A missing count shows 0, and a missing friends list hides the friends line. The grid click
     * handler treats positions below getFriendsCount as friends.
     */
    private void prepareAttendsBox() {
        try {
            int attendsCount = eventDetails.getData().getCounts().getRsvpYes();
            attendsCountText.setText(Integer.toString(attendsCount) + " " + getActivity().getString(R.string.ATTENDS2));
        } catch (Exception e) {
            attendsCountText.setText("0" + " " + getResources().getString(R.string.ATTENDS2));
        }
        try {
            Integer friendsCount = eventDetails.getData().getRsvpYesFriends().getData().size();
            attendsFriendsText.setText(String.format(getActivity().getString(R.string.Follow_count), friendsCount));
            Functions.setVydaGradientColor(attendsFriendsText, getResources());
        } catch (Exception e) {
            attendsFriendsText.setVisibility(View.GONE);
        }

        adapter = new AttendsAdapter(getActivity());
        adapter.setFriendsList(eventDetails.getData().getRsvpYesFriends());
        adapter.setOthersList(eventDetails.getData().getRsvpYesOthers());
        attendsGrid.setAdapter(adapter);

        attendsGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the grid holds exactly six items, the last cell opens the full attendee
                // list instead of a person; with five items the last cell is an ordinary person.
                if (position == adapter.getCount() - 1 && adapter.getCount() == 6) {
                    AttendeesFragment.addFragment(getActivity().getSupportFragmentManager(),
                            ((VydaActivity) getActivity()).getFragmentContainer(), eventID, eventUrl);
                    Functions.trackView(eventType + ".detail.attendees", getActivity());
                } else {
                    boolean isFriend = false;
                    // Friends get first and last name, others only the first name. A missing name
                    // leaves an empty string, and a missing avatar leaves an empty URL.
                    if (position < adapter.getFriendsCount())
                        isFriend = true;
                    EventDetails_v4Model.Datum item = adapter.getItem(position);
                    String name = "";
                    try {
                        if (isFriend)
                            name = item.getFirstName() + " " + item.getLastName();
                        else
                            name = item.getFirstName();
                    } catch (NullPointerException ignored) {
                    }

                    String avatar = "";
                    try {
                        avatar = item.getAvatar().getDefaultUrl();
                    } catch (NullPointerException ignored) {
                    }

                    FriendDetailsFragment.addDetailFragment(getActivity().getSupportFragmentManager(),
                            ((VydaActivity) getActivity()).getFragmentContainer(), item.getId(), item.getObject(), name, avatar, false, !isFriend, null);
                }
            }
        });
        // An empty adapter hides the grid instead of leaving blank space.
        if (adapter.getCount() == 0)
            attendsGrid.setVisibility(View.GONE);
    }

    /**
     * A null or empty description shows the no_description string instead. The text is measured
     * with no line limit while invisible. More than 5 lines makes the text, the icon and the
     * surrounding layout all toggle expansion; otherwise the expand icon is removed.
     */
    private void prepareDescriptionBox() {

        if (eventDetails.getData().getDescription() != null && !eventDetails.getData().getDescription().equalsIgnoreCase(""))
            descriptionFull = eventDetails.getData().getDescription();
        else
            descriptionFull = getActivity().getString(R.string.no_description);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed shows 5 lines with the arrow at 0 degrees, and expanded allows up to
                // 100 lines with the arrow turned 180 degrees.
                if (descriptionFullShown) {
                    descMoreIcon.setRotation(0);
                    descriptionText.setMaxLines(5);
                    descriptionText.setText(descriptionFull);
                    descriptionFullShown = false;
                } else {
                    descMoreIcon.setRotation(180);
                    descriptionText.setMaxLines(100);
                    descriptionText.setText(descriptionFull);
                    descriptionFullShown = true;
                }
            }
        };

        descriptionText.setVisibility(View.INVISIBLE);
        descriptionText.setMaxLines(Integer.MAX_VALUE);
        descriptionText.setText(descriptionFull);
        boolean ellipsized;
        // TextView.getLineCount returns 0 while the view has no layout, in which case ellipsized
        // is false and the text cannot be expanded.
        ellipsized = descriptionText.getLineCount() > 5;
        descriptionText.setMaxLines(5);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setVisibility(View.VISIBLE);

        if (ellipsized) {
            descriptionText.setClickable(true);
            descriptionText.setOnClickListener(listener);
            descMoreIcon.setClickable(true);
            descMoreIcon.setOnClickListener(listener);
            descLayout.setClickable(true);
            descLayout.setOnClickListener(listener);
        } else {
            descMoreIcon.setVisibility(View.GONE);
        }

        try {
            // The cast works only when the TextView holds a Spannable; otherwise the
            // ClassCastException is caught and the text keeps its underlines.
            descriptionText.setText(Functions.removeUnderlines((Spannable) descriptionText.getText()));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Builds a three-line address of venue name, street, and postal code plus city; the postal
     * code and its trailing space are left out when null or empty. Venue coordinates are stored
     * longitude first, so index 1 is latitude and index 0 is longitude throughout.
     */
    private void prepareAddressBox() {
        final EventDetails_v4Model.Venue venue = eventDetails.getData().getVenue();
        final EventDetails_v4Model.Address address = venue.getAddress();
        String postalCode = "";
        if (address.getPostalCode() != null && !address.getPostalCode().equalsIgnoreCase(""))
            postalCode = address.getPostalCode() + " ";
        addressText.setText(venue.getName() + "\n" +
                address.getStreetAddress() + "\n" +
                postalCode +
                address.getCityName());

        // The distance is hidden when setlocation_selected is true, and also when the location or
        // the venue coordinates are missing.
        if (PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false)) {
            distance.setVisibility(View.INVISIBLE);
        } else {
            try {
                //Print distance to venue
                Double myLat = LocManager.getLastKnowLocation().getLatitude();
                Double myLng = LocManager.getLastKnowLocation().getLongitude();

                Double venueLat = address.getPosition().getCoordinates().get(1);
                Double venueLng = address.getPosition().getCoordinates().get(0);
                distance.setVisibility(View.VISIBLE);
                // The distance in meters is truncated to int before formatting, so 1234.9 is
                // passed as 1234.
                distance.setText(Functions.getDistanceString((int) LocManager.getDistanceInMeter(myLat, myLng, venueLat, venueLng)));
            } catch (NullPointerException e) {
                distance.setVisibility(View.INVISIBLE);
            }
        }

        // Loads a 300 by 300 static map centred on the venue at zoom 16. Once the image loads the
        // pin is shown, and the translucent overlay is drawn only when setlocation_selected is
        // false.
        ImageLoader.getInstance().displayImage(
                "https://maps.googleapis.com/maps/api/staticmap?center=" + Double.toString(address.getPosition().getCoordinates().get(1))
                        + "," + Double.toString(address.getPosition().getCoordinates().get(0))
                        + "&size=300x300&zoom=16" + "&key=" + getActivity().getString(R.string.google_map_browser_key),
                mapImage, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (mapImage != null) {
                            if (!PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false)) {
                                mapImage.setImageBitmap(Functions.addPartialColorOverlay(getActivity(), loadedImage, R.color.white_60_transparent, 0.25d));
                            }
                            mapPinImage.setVisibility(View.VISIBLE);
                        }
                    }
                });


        // The address text and the location button share one listener that opens the venue detail
        // screen in the activity's fragment container.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final VydaActivity activity = (VydaActivity) getActivity();

                VenueDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer(), eventDetails.getData().getVenue().getId(),
                        eventDetails.getData().getType(), eventColor);
            }
        };
        addressText.setOnClickListener(listener);
        locationButton.setOnClickListener(listener);

        uberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UberHelper.orderUber(getActivity(), eventDetails.getData().getVenue().getAddress().getPosition().getCoordinates().get(1),
                        eventDetails.getData().getVenue().getAddress().getPosition().getCoordinates().get(0));
                Functions.trackView(eventType + ".detail.uber", getActivity());
            }
        });

        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MapFragment tag check keeps repeated taps from stacking several full screen
                // maps.
                if (getChildFragmentManager().findFragmentByTag("MapFragment") == null) {
                    FullScreenMapDetailsFragment.addFragment(getChildFragmentManager(), R.id.event_details_main_layout, venue.getId(), venue.getName(), eventDetails.getData().getAvatar().getDefaultUrl(),
                            address.getPosition().getCoordinates().get(1), address.getPosition().getCoordinates().get(0));
                    Functions.trackView(eventType + ".detail.map", getActivity());
                }
            }
        });
    }

    /**
     * Runs from the RSVP response, when the view may already be gone. activityStillOpen skips the
     * popup in that case, and commitAllowingStateLoss allows the commit after state was saved.
     */
    public void showAttendOnFacebookFragment(String id, boolean attends) {
        if (activityStillOpen) {
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            trans.add(R.id.event_details_main_layout, AttendOnFacebookFragment.newInstance(id, attends), "AttendOnFbFragment");
            trans.addToBackStack(null);
            trans.commitAllowingStateLoss();
        }
    }

    /**
     * Builds the share text from the start time, with day.month.year unpadded: day 5 and month
     * index 2 give "5.3." plus the year, followed by the time string. A parse failure leaves both
     * parts empty.
     */
    public void showShareFragment() {
        Date date = null;
        String dateString = "";
        String hourString = "";
        try {
            date = ISO8601.toJavaDate(eventDetails.getData().getStartTime());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            hourString = Functions.createTimeString(date);
            dateString = Integer.toString(cal.get(Calendar.DAY_OF_MONTH)) + "." + Integer.toString(cal.get(Calendar.MONTH) + 1) +
                    "." + Integer.toString(cal.get(Calendar.YEAR));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String finalString;
        // The language string resource selects the phrasing. "de" and "en" have their own forms,
        // and any other value falls through to the third.
        if (getString(R.string.language).equalsIgnoreCase("de"))
            finalString = "am " + dateString + " um " + hourString + " Uhr";
        else if (getString(R.string.language).equalsIgnoreCase("en"))
            finalString = "on " + dateString + " " + hourString;
        else
            finalString = dateString + " o godzinie " + hourString;

        ShareFragment.addDetailFragment(getChildFragmentManager(), R.id.event_details_main_layout, "event", " \"" + eventDetails.getData().getName() + "\" " + finalString, "", fbHelper);
        Functions.trackView(eventType + ".detail.submenue.share", getActivity());
    }

    /**
     * Opens the report form with the event's name, id, start time, city and position.
     */
    public void showReportFragment() {
        ReportFragment.addDetailsFragment(getChildFragmentManager(), R.id.event_details_main_layout, eventDetails.getData().getName(), eventDetails.getData().getId(), eventDetails.getData().getStartTime(), eventDetails.getData().getVenue().getAddress().getCityName(),
                eventDetails.getData().getVenue().getAddress().getPosition());
        Functions.trackView(eventType + ".detail.submenue.report", getActivity());
    }

    /**
     * Both times default to 0 milliseconds. If the start parses but the end fails, only the end
     * stays 0.
     */
    public void addEventToCalendar() {
        long startTime = 0L;
        long endTime = 0L;
        try {
            startTime = ISO8601.toJavaDate(eventDetails.getData().getStartTime(), false).getTime();
            endTime = ISO8601.toJavaDate(eventDetails.getData().getEndTime(), false).getTime();
        } catch (Exception ignored) {

        }

        CalendarHelper.addToCalendar(getActivity(), eventDetails.getData().getName(), startTime, endTime);
        Functions.trackView(eventType + ".detail.submenue.planner", getActivity());
    }

    /**
     * 0 shares, 1 adds the event to the calendar, and every other value opens the report form.
     */
    @Override
    public void onAction(int action) {
        if (action == 0)
            showShareFragment();
        else if (action == 1)
            addEventToCalendar();
        else
            showReportFragment();
    }

    /**
     * The top bar takes the inverse of the value the scroll reports: 1 hides it fully, and 0.25
     * gives alpha 0.75. The NullPointerException catch covers calls that arrive after the views
     * were reset.
     */
    @Override
    public void onAlphaChanged(float value) {
        float fadeIn = 1 - value;
        try {
            topTitle.setAlpha(fadeIn);
            topDate.setAlpha(fadeIn);
            smallPoster.setAlpha(fadeIn);
        } catch (NullPointerException ignored) {

        }
    }
}
