/*
 * Shows a paged list of events for one category, with date, distance, sort and text-search
 * controls. onViewCreated binds the views, sets the defaults (start day, sort, distance) and loads
 * the first page. getEvents fetches page zero and builds a fresh adapter, and scrolling to the end
 * calls loadMoreEvents, which advances offset by 15 and appends rows. Search keeps its own adapter
 * beside the main one, and a non-empty query decides that responses, headers and pages go to it.
 * Filter and calendar choices arrive through FilterFragment.FilterListener and setDate, and each
 * one resets the list and reloads.
 */
package com.melravik.client.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.integration.AdjustTokens;
import com.melravik.client.adapters.EventsAdapter_v4;
import com.melravik.client.ads.AdsModel;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.command.EventsCommand_v4;
import com.melravik.client.backend.model.Events_v4Model;
import com.melravik.client.backend.model.UserActionModel;
import com.melravik.client.cache.CacheHelper;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.interfaces.OnAnimateAdViewListener;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class Events_v4Fragment extends Fragment implements FilterFragment.FilterListener {
    /**
     * Called with true when the search bar or the distance filter opens. No call in this class
     * passes false.
     */
    public interface SearchOpenListener {
        void onSearchOpen(Boolean isOpen);
    }

    /**
     * Called after each first page has been shown by getEvents, with the list view that shows it.
     */
    public interface ListReadyListener {
        void onListReady(ListView_v4 listView);
    }

    @InjectView(R.id.events_fragment_container)
    FrameLayout eventListingFragmentContainer;
    @InjectView(R.id.events_listview)
    ListView_v4 eventListingListView;
    @InjectView(R.id.events_calendar)
    TextView eventListingDate;
    @InjectView(R.id.events_no_events)
    TextView eventListingNoEvents;
    @InjectView(R.id.events_filter)
    ImageView distanceFilterImageView;
    @InjectView(R.id.events_search)
    ImageView eventsListingSearch;
    @InjectView(R.id.search_root)
    RelativeLayout searchRoot;

    @InjectView(R.id.search_edit_text)
    EditText searchInput;

    @InjectView(R.id.search_icon_close)
    ImageView searchClose;

    /**
     * Host activity, cast in onAttach and dropped in onDestroyView.
     */
    private OnAnimateAdViewListener callback;
    /**
     * Progress row inflated once in initVariables and reused as the list footer. prepareScroll and
     * addDataListView add it only when the list has no footer, so it is never added twice.
     */
    private View footerView;

    private String category, color;

    /**
     * Last value of the filter's show-from-today option, handed back to FilterFragment when it is
     * reopened.
     */
    private boolean onShowToday = false;
    /**
     * Guards paging: while it is true, loadMore starts no further request. getEvents, setDate and
     * loadMore set it, and the response handlers clear it.
     */
    private boolean isLoading = false;
    private boolean isExpanded = false;
    /**
     * offset is the paging position as a decimal string, parsed and rebuilt in steps of 15. query
     * is the search text of the last request and selects adapterSearch when it is non-empty.
     * distance is sent as it is and shown to the filter divided by 1000.
     */
    private String offset = "0", startday = "", sort = "", sortingName = "", distance = "", query = "";
    /**
     * Milliseconds of pause in typing before a search request is sent.
     */
    private int searchDelay = 750;

    /**
     * adapter holds the unfiltered listing and adapterSearch the results for query. Each is
     * replaced when a first page loads in its mode and appended to by later pages.
     */
    private EventsAdapter_v4 adapter;
    private EventsAdapter_v4 adapterSearch;
    /**
     * Last first-page response. The distance filter opens only while it is non-null.
     */
    private Events_v4Model events;
    /**
     * Search debounce timer, replaced on every text change.
     */
    private CountDownTimer timer;
    /**
     * True from opening the search bar until closing it. The debounced search and the skipping of
     * the progress popup depend on it.
     */
    private boolean searching = false;
    private SearchOpenListener searchOpenListener;
    private ListReadyListener listener;

    private static Events_v4Fragment instance;
    /**
     * category and color are kept in the arguments, so a fragment re-created by the system has them
     * too.
     */
    public static Events_v4Fragment newInstance(ListReadyListener listener, SearchOpenListener searchOpenListener, String categoryType, String categoryColor) {
        // The listeners are held only in fields, not in the arguments, and every call site checks
        // them for null.
        Events_v4Fragment frag = new Events_v4Fragment();
        frag.setOnListReadyListener(listener);
        frag.setSearchOpenListener(searchOpenListener);
        Bundle args = new Bundle();
        args.putString("category", categoryType);
        args.putString("color", categoryColor);
        frag.setArguments(args);
        return frag;
    }

    //region create stuff
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_events_v4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read before the views are bound, so the request below already has the
        // category and color.
        category = getArguments().getString("category");
        color = getArguments().getString("color");
        // The views must be bound before the prepare steps, which all use them. initVariables sets
        // startday before prepareCalendar parses it, and the sort and distance defaults are set
        // before getEvents sends them.
        ButterKnife.inject(this, view);
        initVariables();
        prepareSortByName();
        prepareDistanceFilter();
        prepareCalendar();
        prepareDateOnHeaderChange();
        prepareSearch();
        getEvents();
        // This fallback is set after getEvents has run, so it only reaches the two tracking calls
        // below.
        if (category == null)
            category = "MISSING_CAT_INFO";
        AdjustTokens.trackEventActionsWithAdjust(category, AdjustTokens.SCREENS);
        Functions.trackView(category + ".listing", getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must implement OnAnimateAdViewListener. Otherwise attaching fails with a
        // ClassCastException that carries a short message.
        try {
            callback = (OnAnimateAdViewListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement interface");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the debounce timer stops a pending search from reaching the views after
        // ButterKnife.reset has released them.
        if (timer != null)
            timer.cancel();
        ButterKnife.reset(this);
        instance = null;
        // With adapter and events null, the next onResume skips the replay, and the distance
        // filter stays closed until a new first page arrives.
        adapter = null;
        events = null;
        callback = null;

        // Clears the memory cache of the shared ImageLoader instance, not only the images of this
        // list.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onResume() {
        if (adapter != null) {
            // Replays like and RSVP changes recorded elsewhere onto list items by position, in the
            // main list and the search results. Positions past the current count, and rows that
            // hold another event (the details were opened from another list), are skipped. The
            // cache is then cleared so nothing is applied twice.
            replayUserActions(adapter);
            replayUserActions(adapterSearch);
            CacheHelper.clearCache();
            adapter.notifyDataSetChanged();
            if (adapterSearch != null)
                adapterSearch.notifyDataSetChanged();
        }
        // No code in this fragment sets events_refresh to true. It is cleared before reloading, so
        // each time it is set leads to one reload.
        if (PrefManager.getInstance(getActivity()).getBoolean("events_refresh")) {
            PrefManager.getInstance(getActivity()).setBoolean("events_refresh", false);
            getEvents();
        }
        super.onResume();
    }

    /**
     * A cached entry is applied only when its position lies inside this adapter and the row there
     * has the same name. For example, a like cached at position 3 for one event is skipped if row
     * 3 now holds another event. The liked and RSVP states are set to the cached value, not
     * toggled.
     */
    private void replayUserActions(EventsAdapter_v4 a) {
        if (a == null)
            return;
        for (UserActionModel m : CacheHelper.getItemsLiked()) {
            if (m.getPosition() < a.getCount() && TextUtils.equals(m.getName(), a.getItem(m.getPosition()).getName()))
                a.getItem(m.getPosition()).setLiked(m.isValueToSet());
        }
        for (UserActionModel m : CacheHelper.getItemsAttended()) {
            if (m.getPosition() < a.getCount() && TextUtils.equals(m.getName(), a.getItem(m.getPosition()).getName()))
                a.getItem(m.getPosition()).setRsvpYes(m.isValueToSet());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //  hide keyboard if it was open
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void initVariables() {
        // Inflated without a parent. It only becomes part of the list once it is added as a
        // footer.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.progress_layout, null);
        // startday begins as the date chosen in DataContext, in the API form that prepareCalendar
        // later splits on '-'.
        startday = Functions.prepareDateForAPI(DataContext.getChosenDate());
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        //  place the list view below the list panel
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) eventListingListView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.events_list_panel);
        eventListingListView.setLayoutParams(params);
    }

    private void prepareSearch() {

        Functions.applyFilter(getResources(), eventsListingSearch, R.color.grey_for_text);
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeIn.setFillAfter(true);

        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);


        // Scales the width from 0 to full around a pivot at the right edge (1.0) and at
        // mid-height, so the search bar grows leftwards while its height stays the same.
        final ScaleAnimation rightToLeft = new ScaleAnimation(
                0.0f, 1.0f,
                1.0f, 1.0f,

                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rightToLeft.setDuration(500);
        rightToLeft.setFillAfter(true);

        // Focus and the soft keyboard are requested only once the grow animation has ended.
        Animation.AnimationListener searchInputAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        rightToLeft.setAnimationListener(searchInputAnimListener);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

                // Each keystroke cancels the pending timer and starts a new one, so only the text
                // present after a 750 ms pause is searched. Typing "jaz" quickly sends one
                // request, for "jaz".
                if (timer != null)
                    timer.cancel();

                timer = new CountDownTimer(searchDelay, 100) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {


                        // Closing search clears the text, which starts a timer too. searching is
                        // already false when that timer fires, so no request follows.
                        if (searching) {
                            query = s.toString();
                            // Detaching the adapter first leaves the list empty while the search
                            // results load.
                            eventListingListView.setAdapter(null);
                            getEvents();
                        }

                    }

                }.start();

            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    // Asks the window to show the keyboard whenever the input gains focus.
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                }

            }
        });

        eventsListingSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchOpenListener != null)
                    searchOpenListener.onSearchOpen(true);

                searchRoot.startAnimation(fadeIn);
                searchRoot.startAnimation(rightToLeft);
                eventsListingSearch.startAnimation(fadeOut);
                eventListingDate.startAnimation(fadeOut);

                // The icon is disabled and its background removed while the bar is open. The close
                // handler restores both.
                eventsListingSearch.setClickable(false);
                eventsListingSearch.setBackgroundResource(0);

                searchClose.setClickable(true);
                searchInput.setClickable(true);

                searchInput.requestFocus();

                // From here on, the debounce timer's onFinish runs searches, and getEvents shows
                // no progress popup.
                searching = true;

            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchRoot.startAnimation(fadeOut);
                eventsListingSearch.startAnimation(fadeIn);
                eventListingDate.startAnimation(fadeIn);

                eventsListingSearch.setClickable(true);
                eventsListingSearch.setBackgroundResource(R.drawable.main_menu_item_background);

                searchClose.setClickable(false);
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(false);

                searchInput.setText("");

                //  hide keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                query = "";

                // Setting null and then the main adapter swaps the search results out for the
                // unfiltered list kept in adapter.
                eventListingListView.setAdapter(null);
                eventListingListView.setAdapter(adapter);
                //  hide no events text
                eventListingNoEvents.setVisibility(View.GONE);

                if (adapter != null) {
                    // offset is set one page back from the row count, because the next
                    // loadMoreEvents adds 15 before asking. With 30 rows, offset becomes "15" and
                    // the next request uses "30".
                    offset = Integer.toString(adapter.getCount() - 15);
                } else {
                    offset = "0";
                }

                // isLoading is cleared and the load-more listener reinstalled, because a short
                // search page may have run clearScroll and removed the listener and the footer.
                isLoading = false;
                searching = false;
                prepareScroll();

            }
        });

    }

    private void prepareDistanceFilter() {
        // Default distance. The filter is shown this value divided by 1000 (25 here), and
        // onDistanceChanged multiplies its answer back by 1000.
        distance = "25000";
        distanceFilterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter opens only after a first page has arrived, and it is placed in
                // events_fragment_container over the list.
                if (events != null) {
                    if (searchOpenListener != null)
                        searchOpenListener.onSearchOpen(true);

                    FilterFragment.addFragment(getActivity().getSupportFragmentManager(),
                            R.id.events_fragment_container, true, false, sort, false, false, Integer.parseInt(distance) / 1000, null, onShowToday, Events_v4Fragment.this);
                }
            }
        });
    }
    //endregion

    //region prepare interface and functions

    private void prepareDateOnHeaderChange() {

        eventListingListView.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

                // Every child of the pinned header is hidden. Its date text is still read below
                // and shown in eventListingDate instead.
                for (int i = 0; i < ((ViewGroup) header).getChildCount(); i++) {
                    ((ViewGroup) header).getChildAt(i).setVisibility(View.GONE);
                }

                final TextView headerDate = (TextView) header.findViewById(R.id.events_listing_header_view_text_view);

                if (eventListingDate != null) {

                    EventsAdapter_v4 currentAdapter;

                    // The header ids are read from the adapter on screen, which is the search
                    // adapter whenever query is set.
                    if (query.equalsIgnoreCase(""))
                        currentAdapter = adapter;
                    else
                        currentAdapter = adapterSearch;

                    // The header id is compared with the day of year of today and of tomorrow, so
                    // 1 January is "tomorrow" on 31 December; anything else copies the header's
                    // own text.
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.add(Calendar.DAY_OF_YEAR, 1);
                    if (currentAdapter.getHeaderId(itemPosition) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                        eventListingDate.setText(getString(R.string.today));
                    } else if (currentAdapter.getHeaderId(itemPosition) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                        eventListingDate.setText(getString(R.string.tomorrow));
                    } else {
                        eventListingDate.setText(headerDate.getText());
                    }

                }

            }
        });

    }

    private void prepareCalendar() {
        Calendar cal = Calendar.getInstance();

        // startday must hold three '-'-separated numbers: year, month and day. Calendar counts
        // months from 0, hence the - 1, so month 3 becomes index 2.
        String[] elements = startday.split("-");

        cal.set(Integer.parseInt(elements[0]), Integer.parseInt(elements[1]) - 1, Integer.parseInt(elements[2]));

        // mutate gives this drawable its own state, so the grey filter does not tint other uses of
        // icon_calendar.
        Drawable calendar = getResources().getDrawable(R.drawable.icon_calendar).mutate();
        calendar.setColorFilter(getResources().getColor(R.color.grey_for_text), PorterDuff.Mode.MULTIPLY);
        // setCompoundDrawables needs explicit bounds, and here they are the icon's own size.
        calendar.setBounds(0, 0, calendar.getIntrinsicWidth(), calendar.getIntrinsicHeight());
        eventListingDate.setCompoundDrawables(calendar, null, null, null);
        // Today and tomorrow are shown as words. Any other day is shown as the bold day of the
        // month followed by the full month name in the default locale.
        if (isDaysFromToday(cal, 0)) {
            eventListingDate.setText(getString(R.string.today));
        } else if (isDaysFromToday(cal, 1)) {
            eventListingDate.setText(getString(R.string.tomorrow));
        } else
            eventListingDate.setText(Html.fromHtml("<b>" + Integer.toString(cal.get(Calendar.DAY_OF_MONTH)) + "</b> " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())));
        eventListingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label toggles the calendar. If a fragment with the calendar tag exists, the
                // back stack is popped. Otherwise the calendar replaces the container's content
                // and goes on the back stack.
                if (getActivity().getSupportFragmentManager().findFragmentByTag("EventsCalendarFragment") != null) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                } else {
                    FragmentTransaction trns = getActivity().getSupportFragmentManager().beginTransaction();
                    trns.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    trns.replace(R.id.events_fragment_container, EventsListingCalendarFragment.newInstance(startday, ""), "EventsCalendarFragment");
                    trns.addToBackStack(null);
                    trns.commit();

                    if (category == null)
                        category = "MISSING_CATEGORY_INFO";

                    Functions.trackView(category + ".listing.calendar", getActivity());
                }

            }
        });
    }

    /**
     * True when cal falls on the day that is the given number of days after today.
     */
    private static boolean isDaysFromToday(Calendar cal, int days) {
        Calendar day = Calendar.getInstance();
        // Adding days through Calendar rolls over the month and the year, and the year is compared
        // as well. On the last day of a year, days = 1 matches only day 1 of the next year.
        day.add(Calendar.DATE, days);
        return day.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * date is split like startday (year-month-day). Unlike prepareCalendar, this always shows the
     * day-and-month form, even for today.
     */
    public void setDate(String date) {
        Calendar cal = Calendar.getInstance();
        String[] elements = date.split("-");
        cal.set(Integer.parseInt(elements[0]), Integer.parseInt(elements[1]) - 1, Integer.parseInt(elements[2]));
        startday = Functions.prepareDateForAPI(date);

        eventListingDate.setText(Html.fromHtml("<b>" + Integer.toString(cal.get(Calendar.DAY_OF_MONTH)) + "</b> " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())));
        // The list is emptied and isLoading set, so scrolling the empty list requests no page
        // before getEvents reloads. An open calendar is closed first.
        isLoading = true;
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        if (getActivity().getSupportFragmentManager().findFragmentByTag("EventsCalendarFragment") != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
        getEvents();
    }
    //endregion

    //region get data
    private void getEvents() {
        if (!searching)
            PopupManager.showProgress(getActivity());
        // Every call restarts at page zero, and loadMoreEvents moves on from there.
        offset = "0";
        isLoading = true;
        // The query is captured so onSuccess can recognise an answer that is out of date.
        final String queryTMP = query;
        Time time = new Time();
        time.setToNow();

        // Without a last known location, the NullPointerException leaves both parts empty, so the
        // location sent is just ",".
        String lat;
        String lng = "";
        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch (NullPointerException e1) {
            lat = "";
        }

        EventsCommand_v4.get(getActivity(), category, query, startday, "", lat + "," + lng, "", distance, "", offset, sort, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    PopupManager.hideProgress();
                    // The answer can come after the view is gone (the listing was left).
                    if (eventListingListView == null)
                        return;
                    // The answer for a query that search has since changed or closed is dropped.
                    if (!query.equals(queryTMP))
                        return;
                    events = new Gson().fromJson(responseString, Events_v4Model.class);
                    if (events.getData().getData().size() == 0) {
                        //  show no events text
                        eventListingNoEvents.setVisibility(View.VISIBLE);
                    } else {
                        //  hide no events text
                        eventListingNoEvents.setVisibility(View.GONE);
                        addDataListView(events.getData().getData());
                    }
                    // A page shorter than the server limit is the last page. Drop the footer and
                    // the load-more listener; otherwise keep paging. Decided after the list is
                    // filled, because that adds the footer and paging again.
                    if (events.getData().getMeta().getLimit() > events.getData().getData().size())
                        clearScroll();
                    else
                        prepareScroll();
                    // isLoading is cleared only after the paging listener has been settled.
                    isLoading = false;

                    if (listener != null)
                        listener.onListReady(eventListingListView);
                } catch (RuntimeException e) {
                    // Any runtime failure while parsing or showing the answer, such as a missing
                    // data block, ends in a generic toast.
                    Toast.makeText(getActivity(), getString(R.string.message_generic_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    // A failure that arrives after onDestroyView finds the views null, and the
                    // resulting NullPointerException is caught and printed.
                    PopupManager.hideProgress();
                    //  show no events text
                    eventListingNoEvents.setVisibility(View.VISIBLE);
                    isLoading = false;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadMoreEvents() {
        Time time = new Time();
        time.setToNow();
        // The next page starts 15 rows later, so offset "15" becomes "30". The new value is
        // captured so the response can tell whether a newer load has changed offset meanwhile.
        int off = Integer.parseInt(offset);
        offset = Integer.toString(off + 15);
        final String offsetTMP = offset;
        final String queryTMP = query;

        String lat;
        String lng = "";
        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch (NullPointerException e1) {
            lat = "";
        }

        EventsCommand_v4.get(getActivity(), category, query, startday, "", lat + "," + lng, "", distance, "", offsetTMP, sort, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A page of a list that search, its closing or a new sort has replaced since is
                // dropped.
                if (!offset.equals(offsetTMP) || !query.equals(queryTMP))
                    return;
                try {
                    Events_v4Model events = new Gson().fromJson(responseString, Events_v4Model.class);
                    // A page shorter than the server limit is the last one: the footer and the
                    // load-more listener go. isLoading is cleared here because addPaginatedData
                    // clears it only for a non-empty page.
                    if (events.getData().getData().size() < events.getData().getMeta().getLimit()) {
                        try {
                            eventListingListView.removeFooterView(footerView);
                        } catch (ClassCastException e) {
                        }
                        isLoading = false;
                        clearScroll();
                    } else
                        prepareScroll();

                    // Rows are added after the footer and the listener are settled, into whichever
                    // adapter query selects at this moment.
                    addPaginatedData(events);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed page rolls offset back one step, for example "30" to "15", unless a
                // newer load has already changed it. The same page is then requested again the
                // next time the end is reached.
                if (offset.equals(offsetTMP))
                    offset = Integer.toString(Integer.parseInt(offsetTMP) - 15);
                isLoading = false;
            }
        });
    }
    //endregion

    //region list view
    private void loadMore(int visibleItemCount, int firstVisibileItem, int totalItemCount, String categories) {
        // l is one past the last visible row, so l reaching totalItemCount means the end of the
        // list is on screen. For example, first 10 plus 6 visible against 16 in total starts a
        // load.
        int l = visibleItemCount + firstVisibileItem;
        if (l >= totalItemCount && !isLoading) {
            // end of the list reached, load the next page
            isLoading = true;
            loadMoreEvents();
        }
    }

    private void addPaginatedData(Events_v4Model events) {
        EventsAdapter_v4 adapterToAdd;

        // Pages go to the search adapter while a query is set and to the main adapter otherwise. A
        // null adapter simply drops the rows.
        if (query.equalsIgnoreCase(""))
            adapterToAdd = adapter;
        else
            adapterToAdd = adapterSearch;

        if (events.getData().getData().size() > 0) {
            for (Events_v4Model.Datum i : events.getData().getData()) {
                if (adapterToAdd != null)
                    adapterToAdd.add(i);
            }
            if (adapterToAdd != null)
                adapterToAdd.notifyDataSetChanged();
            isLoading = false;
        }
    }

    private void addDataListView(List<Events_v4Model.Datum> itemList) {

        EventsAdapter_v4 currentAdapter;

        // A first page always builds a new adapter for the current mode. The adapter of the other
        // mode is left as it was.
        if (query.equalsIgnoreCase("")) {
            adapter = new EventsAdapter_v4(getActivity(), itemList, category, color, false);
            currentAdapter = adapter;
        } else {
            adapterSearch = new EventsAdapter_v4(getActivity(), itemList, category, color, false);
            currentAdapter = adapterSearch;
        }

        eventListingListView.setAdapter(currentAdapter);

        currentAdapter.notifyDataSetChanged();

        // The footer is added only if it is missing. getEvents may remove it again through
        // clearScroll right after this call when the page is short.
        if (eventListingListView.getFooterViewsCount() == 0)
            eventListingListView.addFooterView(footerView);
        prepareScroll();
    }

    //endregion

    //region extra UI

    private void prepareSortByName() {
        // Default sort, sent with every request until the filter chooses another.
        sortingName = getString(R.string.sorting_rsvp);
        sort = "rsvp:desc";
    }

    private void prepareScroll() {
        if (eventListingListView != null) {

            if (eventListingListView.getFooterViewsCount() == 0)
                eventListingListView.addFooterView(footerView);

            // PauseOnScrollListener pauses ImageLoader while the list is flung, but not during a
            // normal scroll, and passes every event on to the inner listener, which handles ad
            // timing and paging.
            eventListingListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibileItem, int visibleItemCount, int totalItemCount) {

                    // Ad visibility is checked on every scroll event. The impression timer is
                    // started only when none is running, and it is stopped as soon as no ad
                    // position is visible.
                    if (isAdVisible(firstVisibileItem, firstVisibileItem + visibleItemCount - 1, visibleItemCount)) {
                        if (NativeAds.isAdAvailable() && !isTimerRunning)
                            startRequestTimer(firstVisibileItem, firstVisibileItem + visibleItemCount - 1, visibleItemCount);
                    } else
                        stopRequestTimer();

                    loadMore(visibleItemCount, firstVisibileItem, totalItemCount, "");
                }
            }));
        }
    }

    /**
     * Used once the last page has been reached: ad timing stays, paging is dropped, and the footer
     * is removed when the list has an adapter.
     */
    private void clearScroll() {
        if (eventListingListView != null) {
            eventListingListView.setVisibility(View.VISIBLE);
            eventListingListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibileItem, int visibleItemCount, int totalItemCount) {
                    if (isAdVisible(firstVisibileItem, firstVisibileItem + visibleItemCount - 1, visibleItemCount)) {
                        if (NativeAds.isAdAvailable() && !isTimerRunning)
                            startRequestTimer(firstVisibileItem, firstVisibileItem + visibleItemCount - 1, visibleItemCount);
                    } else
                        stopRequestTimer();
                }
            });
            try {
                if (eventListingListView.getAdapter() != null && eventListingListView.getFooterViewsCount() > 0)
                    eventListingListView.removeFooterView(footerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Row interval used by isAdVisible.
     */
    private int AD_OFFSET = 7;

    /**
     * True when the visible rows include a position that is a non-zero multiple of AD_OFFSET. The
     * first test catches a range that wraps past a multiple: rows 3 to 8 (6 visible) give 8%7 -
     * 3%7 = -2, which is not 5. The second test catches a range that starts on one: rows 7 to 12
     * give 5 - 0 = 5, so only 7 % 7 == 0 makes the result true. Rows 0 to 5 give false.
     */
    private boolean isAdVisible(int firstVisibleItem, int lastVisibleItem, int visibleItem) {
        return (lastVisibleItem % AD_OFFSET - firstVisibleItem % AD_OFFSET != (visibleItem - 1))
                || (firstVisibleItem % AD_OFFSET == 0 && firstVisibleItem != 0);
    }


    private CountDownTimer adTimer;
    /**
     * Set during the ad timer's ticks and cleared when it finishes or is stopped, so scrolling
     * does not restart a running timer.
     */
    private boolean isTimerRunning = false;

    private void stopRequestTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            isTimerRunning = false;
        }
    }

    /**
     * The positions are captured at the start. After one second the same check is repeated with
     * them, and an impression is sent if an ad is still available. Scrolling away first calls
     * stopRequestTimer, which cancels the timer.
     */
    private void startRequestTimer(final int firstVisible, final int lastVisible, final int itemVisibleCount) {
        stopRequestTimer();
        adTimer = new CountDownTimer(1000, 100) {
            public void onTick(long millisUntilFinished) {
                isTimerRunning = true;
            }

            public void onFinish() {
                isTimerRunning = false;
                if (isAdVisible(firstVisible, lastVisible, itemVisibleCount) && NativeAds.isAdAvailable())
                    sendRequest();
            }
        }.start();
    }

    private void sendRequest() {
        // The impression goes to the URL of the first beacon of the list ad, and only when the ad,
        // its list entry and its beacon list all exist.
        if (NativeAds.isAdAvailable() && NativeAds.getAdOnLlist() != null && NativeAds.getAdOnLlist().getBeacons() != null)
            NativeAds.sendImpression(getActivity(), ((AdsModel.Beacon) NativeAds.getAdOnLlist().getBeacons().get(0)).getUrl(), NativeAds.getLastGetAd());
    }

    //endregion

    //region utils
    public ListView_v4 getList() {
        return eventListingListView;
    }
    //endregion

    //region filter response
    @Override
    public void onSortChanged(String option) {
        // Each filter change stores the new value, detaches the adapter and reloads from page
        // zero.
        sort = option;
        if (eventListingListView != null)
            eventListingListView.setAdapter(null);
        getEvents();
    }

    @Override
    public void onImaxOr3dChanged(boolean justImax, boolean just3d) {

    }

    @Override
    public void onGenresChanged(String genresString) {

    }

    @Override
    public void onDistanceChanged(int distanceInt) {
        // The filter answers in the units it was shown (25 for the default), so the value is
        // multiplied back: 10 becomes "10000". At 50000 or more the icon tint is cleared, and
        // below that the icon is tinted.
        distance = Integer.toString(distanceInt * 1000);

        if (Integer.decode(distance) >= 50000) {
            Functions.clearFilter(getActivity(), distanceFilterImageView);
        } else {
            Functions.applyFilter(distanceFilterImageView, getString(R.color.vyda_gradient_start));
        }

        if (eventListingListView != null)
            eventListingListView.setAdapter(null);
        getEvents();
    }

    @Override
    public void onTimeChanged(String timeString) {

    }

    @Override
    public void onShowFromTodayChanged(boolean showFromToday) {
        onShowToday = showFromToday;

        // Turning the option on lists from today (yyyy-MM-dd); turning it off sends an empty
        // startday.
        if (showFromToday) {
            startday = Functions.prepareDateForAPI("");
        } else {
            startday = "";
        }

        if (eventListingListView != null)
            eventListingListView.setAdapter(null);
        getEvents();
    }
    //endregion

    public void setOnListReadyListener(ListReadyListener listener) {
        this.listener = listener;
    }

    public void setSearchOpenListener(SearchOpenListener searchOpenListener) {
        this.searchOpenListener = searchOpenListener;
    }
}
