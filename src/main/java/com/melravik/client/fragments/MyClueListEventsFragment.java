/*
 * Lists events page by page. It shows either the user's own events or, when its parent is
 * FriendDetailsFragment, a friend's events. newInstance stores a first JSON page, a user name and
 * an id as arguments. onViewCreated binds the views, registers with EventBus, picks the mode and
 * parses that JSON if there is any. getDataFromJson turns a page into Events_v4Model, builds or
 * extends the adapter and decides whether paging goes on. setScrollLister adds a progress footer
 * and a scroll listener that raises offset by 15 and calls getMyEvents, whose response flows back
 * into getDataFromJson. clearScroll removes both, and flagLoading blocks a second request while
 * one is pending.
 */
package com.melravik.client.fragments;

import android.app.Activity;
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
import com.melravik.client.adapters.MyClueListEventsAdapter;
import com.melravik.client.backend.command.MyEventsCommand;
import com.melravik.client.backend.model.Events_v4Model;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.FacebookHelper;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MyClueListEventsFragment extends Fragment
{

    @InjectView(R.id.mycluelist_events_list)
    ListView_v4                     listView;
    @InjectView(R.id.empty_list_text_view)
    TextView                        emptyView;
    @InjectView(R.id.my_vyda_facebook_button)
    RelativeLayout                  fbButton;
    @InjectView(R.id.attendee_see_events)
    TextView                        attendeSeeEventsTextView;
    @InjectView(R.id.myvyda_events_indicator)
    TextView                        indicator;

    private MyClueListEventsAdapter adapter;
    /**
     * Captured in onAttach and later passed to the adapter.
     */
    private Activity                activityRef;
    private LinearLayout            headerView;
    private View                    footerView;
    /**
     * Set while a page request is pending. getDataFromJson resets it at its end, which lets the
     * next scroll to the bottom start a new request.
     */
    private boolean                 flagLoading          = false;
    private boolean                 userEvents;
    /**
     * The server offset, kept as a decimal string: "0" for the first page, then "15", "30" and so
     * on.
     */
    private String                  offset               = "0";
    private String                  dataJson             = "";
    private String                  userName             = "";
    private String                  userId               = "";

    /**
     * newInstance stores each fragment it creates here, replacing the one before.
     */
    private static MyClueListEventsFragment instance;

    public static MyClueListEventsFragment newInstance(String dJson, String nameOfUser, String userId)
    {
        instance = new MyClueListEventsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dataJson", dJson);
        bundle.putString("offset", "0");
        bundle.putString("userName", nameOfUser);
        bundle.putString("userId", userId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_mycluelist_events, container, false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        activityRef = getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // Registered here and unregistered in onDestroyView, so onEvent only runs while the bound
        // views exist.
        EventBus.getDefault().register(this);

        offset = getArguments().getString("offset", "0");
        dataJson = getArguments().getString("dataJson", "");
        userName = getArguments().getString("userName", "");
        userId = getArguments().getString("userId", "");

        fbButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FacebookHelper fbHelper = new FacebookHelper(getActivity());
                fbHelper.registerOrLoginWithFb(getActivity(), true);
            }
        });

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_view, null);

        // The guard keeps the list at a single progress footer.
        if (listView.getFooterViewsCount() == 0)
            listView.addFooterView(footerView);

        // Resetting offset and the adapter makes the first parsed page build a new adapter instead
        // of appending.
        offset = "0";
        adapter = null;

        try
        {
            // Inside FriendDetailsFragment the list shows the friend's events: the indicator is
            // hidden, and the empty text names userName instead of the user's own first name.
            if (getParentFragment() instanceof FriendDetailsFragment)
            {
                userEvents = true;

                indicator.setVisibility(View.GONE);
                emptyView.setText(getString(R.string.newsfeed_no_activity).replace("xxNAMExx", userName));
            }
            else
            {
                userEvents = false;
                indicator.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.empty_list_my_events).replace("{NAME}", DataContext.getInstance(getActivity()).getUserData().getMyData().firstname));
            }
        } catch (NullPointerException e)
        {
            // A null anywhere in the parent check or the user-data chain falls back to own-events
            // mode, and the empty text is then left unchanged.
            userEvents = false;
            e.printStackTrace();
        }

        // With no initial JSON, a friend's list viewed by a user not logged in through Facebook
        // shows the sign-up button and attendee text instead of the empty text.
        if(!dataJson.equalsIgnoreCase(""))
            getDataFromJson(dataJson);
        else
            if (userEvents)
            {
                if(!PrefManager.getInstance(getActivity()).getBoolean("logged_fb", false))
                {
                    fbButton.setVisibility(View.VISIBLE);
                    TextView t = ((TextView) fbButton.getChildAt(0));
                    t.setText(getString(R.string.FACEBOOK_SIGNUP_v4));
                    t.setTextSize(15);
                    attendeSeeEventsTextView.setText(attendeSeeEventsTextView.getText().toString().replace("{NAME}", userName));
                    attendeSeeEventsTextView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                }
                else
                    emptyView.setVisibility(View.VISIBLE);
            }
            else
                emptyView.setVisibility(View.VISIBLE);

        listView.setTag(Integer.valueOf(1));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
    }

    /**
     * Receives Event.MyVydaEventsSuccess through EventBus and parses its response as a page.
     * isAdded skips the update while the fragment is detached.
     */
    public void onEvent(Event.MyVydaEventsSuccess event)
    {
        // A friend's list inside FriendDetailsFragment keeps its own events.
        if(isAdded() && !userEvents)
            getDataFromJson(event.response);
    }

    private void getMyEvents()
    {
        // Requests the page at the current offset. On success the body is parsed, with a
        // NullPointerException printed and the page dropped. On failure paging stops and the empty
        // text is shown.
        MyEventsCommand.get(getActivity(), offset, new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                try
                {
                    getDataFromJson(responseString);
                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                clearScroll();
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getDataFromJson(String content)
    {
        // Content of length 0 or 1 skips parsing, and only the empty-view update and the flag
        // reset run.
        if (content.length() > 1)
        {
            Gson gson = new Gson();
            Events_v4Model model = gson.fromJson(content, Events_v4Model.class);

            if (model != null)
            {
                // A page shorter than the server's limit is the last one, so the footer and the
                // paging listener are removed. Otherwise paging stays on. A friend's events come
                // as one page (MyEventsCommand pages only the user's own).
                if (userEvents || model.getData().getData().size() < model.getData().getMeta().getLimit())
                {
                    clearScroll();
                    flagLoading = true;
                }
                else
                    setScrollLister();

                // A further page is appended to the list; the first page builds the adapter.
                if (adapter != null && !offset.equals("0"))
                {
                    // A later page only adds its items, so with offset "15" and an adapter in
                    // place the new rows follow the existing ones.
                    for (Events_v4Model.Datum d : model.getData().getData())
                        adapter.add(d);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // The first page, or a page arriving before any adapter exists, replaces the
                    // list with a new adapter.
                    adapter = new MyClueListEventsAdapter(activityRef, model, userId);
                    initList(model.getData().getData().size());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Checked after either branch, so the empty text shows whenever the adapter is missing or
        // has no rows.
        if (adapter == null || adapter.getCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);

        flagLoading = false;
    }

    /**
     * In friend mode, adds the header once, reading userName, the attending string, the page size
     * and the events string joined by spaces. The size is that of the first page only.
     */
    private void initList(int size)
    {
        if (userEvents && listView.getHeaderViewsCount() == 0)
        {
            ((TextView) headerView.getChildAt(0)).setText(userName + " " + getString(R.string.newsfeed_is_attending) + " " + Integer.toString(size) + " " + getString(R.string.events));
            listView.addHeaderView(headerView);
        }

        if (listView.getAdapter() == null)
            listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    private void setScrollLister()
    {
        if (listView != null)
        {
            // A footer removed by clearScroll is added back, so a list that pages again shows its
            // progress row.
            if (listView.getFooterViewsCount() == 0)
                listView.addFooterView(footerView);

            listView.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // Load the next page once the end of the list is reached
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0)
                    {
                        if (flagLoading == false)
                        {
                            flagLoading = true;
                            // Each request moves the offset forward by 15: "0" becomes "15", then
                            // "30".
                            int off = Integer.parseInt(offset);
                            off += 15;
                            offset = Integer.toString(off);
                            getMyEvents();
                        }
                    }
                }
            });
        }
    }

    private void clearScroll()
    {
        if (listView != null)
        {
            if (listView.getFooterViewsCount() > 0)
                listView.removeFooterView(footerView);

            // A no-op listener replaces the paging one, so scrolling to the end no longer starts
            // requests.
            listView.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {

                }
            });
        }
    }

    /**
     * Returns the bound list. After onDestroyView has run reset, this is null.
     */
    public ListView_v4 getList()
    {
        return listView;
    }

}
