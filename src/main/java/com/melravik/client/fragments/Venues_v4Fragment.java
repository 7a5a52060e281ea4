/*
 * Shows a paged list of venues for one category, fetched with VenuesCommand_v4 and parsed by Gson
 * into Venue_v4Model, with a static map image above it, a debounced text search and a sort and
 * distance filter. onViewCreated wires views and listeners, then getLocations loads the first
 * page; scrolling to the end calls loadMoreItems, whose pages addPaginatedData appends to the
 * adapter in use. One adapter holds the plain list and another holds search results, and whether
 * query is empty decides which one map clicks and paging use. The shared offset, query and
 * isLoading fields let answers that arrive after the list has changed be spotted and dropped.
 * Scrolling also drives an ad impression timer and the host activity's animation callback.
 */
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
import com.melravik.client.adapters.VenuesAdapter_v4;
import com.melravik.client.ads.AdsModel;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.command.VenuesCommand_v4;
import com.melravik.client.backend.model.Coords;
import com.melravik.client.backend.model.Venue_v4Model;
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
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.apache.http.Header;

public class Venues_v4Fragment extends Fragment implements FilterFragment.FilterListener {

    @InjectView(R.id.venues_map_in_back) ImageView mapStripe;
    @InjectView(R.id.venues_clickable_stripe) View clickableMapStripe;
    @InjectView(R.id.venues_main_lay) LinearLayout mainLay;
    @InjectView(R.id.venues_listview) ListView_v4 venuesListingListView;
    @InjectView(R.id.venues_no_venues) TextView venuesListingNoLocations;
    @InjectView(R.id.venues_show_map) TextView showMap;
    @InjectView(R.id.venues_filter) ImageView filter;
    @InjectView(R.id.venues_search) ImageView venueListingSearch;

    @InjectView(R.id.search_root) RelativeLayout searchRoot;
    @InjectView(R.id.search_edit_text) EditText searchInput;
    @InjectView(R.id.search_icon_close) ImageView searchClose;

    public static Venues_v4Fragment instance;

    private VenuesAdapter_v4 adapter;
    private VenuesAdapter_v4 adapterSearch;
    private View footerView;
    /**
     * Milliseconds the search text must stay unchanged before a search request is made.
     */
    private final int searchDelay = 750;
    /**
     * True while a first page or a next page is being fetched; loadMoreVenues starts no new page
     * while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set by the ad timer's ticks and cleared when it finishes or is cancelled, so scrolling does
     * not restart a timer that is already counting.
     */
    private boolean isTimerRunning = false;
    /**
     * Start index of the latest page asked for, kept as a string because it goes straight into the
     * request. getLocations resets it to "0" and loadMoreItems advances it by 15.
     */
    private String offset = "0";
    private String sort = "",
            sortingName = "",
            distance = "",
            query = "";
    /**
     * Set per instance from the arguments that newInstance fills, so a fragment re-created by the
     * system has them too.
     */
    private String category,
            categoryColor;

    private ListReadyListener listener;
    /**
     * Debounce timer for the search field; each edit cancels the previous one.
     */
    private CountDownTimer timer;
    /**
     * elapsedRealtime of the last accepted map click, used to drop quick repeat clicks.
     */
    private long lastClickTime = 0;
    private SearchOpenListener searchOpenListener;
    private OnAnimateAdViewListener callback;
    /**
     * True from opening search until closing it; a search timer that fires while it is false does
     * nothing.
     */
    private boolean searching = false;
    /**
     * Modulus that isAdVisible applies to list positions.
     */
    private int AD_OFFSET = 7;
    private CountDownTimer adTimer;
    /**
     * Kept so onDestroyView can unregister the same listener that initVariables added.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * The listeners are set on the new object directly, while category and colour go into the
     * arguments bundle that onViewCreated reads.
     */
    public static Venues_v4Fragment newInstance(ListReadyListener listener, SearchOpenListener searchOpenListener, String categoryType, String color) {
        Venues_v4Fragment frag = new Venues_v4Fragment();
        frag.setOnListReadyListener(listener);
        frag.setSearchOpenListener(searchOpenListener);
        Bundle args = new Bundle();
        args.putString("category", categoryType);
        args.putString("categoryColor", color);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_venues_v4, container, false);
    }

    /**
     * Order matters: views must be injected before initVariables and the prepare steps touch them,
     * and prepareSortByName and prepareDistanceFilter must set sort and distance before
     * getLocations sends them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        category = getArguments().getString("category");
        categoryColor = getArguments().getString("categoryColor");
        ButterKnife.inject(this, view);
        initVariables();
        prepareList();
        prepareSortByName();
        prepareDistanceFilter();
        prepareSearch();
        prepareMap();
        getLocations();
        // This fallback runs after getLocations, so it only changes the name passed to trackView;
        // the request itself used the category read from the arguments.
        if ( category == null ) {
            category = "MISSING_CAT_INFO";
        }
        Functions.trackView(category+"venue.listing", getActivity());
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Cancelling the search timer keeps a pending search from calling setAdapter and
        // getLocations on views that ButterKnife.reset has just cleared.
        if ( timer != null ) {
            timer.cancel();
        }
        if ( backStackListener != null ) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        ButterKnife.reset(this);
    }

    @Override
    public void onAttach( Activity activity ) {
        try {
            callback = (OnAnimateAdViewListener) activity;
        } catch ( ClassCastException e ) {
            throw new ClassCastException("must implement interface");
        }
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void initVariables() {
        // Loading indicator shown as the list footer while more pages can be fetched; inflated
        // without a parent so the list can take it.
        footerView = (getActivity().getLayoutInflater()).inflate(R.layout.progress_layout, null);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        // Hides the progress popup that a map click shows, once the fragment back stack changes,
        // for example when the map fragment is added.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                PopupManager.hideProgress();
            }
        };
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    private void prepareMap() {
        // Shared by the "show map" text and the clickable map stripe, so both open the same map of
        // the venues now shown.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Venue_v4Model venues = null;
                // ignore repeated clicks within 500 ms
                if ( SystemClock.elapsedRealtime() - lastClickTime < 500 ) return;
                lastClickTime = SystemClock.elapsedRealtime();
                VenuesAdapter_v4 currentAdapter;
                // An empty query means the plain list is shown; otherwise the search results
                // adapter is the one on screen.
                if ( query.equalsIgnoreCase("") ) {
                    currentAdapter = adapter;
                } else {
                    currentAdapter = adapterSearch;
                }
                if ( currentAdapter != null ) {
                    venues = currentAdapter.getVenues();
                }
                boolean shouldLoad = false;
                // The map opens only when the shown list holds at least one venue; with no adapter
                // or an empty page, a click does nothing.
                if ( venues != null &&
                        venues.getData() != null &&
                        venues.getData().getData() != null &&
                        !venues.getData().getData().isEmpty() ) {
                    shouldLoad = true;
                }

                if(shouldLoad) {
                    PopupManager.showProgress(getActivity());
                    VydaActivity activity = (VydaActivity)getActivity();
                    // Skips adding the map when a fragment tagged "FullMapFragment" is already
                    // present, so two map screens are not stacked.
                    if(getActivity().getSupportFragmentManager().findFragmentByTag("FullMapFragment") == null) {
                        ListingMapFragment.addFragment(getActivity().getSupportFragmentManager(), activity.getFragmentContainer(), getString(R.string.Locations), venues, null);
                    }
                }
            }
        };
        showMap.setOnClickListener(listener);
        clickableMapStripe.setOnClickListener(listener);

        // Without a location the stored area is the centre; with neither, the NullPointerException
        // leaves the map centred on 0.0, 0.0.
        Double lat, lng;
        try {
            if ( LocManager.getLastKnowLocation() == null ) {
                lat = Double.parseDouble(PrefManager.getInstance(getActivity()).getString("area_lat"));
                lng = Double.parseDouble(PrefManager.getInstance(getActivity()).getString("area_lng"));
            } else {
                lat = LocManager.getLastKnowLocation().getLatitude();
                lng = LocManager.getLastKnowLocation().getLongitude();
            }
        } catch ( NullPointerException e ) {
            lat = 0.0;
            lng = 0.0;
        }

        // Loads a static map centred on lat and lng into mapStripe through Universal Image Loader.
        try {
            DisplayImageOptions options = DisplayImageOptions.createSimple();
            ImageLoader.getInstance().displayImage("https://maps.googleapis.com/maps/api/staticmap?center="+lat+","+lng+"&size=500x300&zoom=16&key="+getString(R.string.google_map_browser_key), mapStripe, options);
        } catch ( NullPointerException npe ) {
        }

    }

    /**
     * Also called again when search closes, which puts back a scroll listener that clearLoadMore
     * may have removed.
     */
    private void prepareList() {
        if ( venuesListingListView != null ) {
            // The footer is added only once, so a second call does not stack two loading
            // indicators.
            if ( venuesListingListView.getFooterViewsCount() == 0 ) {
                venuesListingListView.addFooterView(footerView);
            }
            // PauseOnScrollListener pauses image loading while the list scrolls and flings, and
            // forwards every event to the listener inside it.
            venuesListingListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged( AbsListView view, int scrollState ) {
                    if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
                        callback.onStartAnimation(true);
                    }
                }

                @Override
                public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
                    // The last visible position is first + count - 1; for example 5 items from
                    // position 10 give 10..14.
                    if ( isAdVisible(firstVisibleItem, firstVisibleItem+visibleItemCount-1, visibleItemCount) ) {
                        if ( NativeAds.isAdAvailable() && !isTimerRunning ) {
                            startRequestTimer(firstVisibleItem, firstVisibleItem+visibleItemCount-1, visibleItemCount);
                        }
                    } else {
                        stopRequestTimer();
                    }

                    callback.onStartAnimation(false);
                    // Every scroll event checks for the end of the list; loadMoreVenues itself
                    // ignores events while a page is loading.
                    loadMoreVenues(visibleItemCount, firstVisibleItem, totalItemCount);
                }
            }));
        }
    }

    private void prepareSearch() {
        Functions.applyFilter(getResources(), venueListingSearch, R.color.grey_for_text);

        final AlphaAnimation fadeIn = new AlphaAnimation( 0, 1 );
        fadeIn.setDuration(500);
        fadeIn.setFillAfter(true);

        final AlphaAnimation fadeOut = new AlphaAnimation( 1, 0 );
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);

        // Scales the width from 0 to full with the pivot at the view's right edge, so the search
        // bar grows from right to left over 500 ms.
        final ScaleAnimation rightToLeft = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rightToLeft.setDuration(500);
        rightToLeft.setFillAfter(true);
        Animation.AnimationListener searchInputAnimListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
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
                // Each keystroke restarts a 750 ms countdown, so typing "pizza" quickly sends one
                // request for "pizza" rather than five.
                if ( timer != null ) {
                    timer.cancel();
                }
                timer = new CountDownTimer(searchDelay, 100) {

                    @Override
                    public void onTick( long l ) {
                    }

                    @Override
                    public void onFinish() {
                        // Closing search sets searching to false in the same click that clears the
                        // text, so the timer started by that clearing does nothing when it fires.
                        if(searching) {
                            query = s.toString();
                            // The adapter is detached before reloading; getLocations sets the new
                            // one when results arrive.
                            venuesListingListView.setAdapter(null);
                            getLocations();
                        }
                    }

                }.start();
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });

        venueListingSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // Tells the listener that search opened; this fragment only ever passes true, here
                // and when the filter opens.
                if(searchOpenListener!=null) searchOpenListener.onSearchOpen(true);

                searchRoot.startAnimation(fadeIn);
                searchRoot.startAnimation(rightToLeft);
                venueListingSearch.startAnimation(fadeOut);
                showMap.startAnimation(fadeOut);
                venueListingSearch.setClickable(false);
                venueListingSearch.setBackgroundResource(0);
                showMap.setClickable(false);
                clickableMapStripe.setClickable(false);
                searchClose.setClickable(true);
                searchInput.setClickable(true);
                searchInput.bringToFront();
                searchInput.requestFocus();
                // From now on search text changes trigger requests and results go into
                // adapterSearch.
                searching = true;
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Restores the plain list that was kept in adapter while searching, without
                // fetching it again.
                searchRoot.startAnimation(fadeOut);
                venueListingSearch.startAnimation(fadeIn);
                showMap.startAnimation(fadeIn);
                venueListingSearch.setClickable(true);
                venueListingSearch.setBackgroundResource(R.drawable.main_menu_item_background);
                searchClose.setClickable(false);
                showMap.setClickable(true);
                clickableMapStripe.setClickable(true);
                clickableMapStripe.bringToFront();
                searchInput.setClickable(false);
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(false);
                searchInput.setText("");
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                query = "";
                venuesListingListView.setAdapter(null);
                venuesListingListView.setAdapter(adapter);
                venuesListingNoLocations.setVisibility(View.GONE);
                // Puts the paging offset back to the start of the plain list's last page; for
                // example, 45 items give "30", so the next loadMoreItems asks for 45.
                if(adapter!=null) offset = Integer.toString(adapter.getCount() - 15);
                else offset = "0";
                searching = false;
                isLoading = false;
                // Paging may have been switched off while searching, so the scroll listener is
                // installed again.
                prepareList();
            }
        });
    }

    private void prepareSortByName() {
        // Sorts by name when the stored "setlocation_selected" flag is set, otherwise by distance.
        if ( PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected") ) {
            sortingName = getString(R.string.sorting_name);
            sort = "name:asc";
        } else {
            sortingName = getString(R.string.sorting_geo);
            sort = "geo:asc";
        }
    }

    private void prepareDistanceFilter() {
        // Default distance sent with each request; the filter screen gets it divided by 1000, here
        // 25.
        distance = "25000";
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The filter opens only once the first page has loaded and created adapter.
                if ( adapter != null ) {
                    if(searchOpenListener!=null) searchOpenListener.onSearchOpen(true);
                    FilterFragment.addFragment(getActivity().getSupportFragmentManager(), R.id.venues_fragment_container,
                            false, false, sort, false, false, Integer.parseInt(distance) / 1000, null, false, Venues_v4Fragment.this);
                }
            }
        });
    }

    /**
     * Loads the first page for the current query, sort and distance. It resets offset to "0" and
     * sets isLoading until setVenuesData clears it. The progress popup is skipped while searching.
     */
    private void getLocations() {
        if(!searching) PopupManager.showProgress(getActivity());
        offset = "0";
        isLoading = true;
        // The query at request time is captured, to compare with the field when the answer comes
        // back.
        final String tmpQuery = query;
        String lat = "", lng = "";
        // Without a known location lat and lng stay empty, so the request gets just "," as its
        // position.
        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch ( NullPointerException npe ) {
        }

        VenuesCommand_v4.get(getActivity(), category, query, lat + "," + lng, "", offset, sort, distance, new TextHttpResponseHandler() {
            @Override
            public void onSuccess( int i, Header[] headers, String s ) {
                try {
                    PopupManager.hideProgress();
                    // The answer for a query that search has since changed or closed is dropped.
                    if ( !tmpQuery.equals(query) ) {
                        return;
                    }
                    Venue_v4Model venues = new Gson().fromJson(s, Venue_v4Model.class);
                    ArrayList<Coords> coords = new ArrayList<Coords>();
                    // With an empty result the footer is taken away, since there is nothing to
                    // page through, and the "no venues" text is shown.
                    if ( venues.getData().getData().size() == 0 ) {
                        if ( venuesListingListView.getFooterViewsCount() > 0 ) {
                            try {
                                venuesListingListView.removeFooterView(footerView);
                            } catch ( ClassCastException cce ) {
                            }
                        }
                        venuesListingNoLocations.setVisibility(View.VISIBLE);
                    }else{
                        venuesListingNoLocations.setVisibility(View.GONE);
                        setVenuesData(venues);
                    }
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    PopupManager.hideProgress();
                    // The "no venues" text is shown only if no list has been loaded yet; an
                    // already loaded list stays on screen.
                    if (adapter == null || adapter.getCount() == 0) venuesListingNoLocations.setVisibility(View.VISIBLE);
                }catch (NullPointerException e){e.printStackTrace();}
            }

        });

    }

    /**
     * Builds a fresh adapter for the page: the plain one when query is empty, the search one when
     * search is open. It puts the footer back if an empty result removed it, and clears isLoading
     * so scrolling can fetch more.
     */
    public void setVenuesData(Venue_v4Model venues) {
        if ( query.equalsIgnoreCase("") ) {
            adapter = new VenuesAdapter_v4(getActivity(), venues, categoryColor, category, false);
            venuesListingListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if(searching) {
            adapterSearch = new VenuesAdapter_v4(getActivity(), venues, categoryColor, category, false);
            venuesListingListView.setAdapter(adapterSearch);
            adapterSearch.notifyDataSetChanged();
        }

        if ( venuesListingListView.getFooterViewsCount() == 0 ) {
            venuesListingListView.addFooterView(footerView);
        }
        isLoading = false;

    }

    private void loadMoreItems() {
        // The offset is advanced before the request, for example from "15" to "30". A second
        // request or a reset by getLocations changes it again, which is how late answers are
        // recognised.
        final int off = Integer.parseInt(offset);
        offset = Integer.toString(off+15);
        final String tmpOffset = offset;
        final String tmpQuery = query;
        String lat = "", lng = "";
        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch ( NullPointerException npe ) {
        }

        VenuesCommand_v4.get(getActivity(), category, query, lat+","+lng, "", tmpOffset, sort, distance, new TextHttpResponseHandler() {
            @Override
            public void onSuccess( int i, Header[] headers, String s ) {
                // A page of a list that search, its closing or a new sort has replaced since is
                // dropped.
                if ( !tmpOffset.equals(offset) || !tmpQuery.equals(query) ) {
                    return;
                }
                try {
                    Venue_v4Model venues = new Gson().fromJson(s, Venue_v4Model.class);
                    // a page smaller than the limit means there is nothing more to load
                    if ( venues.getData().getData().size() < venues.getData().getMeta().getLimit() ) {
                        addPaginatedData(venues);
                        try {
                            venuesListingListView.removeFooterView(footerView);
                        } catch ( ClassCastException cce ) {
                        }
                        // A page shorter than the limit is the last one, so the scroll listener is
                        // removed and no further pages are asked for.
                        clearLoadMore(venuesListingListView);
                    } else {
                        addPaginatedData(venues);
                        ArrayList<Coords> coords = new ArrayList<Coords>();
                        if ( adapter != null ) {
                            for ( Venue_v4Model.Datum d : adapter.getItems() ) {
                                Coords coord = new Coords("", d.getAddress().getPosition().getCoordinates().get(1), d.getAddress().getPosition().getCoordinates().get(0));
                                coords.add(coord);
                            }
                        }
                        isLoading = false;
                        // The listener is told only after a full page, when more pages may follow.
                        if ( listener != null ) {
                            listener.onListReady(venuesListingListView);
                        }
                    }
                } catch (RuntimeException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onFailure( int i, Header[] headers, String s, Throwable throwable ) {
                // The old offset is put back only if no later request has moved it, so the same
                // page is asked for again on the next scroll.
                if ( tmpOffset.equals(offset) ) {
                    offset = Integer.toString(off);
                    isLoading = false;
                }
            }
        });
    }

    /**
     * Appends the page to the adapter that matches the current query, then refreshes the list.
     */
    private void addPaginatedData(Venue_v4Model venues) {
        VenuesAdapter_v4 currentAdapter;
        if ( query.equalsIgnoreCase("") ) {
            currentAdapter = adapter;
        } else {
            currentAdapter = adapterSearch;
        }
        for( Venue_v4Model.Datum d : venues.getData().getData() ) {
            currentAdapter.add(d);
        }
        currentAdapter.notifyDataSetChanged();
    }

    /**
     * Removing the scroll listener also removes PauseOnScrollListener and the ad checks until
     * prepareList runs again.
     */
    private void clearLoadMore(ListView list) {
        if ( list != null ) {
            list.setOnScrollListener(null);
        }
    }

    /**
     * A page is fetched when the last visible row reaches the end, for example with first 10, 6
     * visible and 16 in total, which includes the footer.
     */
    private void loadMoreVenues(int visibleItemCount, int firstVisibleItem, int totalItemCount) {
        final int l = firstVisibleItem + visibleItemCount;
        if ( l >= totalItemCount && !isLoading ) {
            isLoading = true;
            loadMoreItems();
        }
    }

    private void stopRequestTimer() {
        if ( adTimer != null ) {
            adTimer.cancel();
            isTimerRunning = false;
        }
    }

    /**
     * Sends an impression once the ad check still holds after one second; the positions are those
     * captured at start, and scrolling away cancels the timer through stopRequestTimer.
     */
    private void startRequestTimer( final int firstVisible, final int lastVisible, final int itemVisibleCount ) {
        stopRequestTimer();
        adTimer = new CountDownTimer(1000, 100) {

            @Override
            public void onTick( long l ) {
                isTimerRunning = true;
            }

            @Override
            public void onFinish() {
                isTimerRunning = false;
                if ( isAdVisible(firstVisible, lastVisible, itemVisibleCount) && NativeAds.isAdAvailable() ) {
                    sendRequest();
                }
            }
        }.start();
    }

    /**
     * Reports an impression to the first beacon URL of the current list ad, together with the last
     * ad fetched.
     */
    private void sendRequest() {
        if ( NativeAds.isAdAvailable() && NativeAds.getAdOnLlist() != null && NativeAds.getAdOnLlist().getBeacons() != null ) {
            NativeAds.sendImpression(getActivity(), ((AdsModel.Beacon) NativeAds.getAdOnLlist().getBeacons().get(0)).getUrl(), NativeAds.getLastGetAd());
        }
    }

    /**
     * True when the visible range crosses a multiple of AD_OFFSET or starts at a non-zero one.
     * With AD_OFFSET 7: positions 0..4 give 4 - 0 = 4, equal to 5 - 1, and first is 0, so false;
     * positions 5..9 give 2 - 5 = -3, not 4, so true; 7..9 start at 7, so true.
     */
    private boolean isAdVisible(int firstVisibleItem ,int lastVisibleItem, int visibleItem) {
        return ( lastVisibleItem % AD_OFFSET - firstVisibleItem % AD_OFFSET != visibleItem - 1 || ( firstVisibleItem % AD_OFFSET == 0 && firstVisibleItem != 0 ) );
    }

    public ListView_v4 getList() {
        return this.venuesListingListView;
    }

    /* Begin: FilterListener callbacks */

    @Override
    public void onSortChanged( String val ) {
        // A new sort drops the shown list and reloads from the first page.
        sort = val;
        if ( venuesListingListView != null ) {
            venuesListingListView.setAdapter(null);
        }
        getLocations();
    }

    @Override
    public void onDistanceChanged( int progress ) {
        // The filter gives whole units that are stored times 1000; for example 25 becomes "25000".
        // The filter icon is tinted only below 50000, and the list reloads from the first page.
        distance = Integer.toString(progress * 1000);
        if(Integer.decode(distance)>=50000) {
            Functions.clearFilter(getActivity(), filter);
        } else {
            Functions.applyFilter(filter, getString(R.color.vyda_gradient_start));
        }
        if (venuesListingListView != null) {
            venuesListingListView.setAdapter(null);
        }
        getLocations();
    }

    /**
     * This list does not use genre, format, time or date filters, so these callbacks do nothing.
     */
    @Override
    public void onGenresChanged( String genres ) {
    }

    @Override
    public void onImaxOr3dChanged( boolean justImax, boolean just3d ) {
    }

    @Override
    public void onTimeChanged( String time ) {
    }

    @Override
    public void onShowFromTodayChanged( boolean show ) {
    }

    /* End: FilterListener callbacks */

    public interface ListReadyListener {
        /**
         * Called with the list after a full further page has been appended.
         */
        void onListReady( ListView_v4 list );
    }

    public interface SearchOpenListener {
        void onSearchOpen(Boolean open);
    }

    public void setOnListReadyListener( ListReadyListener listener ) {
        this.listener = listener;
    }

    public void setSearchOpenListener( SearchOpenListener searchOpenListener ) {
        this.searchOpenListener = searchOpenListener;
    }

}
