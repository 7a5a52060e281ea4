/*
 * Shows an event's attendees in a list and pages through them from the RSVP endpoint.
 * onViewCreated binds the views, sets up the footer, scroll and click handlers, then requests the
 * first page. Each success appends rows and advances attendeesOffset, and scrolling to the list
 * end requests the next page while isLoading is false. Tapping a row opens FriendDetailsFragment
 * with this fragment as listener, whose onNotify clears the adapter and paging state and reloads
 * from the first friends page. Between onStart and onStop it listens for FollowAttendeeOnListEvent
 * and, if one asked for a refresh, posts FollowAttendeeEvent when its view is destroyed.
 */
package com.melravik.client.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.adapters.MyClueListFriendsAdapter;
import com.melravik.client.backend.command.EventRsvpCommand;
import com.melravik.client.backend.model.FriendModelReal_v4;
import com.melravik.client.data.PrefManager;
import com.melravik.client.events.FollowAttendeeEvent;
import com.melravik.client.events.FollowAttendeeOnListEvent;
import com.melravik.client.interfaces.NotifyListFromDetailsListener;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

import java.util.List;

/**
 * Paged list of an event's attendees. It loads friends first, then the others, 24 per request,
 * and appends every page to one adapter.
 */
public class AttendeesFragment extends Fragment implements NotifyListFromDetailsListener
{
    /**
     * Null until the first successful page; that null both makes the next success create the
     * adapter and makes getAttendees show the full-screen spinner.
     */
    private MyClueListFriendsAdapter attendAdapter;
    private int attendeesOffset = 0;
    private int attendeesLimit = 24;
    /**
     * Starts true so scroll callbacks before the first response cannot start a second request; it
     * is cleared on each success and set again once the last page is in.
     */
    private boolean isLoading = true;
    private View footerView;
    /**
     * Response callbacks check this so a reply arriving after onDestroyView does not touch views
     * that ButterKnife has reset to null.
     */
    private boolean isAlive;
    /**
     * true while loading the friends phase; also cleared up front when no access token is stored.
     */
    private boolean shouldGetFriends = true;
    /**
     * Total of the friends phase, added to the others' total in the header.
     */
    private int friendsTotal = 0;
    /**
     * Set by onEvent and read in onDestroyView to decide whether to post FollowAttendeeEvent.
     */
    private boolean refreshAttendeeList = false;

    @InjectView(R.id.attendees_header)
    TextView header;
    @InjectView(R.id.attendees_close)
    ImageView closeBtn;
    @InjectView(R.id.attendees_listview)
    ListView listView;

    /**
     * eventID is read by getAttendees for every request, and eventURL by prepareViews for the
     * background.
     */
    public static AttendeesFragment newInstance(String eventID, String eventURL)
    {
        AttendeesFragment frag = new AttendeesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventID", eventID);
        bundle.putString("eventURL", eventURL);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Added on top of the container rather than replacing it, and put on the back stack so a back
     * press or popBackStackImmediate removes it.
     */
    public static void addFragment(FragmentManager fragmentManager, int container, String eventID, String eventUrl)
    {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.add(container, newInstance(eventID, eventUrl), "AttendeesFragment");
        trans.addToBackStack(null);
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.commit();
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; its data
     * lives in the arguments bundle.
     */
    public AttendeesFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendees, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        prepareViews();
        getAttendees();
        // Set after the request is issued; the request completes asynchronously, so the flag is
        // true before its callback runs.
        isAlive = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        isAlive = false;
        // Only posts when a FollowAttendeeOnListEvent with the flag true arrived while this
        // fragment was started.
        if (refreshAttendeeList)
            EventBus.getDefault().post(new FollowAttendeeEvent(true));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means onEvent only receives events
        // while the fragment is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(FollowAttendeeOnListEvent event)
    {
        if (event.isRefreshAttendeesList())
            refreshAttendeeList= true;
    }

    private void prepareViews()
    {
        // The progress footer stays under the rows while more pages may come; it is removed after
        // the last page or on any error.
        footerView = android.view.LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
        listView.addFooterView(footerView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row, footer included, is on screen. For example, first
                // visible 0, visible 10 and total 10 triggers; onScroll repeats, so the isLoading
                // check below is what keeps this to one request.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (!isLoading) {
                        isLoading = true;
                        getAttendees();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long _id) {
                // The progress footer is not a person.
                if (attendAdapter == null || position >= attendAdapter.getCount())
                    return;
                FriendModelReal_v4.Datum item = attendAdapter.getItem(position);
                String imgURL = "";
                // A missing avatar leaves imgURL empty instead of failing the click.
                try
                {
                    imgURL = item.getAvatar().getDefaultUrl();
                }
                catch (NullPointerException e){}

                String name = "";
                try
                {
                    // Friends show first and last name, others only the first name.
                    if (item.getFriend())
                        name = item.getFirstName() + " " + item.getLastName();
                    else
                        name = item.getFirstName();
                }
                catch (NullPointerException e){}

                // Passing this as listener lets the details screen call onNotify to reload the
                // list.
                FriendDetailsFragment.addDetailFragment(getActivity().getSupportFragmentManager(), ((VydaActivity) getActivity()).getFragmentContainer(), item.getId(), item.getObject(), name, imgURL, item.getFollowed(), !item.getFriend(), AttendeesFragment.this);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Short fade as visual feedback; the pop on the next line then removes the
                // fragment from the activity's back stack.
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.6f);
                alpha.setDuration(100);
                closeBtn.startAnimation(alpha);

                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });


        // Loads the event image from eventURL as this fragment's background.
        if (getView() != null)
            Functions.setBackground(getActivity(), getArguments().getString("eventURL"), getView());
    }

    private void getAttendees()
    {
        // The full-screen spinner only appears before the first page; later pages show the list
        // footer instead.
        if (listView.getAdapter() == null)
            PopupManager.showProgress(getActivity());

        String eventId = getArguments().getString("eventID");

        // With no stored access token the friends phase is skipped and loading starts directly
        // with the other attendees.
        if (PrefManager.getInstance(getActivity()).getString("accesstoken", "").equalsIgnoreCase(""))
            shouldGetFriends = false;

        // Limit and offset are sent as strings; the last two flags choose the list and the friends
        // or others phase.
        EventRsvpCommand.get(getActivity(), eventId, String.valueOf(attendeesLimit), String.valueOf(attendeesOffset), false, shouldGetFriends, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (isAlive)
                {
                    PopupManager.hideProgress();
                    // Clearing the flag lets the next scroll to the end request another page.
                    isLoading = false;

                    try
                    {
                        // A missing data or meta node raises NullPointerException, caught below,
                        // which removes the footer. In the others phase the header sums both
                        // totals: 5 friends and 40 others shows 45.
                        FriendModelReal_v4 attend = new Gson().fromJson(responseString, FriendModelReal_v4.class);
                        //conditions is met to display number of attendees
                        if (!shouldGetFriends)
                            header.setText((friendsTotal + attend.getData().getMeta().getTotal()) + " " + getString(R.string.ATTENDS));

                        // The first page becomes the adapter's backing data; later pages are added
                        // one row at a time.
                        if (attendAdapter == null)
                        {
                            attendAdapter = new MyClueListFriendsAdapter(getActivity(), attend);
                            listView.setAdapter(attendAdapter);
                        }
                        else
                        {
                            //populate list with attendee
                            List<FriendModelReal_v4.Datum> attendees = attend.getData().getData();
                            for (FriendModelReal_v4.Datum attendee : attendees)
                                attendAdapter.add(attendee);
                        }

                        attendAdapter.notifyDataSetChanged();

                        attendeesLimit = 24;
                        // Offsets run 0, 24, 48 and so on. With a total of 30, the second request
                        // returns 6 rows and the offset, now 48, passes 30.
                        attendeesOffset += attendeesLimit;

                        // Reaching the phase's server total ends the friends phase and restarts at
                        // offset 0 for the other attendees. After the second phase the footer goes
                        // and isLoading stays true, so scrolling stops requesting.
                        if (attendeesOffset >= attend.getData().getMeta().getTotal())
                        {
                            //all friends are loaded; go on with the remaining attendees from the start
                            if (shouldGetFriends)
                            {
                                // Example: a friends total of 10 gives offset 24 after the first
                                // page, which is at least 10. The total is saved for the header
                                // and the offset goes back to 0 for the first page of others.
                                shouldGetFriends = false;
                                friendsTotal = attend.getData().getMeta().getTotal();
                                attendeesOffset = 0;
                            }
                            else
                            {
                                // The count check keeps the footer from being removed twice, since
                                // the error paths remove it too.
                                if (listView.getFooterViewsCount() > 0)
                                    listView.removeFooterView(footerView);

                                isLoading = true;
                            }
                        }
                    }
                    catch (NullPointerException e)
                    {
                        // A malformed reply ends paging: the footer goes and isLoading, already
                        // false after this success, lets a later scroll try again.
                        e.printStackTrace();
                        if (listView.getFooterViewsCount() > 0)
                            listView.removeFooterView(footerView);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (isAlive)
                {
                    // isLoading is left as it was set before the request, true, so scrolling
                    // issues no more requests after a failure until onNotify reloads.
                    PopupManager.hideProgress();

                    if (listView.getFooterViewsCount() > 0)
                        listView.removeFooterView(footerView);
                }
            }
        });
    }

    @Override
    public void onNotify()
    {
        // Clearing the adapter makes the next request show the spinner and create a new adapter.
        if (listView != null)
            listView.setAdapter(null);

        // Resets every paging field to the start of the friends phase. If the view is already
        // destroyed, listView is null and only the state is reset.
        attendAdapter = null;
        attendeesOffset = 0;
        friendsTotal = 0;
        shouldGetFriends = true;
        isLoading = true;
        if (listView != null)
            getAttendees();
    }
}
