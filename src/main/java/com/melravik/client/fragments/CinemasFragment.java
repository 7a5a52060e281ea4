package com.melravik.client.fragments;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.adapters.CinemasAdapter;
import com.melravik.client.backend.command.CinemasCommand;
import com.melravik.client.backend.model.Cinema;
import com.melravik.client.backend.model.TeaserData;
import com.melravik.client.data.PrefManager;
import com.melravik.client.interfaces.OnAnimateAdViewListener;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * Base fragment for the cinemas listing
 */
public class CinemasFragment extends Fragment implements FilterFragment.FilterListener {


    // Components for making searching work
    public static CinemasFragment instance;
    /**
     * Each keystroke restarts a countdown of this many milliseconds, so a search is only sent once
     * typing pauses for 750 ms.
     */
    private final int searchDelay = 750;
    @InjectView(R.id.venues_listview)
    ListView_v4 venuesListingListView;
    // Components used for pagination
    boolean isLoading = false;
    // listeners
    @SuppressWarnings("deprecation")
    private OnAnimateAdViewListener callback;
    /**
     * Set through newInstance and may be null. Every use checks it first.
     */
    private MovieFragment.SearchOpenListener searchOpenListener;
    // Components used for processing the list
    private CinemasAdapter adapter;
    // Stores the current query
    private String query = "";
    // Pagination offset
    private String offset = "0";
    // Used for sorting purposes
    private String sort = "";
    // Component used for sorting the venue list by name.
    private String sortingName = "";
    private View footerView;
    private String distance = "";
    // Search delay timer
    private CountDownTimer timer;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    // Boolean for search
    private boolean searching = false;
    // For search functionality
    private CinemasAdapter adapterSearch;

    /**
     * The map click handler ignores clicks that come within 1000 ms of the last accepted one. It
     * starts at 0 so the first click normally passes.
     */
    private long lastClickTime = 0;

    @InjectView(R.id.venues_map_in_back)
    ImageView mapStripe;

    @InjectView(R.id.venues_main_lay)
    LinearLayout mainLay;

    @InjectView(R.id.venues_no_venues)
    TextView venuesListingNoLocations;
    @InjectView(R.id.venues_show_map)
    TextView showMap;
    @InjectView(R.id.venues_filter)
    ImageView filter;

    @InjectView(R.id.venues_search)
    ImageView venueListingSearch;
    @InjectView(R.id.search_root)
    RelativeLayout searchRoot;
    @InjectView(R.id.search_edit_text)
    EditText searchInput;
    @InjectView(R.id.search_icon_close)
    ImageView searchClose;

    @InjectView(R.id.venues_clickable_stripe)
    View clickableMapStripe;

    private static String category;
    private static String categoryColor;


    @SuppressWarnings("deprecation")
    public CinemasFragment() {
        // Required empty public constructor
    }

    /**
     * Used for adding the Cinemas list
     */
    public static CinemasFragment newInstance(MovieFragment.SearchOpenListener listener) {
        // The static field is overwritten on every call, so it only holds the most recently
        // created fragment.
        instance = new CinemasFragment();
        instance.setSearchOpenListener(listener);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_venues_v4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to happen before the prepare calls below, because all of them touch
        // injected views.
        ButterKnife.inject(this, view);
        // Init variables
        initVariables();

        prepareList();
        // Sort and distance must be set before getLocations runs, because that first request sends
        // both values.
        prepareSortByName();
        prepareDistanceFilter();
        prepareSearch();
        prepareMap();
        // Get the data
        getLocations();
        Functions.trackView("movie.cinema.listing", getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting nulls every injected view. Callbacks that outlive the view either check the
        // list for null or catch the resulting NullPointerException.
        if (backStackListener != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        ButterKnife.reset(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        try {
            // The host activity has to implement OnAnimateAdViewListener. Otherwise attaching
            // fails with a ClassCastException.
            callback = (OnAnimateAdViewListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("must implement interface");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scroll listener calls callback without a null check, so it is only valid between
        // onAttach and onDestroy.
        callback = null;// break the cycle
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void initVariables() {
        categoryColor = "#ee2f00";
        // Init the footer view for loading load more
        footerView = getActivity().getLayoutInflater()
                .inflate(R.layout.progress_layout, null);
        // Listens to the back button and closes progress if it was opened or closed too early
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Any back stack change hides the progress popup. This covers the map and filter
                // screens being popped before their loading finished.
                PopupManager.hideProgress();
            }
        };
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    /**
     * This method is used for general preparation of the list.
     */
    @SuppressWarnings("deprecation")
    private void prepareList() {
        venuesListingListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Once the list comes to rest, the ad view gets true; every scroll callback before
                // that sends false.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    callback.onStartAnimation(true);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                callback.onStartAnimation(false);
                // onScroll also fires on layout, not just on user scrolling, so this check can
                // start a page load without any touch.
                loadMoreVenues(visibleItemCount, firstVisibleItem, totalItemCount);
            }
        });
    }

    /**
     * Prepare the search layout
     */
    private void prepareSearch() {
        // Prepare the filter
        Functions.applyFilter(getResources(), venueListingSearch, R.color.grey_for_text);
        // Setup animations
        final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        // FillAfter keeps the faded state after the animation ends. The views stay in the layout,
        // which is why clickability is switched separately below.
        fadeIn.setFillAfter(true);
        final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);
        // Move the search bar from right to left
        final ScaleAnimation rightToLeft = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.5f);
        rightToLeft.setDuration(500);
        rightToLeft.setFillAfter(true);
        // Animation listener for setting focus to the search input field.
        Animation.AnimationListener searchInputAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Focus and the keyboard are requested only after the bar finishes growing. The
                // close handler turns focusability off, so it is switched back on here.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing
            }
        };
        rightToLeft.setAnimationListener(searchInputAnimListener);

        // Listen to when value is changed in search filed
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Cancel a previous timer
                if (timer != null) {
                    timer.cancel();
                }
                // Reset the timer
                timer = new CountDownTimer(searchDelay, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Drops the query if search was closed during the delay, or if the view
                        // was destroyed and the list reset to null.
                        if (searching && venuesListingListView != null) {
                            // Set the query
                            query = s.toString();
                            // The list is emptied before fetching so stale results don't show
                            // while the request runs.
                            venuesListingListView.setAdapter(null);
                            getLocations();
                        }
                    }
                };
                timer.start();
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });

        // Start the search layout
        venueListingSearch.setOnClickListener(new View.OnClickListener() {
            // The teasers are read once, when the listener is created during onViewCreated, not on
            // every click. A missing preference makes Gson return null, which is handled below.
            final TeaserData data = new Gson().fromJson(PrefManager.getInstance(getActivity()).getString("teasers"), TeaserData.class);

            @Override
            public void onClick(View v) {
                if (searchOpenListener != null) {
                    searchOpenListener.onSearchOpen(data != null && data.getData().size() > 0);
                }
                // Show the search layout and start focus on the input field
                searchRoot.startAnimation(fadeIn);
                searchRoot.startAnimation(rightToLeft);
                venueListingSearch.startAnimation(fadeOut);
                showMap.startAnimation(fadeOut);
                // Set the right click listeners
                venueListingSearch.setClickable(false);
                venueListingSearch.setBackgroundResource(0);
                searchClose.setClickable(true);
                showMap.setClickable(false);
                clickableMapStripe.setClickable(false);
                // Bringing the input to the front lets it take the touches the map stripe would
                // otherwise catch.
                searchInput.bringToFront();
                searchInput.setClickable(true);
                searchInput.requestFocus();
                // Set a boolean search
                searching = true;

            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide the search layout and bring back the search icon
                searchRoot.startAnimation(fadeOut);
                venueListingSearch.startAnimation(fadeIn);
                showMap.startAnimation(fadeIn);
                venueListingSearch.setClickable(true);
                venueListingSearch.setBackgroundResource(R.drawable.main_menu_item_background);
                searchClose.setClickable(false);
                showMap.setClickable(true);
                clickableMapStripe.setClickable(true);
                // This is the counterpart to searchInput.bringToFront when opening: the stripe
                // receives touches again.
                clickableMapStripe.bringToFront();
                searchInput.setClickable(false);
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(false);
                // Clearing the text restarts the search timer. Because searching is set to false
                // below, before the 750 ms pass, that timer does nothing.
                searchInput.setText("");
                // Hide keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                query = "";
                venuesListingListView.setAdapter(null);
                // Detaching and then reattaching the main adapter brings back the full, unfiltered
                // list.
                venuesListingListView.setAdapter(adapter);
                // Pagination resumes from the main list's size. For example, with 45 items loaded
                // the offset becomes 30; the next loadMoreItems adds 15 and asks for offset 45.
                venuesListingNoLocations.setVisibility(View.GONE);
                // Reset the pagination
                if (adapter != null)
                    offset = Integer.toString(adapter.getCount() - 15);
                else
                    offset = "0";
                searching = false;
                isLoading = false;
                // The scroll listener is reinstalled because clearScroll or clearLoadMore may have
                // replaced or removed it while searching.
                prepareList();
            }
        });
    }

    private void prepareMap() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // elapsedRealtime is monotonic, so changing the wall clock cannot block or release
                // clicks.
                if ((SystemClock.elapsedRealtime() - lastClickTime) >= 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();

                    // A non-empty query means the search results are on screen, so the map shows
                    // those instead of the full list.
                    CinemasAdapter currentAdapter = !query.equalsIgnoreCase("") ? adapterSearch : adapter;
                    boolean emptyList = true;
                    Cinema venues = null;
                    if (currentAdapter != null) {
                        venues = currentAdapter.getItems();
                    }
                    // The map only opens when the visible list has at least one cinema.
                    if (venues == null || venues.getItems() == null || venues.getItems().isEmpty()) {
                        emptyList = true;
                    } else {
                        emptyList = false;
                    }

                    if (!emptyList) {
                        PopupManager.showProgress(getActivity());
                        VydaActivity activity = (VydaActivity) getActivity();

                        if (getChildFragmentManager().findFragmentByTag("FullMapFragment") == null) {
                            ListingMapFragment.addFragment(getActivity().getSupportFragmentManager(), activity.getFragmentContainer(), getString(R.string.Locations), null, venues);
                        }
                    }
                }
            }
        };
        showMap.setOnClickListener(listener);
        clickableMapStripe.setOnClickListener(listener);

        // Centre falls back from last known location, to the stored area coordinates, to 0,0. A
        // missing preference makes parseDouble throw NullPointerException.
        Double lat, lng;
        if (LocManager.getLastKnowLocation() != null) {
            lat = LocManager.getLastKnowLocation().getLatitude();
            lng = LocManager.getLastKnowLocation().getLongitude();
        } else {
            try {
                lat = Double.parseDouble(PrefManager.getInstance(getActivity()).getString("area_lat"));
                lng = Double.parseDouble(PrefManager.getInstance(getActivity()).getString("area_lng"));
            } catch (NullPointerException e) {
                lat = 0.0;
                lng = 0.0;
            }
        }
        DisplayImageOptions opt = DisplayImageOptions.createSimple();
        // Google Static Maps image of 500x300 pixels at zoom 16, centred on the chosen coordinates
        // and shown behind the map stripe.
        ImageLoader.getInstance().displayImage("https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng + "&size=500x300&zoom=16&key=" + getString(R.string.google_map_browser_key), mapStripe, opt);
    }

    /**
     * This method is used for preparing the sort by name
     */
    private void prepareSortByName() {
        sortingName = getString(R.string.sorting_name);
        // Default order is by name ascending. It is sent with every request and handed to
        // FilterFragment as the current option.
        sort = "name:asc";
    }

    /**
     * This method handles the distance filter for when the filter button is clicked
     */
    private void prepareDistanceFilter() {
        Functions.clearFilter(getActivity(), filter);
        // Distance is kept in metres as a string. FilterFragment gets kilometres, so 25000 becomes
        // 25.
        distance = "25000";
        // prepare the filter
        filter.setVisibility(View.VISIBLE);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The filter only opens after the first list has loaded.
                if (adapter != null) {
                    if (searchOpenListener != null)
                        searchOpenListener.onSearchOpen(true);
                    FilterFragment.addFragment(getActivity().getSupportFragmentManager(), R.id.venues_fragment_container, false, true, sort, false, false, Integer.parseInt(distance) / 1000, null, false, CinemasFragment.this);
                }
            }
        });

    }

    /**
     * This method is used for getting the venue locations
     */
    private void getLocations() {
        // The blocking progress popup is skipped during search so it doesn't interrupt typing.
        if (!searching) {
            PopupManager.showProgress(getActivity());
        }
        // Every fresh fetch starts at offset 0. isLoading stays true until setVenuesData clears
        // it, which blocks page loads in the meantime.
        offset = "0";
        isLoading = true;
        final String tmpQuery = query;
        // Get lat and lng data
        String lat = "";
        String lng = "";

        // With no known location, the last known location is null; lat and lng are then sent as
        // empty strings.
        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch (NullPointerException npe) {
            // Do nothing
        }
        CinemasCommand.get(getActivity(), PrefManager.getInstance(getActivity()).getString("area_code"), sort, lat, lng, offset, distance, query, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The catch covers a null Gson result for an empty body, and views reset after
                    // onDestroyView.
                    PopupManager.hideProgress();
                    // The answer for a query that search has since changed or closed is dropped, as
                    // is a failure below.
                    if (!tmpQuery.equals(query))
                        return;
                    Cinema cinemas = new Gson().fromJson(responseString, Cinema.class);
                    // Run this on the UI. An empty answer replaces the list too, so the map and
                    // closing search no longer bring back the earlier cinemas.
                    if (cinemas.getItems().size() == 0) {
                        venuesListingNoLocations.setVisibility(View.VISIBLE);
                    } else {
                        venuesListingNoLocations.setVisibility(View.GONE);
                    }
                    setVenuesData(cinemas);

                    // If total results are smaller than the number of events, at the end of the page... no more data to load
                    if (cinemas.getLimit() > cinemas.getItems().size()) {
                        // The no-op listener also stops the ad animation callbacks until
                        // prepareList runs again.
                        clearScroll();
                    }
                } catch (RuntimeException npe) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    PopupManager.hideProgress();
                    if (!tmpQuery.equals(query))
                        return;
                    // Reset the list
                    venuesListingNoLocations.setVisibility(View.VISIBLE);
                    // Clearing the adapter leaves only the no-locations message visible.
                    venuesListingListView.setAdapter(null);
                } catch (NullPointerException npe) {
                }
            }
        });
    }

    /**
     * Clear the scroll listener
     */
    private void clearScroll() {
        try {
            venuesListingListView.setVisibility(View.VISIBLE);
            // A no-op listener is used instead of null, but it has the same effect: no further
            // pages are loaded.
            venuesListingListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView arg0, int arg1) {
                }

                @Override
                public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                }
            });
            // The footer is only removed while an adapter is attached and a footer is present.
            if (venuesListingListView.getAdapter() != null && venuesListingListView.getFooterViewsCount() > 0)
                venuesListingListView.removeFooterView(footerView);
        } catch (Exception e) {
        }
    }

    /**
     * This method is used for setting the adapter data to the list view
     */
    public void setVenuesData(Cinema cinemas) {
        // An empty query fills the main adapter. A non-empty query fills the search adapter only
        // while search is still open; otherwise the results are dropped.
        if (query.equalsIgnoreCase("")) {
            adapter = new CinemasAdapter(getActivity(), cinemas);
            venuesListingListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            if (searching) {
                adapterSearch = new CinemasAdapter(getActivity(), cinemas);
                venuesListingListView.setAdapter(adapterSearch);
                adapterSearch.notifyDataSetChanged();
            } else {
                // Avoid showing searched results if not searching for them anymore.
            }
        }
        // Add a footer when the listview has some data.... otherwise don't do anything on load more
        if (venuesListingListView.getFooterViewsCount() == 0) {
            // The footer is added once and stays at the end of the list as the load-more spinner.
            venuesListingListView.addFooterView(footerView);
        }
        // A last or short page removed the paging listener, as it did the footer; the new list
        // pages again.
        prepareList();
        // Clearing this is what allows scroll-triggered pagination to start.
        isLoading = false;
    }

    // Loads the next page of items
    private void loadMoreItems() {
        // Update the paging counter
        final int off = Integer.parseInt(offset);
        // Page size is 15, so the offset goes 0 → 15 → 30. It advances before the request is sent.
        offset = Integer.toString(off + 15);

        // Get the new offset
        final String tmpOffset = offset;
        final String tmpQuery = query;
        // Get lat and lng data
        String lat = "";
        String lng = "";

        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch (NullPointerException npe) {
        }
        CinemasCommand.get(getActivity(), PrefManager.getInstance(getActivity()).getString("area_code"), sort, lat, lng, tmpOffset, distance, query, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A page of a list that search, its closing or a new sort has replaced since is
                // dropped.
                if (!tmpOffset.equals(offset) || !tmpQuery.equals(query))
                    return;
                try {
                    // Convert into object
                    Cinema cinemas = new Gson().fromJson(responseString, Cinema.class);

                    // Get the total number of locations, if this value is smaller than the limit it means that we have no venues left to load
                    if (cinemas.getItems().size() < cinemas.getLimit()) {
                        // This is the last page. The footer goes and the scroll listener is set to
                        // null, so neither pagination nor ad callbacks fire after this.
                        venuesListingListView.removeFooterView(footerView);
                        isLoading = false;
                        clearLoadMore(venuesListingListView);
                    }
                    // Add data to adapter
                    addPaginatedData(cinemas);
                } catch (RuntimeException npe) {

                }
                // Reached even when parsing throws, so a bad page doesn't block later loads.
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The page is asked for again on the next scroll to the end of the same list.
                if (tmpOffset.equals(offset) && tmpQuery.equals(query)) {
                    offset = Integer.toString(off);
                    isLoading = false;
                }
            }
        });
    }

    /**
     * This method is used for adding the new data received from service into the adapter.
     */
    private void addPaginatedData(Cinema cinemas) {
        // The adapter is chosen by the query when the response arrives. If it is null, the
        // caller's catch swallows the NullPointerException.
        CinemasAdapter currentAdapter = query.equalsIgnoreCase("") ? adapter : adapterSearch;

        for (Cinema.Item i : cinemas.getItems()) {
            currentAdapter.addCinema(i);
        }
        currentAdapter.notifyDataSetChanged();
    }

    /**
     * Clear the onLoadMore listener.
     */
    private void clearLoadMore(ListView list) {
        if (list != null)
            list.setOnScrollListener(null);
    }

    /**
     * This method is used fir loading more venues
     */
    private void loadMoreVenues(int visibleItemCount, int firstVisibleItem, int totalItemCount) {
        // Check if the last visible item has reached the last position
        int l = visibleItemCount + firstVisibleItem;
        // totalItemCount includes the footer row. For example, 15 items plus the footer with
        // first=8 and visible=8 gives 16 >= 16, so the next page loads.
        if (l >= totalItemCount && !isLoading) {
            // It is time to add new data. We call the listener
            isLoading = true;
            loadMoreItems();
        }
    }

    public ListView_v4 getList() {
        return venuesListingListView;
    }

    /* ========================================================================
     * Filter listener
     * ======================================================================== */

    @Override
    public void onSortChanged(String option) {
        // A new sort discards the current rows and refetches from offset 0.
        sort = option;
        if (venuesListingListView != null) {
            venuesListingListView.setAdapter(null);
        }
        getLocations();
    }

    @Override
    public void onDistanceChanged(int progress) {
        // The picker reports kilometres. For example, 10 becomes "10000" metres.
        distance = Integer.toString(progress * 1000);
        // The distance picker is popped if it is still on the back stack.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("DistanceFragment") != null)
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        // A distance of 50 km or more shows the filter icon as cleared; anything below tints it as
        // active.
        if (Integer.decode(distance) >= 50000) {
            Functions.clearFilter(getActivity(), filter);
        } else {
            Functions.applyFilter(filter, getString(R.color.vyda_gradient_start));
        }
        if (venuesListingListView != null) {
            venuesListingListView.setAdapter(null);
        }
        getLocations();
    }

    @Override
    public void onGenresChanged(String genresString) {
        // Do nothing
    }

    @Override
    public void onImaxOr3dChanged(boolean imax, boolean showFrom3D) {
        // Do nothing
    }

    @Override
    public void onTimeChanged(String timeString) {
        // Do nothing for now.
    }

    @Override
    public void onShowFromTodayChanged(boolean checked) {
        // Do nothing
    }

    public void setSearchOpenListener(MovieFragment.SearchOpenListener searchOpenListener) {
        this.searchOpenListener = searchOpenListener;
    }
}
