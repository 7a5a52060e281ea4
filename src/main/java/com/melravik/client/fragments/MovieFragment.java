/*
 * Shows a paged list of movies loaded from the backend, with search, sort and filters, and reports
 * native ad impressions while the user scrolls. onViewCreated binds the views, sets the default
 * sort, wires the search and filter controls and loads the first page through getFilms. Scrolling
 * to the end calls loadMoreFilms, which asks for the next 15 items and appends them. Each request
 * reads shared fields for query, sort, hour, genres, 3D/IMAX and offset, and callbacks compare
 * these with values captured at request time to drop stale answers. FilterFragment reports changes
 * through the FilterListener callbacks, and each one clears the list and reloads from offset 0.
 */
package com.melravik.client.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.adjust.sdk.Adjust;
import com.melravik.client.R;
import com.melravik.client.adapters.MovieListingAdapter_v4;
import com.melravik.client.ads.AdsModel;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.command.FilmsListCommand;
import com.melravik.client.backend.model.Movie;
import com.melravik.client.backend.model.TeaserData;
import com.melravik.client.backend.model.UserActionModel;
import com.melravik.client.cache.CacheHelper;
import com.melravik.client.data.PrefManager;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tippingcanoe.quickreturn.library.QuickReturnContainer;

import java.util.List;

import org.apache.http.Header;

public class MovieFragment extends Fragment implements FilterFragment.FilterListener {

    /**
     * Bound in onViewCreated and set to null in onDestroyView; request callbacks that arrive after
     * that find these fields null.
     */
    @InjectView(R.id.events_quick_return_header) QuickReturnContainer moviesQuickReturn;
    @InjectView(R.id.events_fragment_container) FrameLayout moviesFragmentContainer;
    @InjectView(R.id.events_listview) ListView_v4 filmsListingListView;
    @InjectView(R.id.events_calendar) TextView moviesCalendar;
    @InjectView(R.id.events_no_events) TextView moviesNoEvents;
    @InjectView(R.id.events_filter) ImageView moviesFilter;
    @InjectView(R.id.events_search) ImageView moviesSearch;
    @InjectView(R.id.events_list_panel) RelativeLayout listPanel;
    @InjectView(R.id.search_root) RelativeLayout searchRoot;
    @InjectView(R.id.search_edit_text) EditText searchInput;
    @InjectView(R.id.search_icon_close) ImageView searchClose;


    /**
     * adapter holds the normal listing and adapterSearch holds search results; whether query is
     * empty decides which one gets new pages.
     */
    private MovieListingAdapter_v4 adapter, adapterSearch;
    /**
     * Progress row shown under the list while more pages may follow; prepareScroll adds it at most
     * once and clearScroll removes it.
     */
    private View footerView;
    /**
     * Milliseconds of quiet after the last keystroke before a search request is sent.
     */
    private final int searchDelay = 750;
    /**
     * isTimerRunning is set by the ad timer's ticks and cleared when it finishes or is stopped, so
     * scroll events do not restart a timer that is already running.
     */
    private boolean show3D = false, showIMAX = false, isTimerRunning = false;
    private CountDownTimer adTimer, timer;
    /**
     * isLoading blocks loadMore while a page request is in flight, so a fast scroll sends one
     * request rather than many.
     */
    private Boolean isExpanded = false, isLoading = false;
    /**
     * Last first-page response; the filter button needs its genre list and does nothing until one
     * has arrived.
     */
    private Movie movies;
    private ListReadyListener listener;
    private SearchOpenListener searchOpenListener;
    /**
     * offset is the decimal start index of the last requested page, moved in steps of 15; time is
     * filled with today's date on the first getFilms and then kept.
     */
    private String sortingName = "", query = "", sort = "", offset = "0", time = "", hour = "", genres = "";
    /**
     * True while the search bar is open; it gates the delayed search and hides the progress popup
     * during typing.
     */
    private boolean searching = false;


    /**
     * Sets both listeners on the new instance directly rather than through arguments.
     */
    public static MovieFragment newInstance(ListReadyListener listener, SearchOpenListener searchOpenListener) {
        MovieFragment frag = new MovieFragment();
        frag.setOnListReadyListener(listener);
        frag.setSearchOpenListener(searchOpenListener);

        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_events_v4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, since every prepare step below uses the bound views.
        ButterKnife.inject(this, view);

        initVariables();
        prepareSortByName();
        prepareSearch();
        prepareFilter();
        // Runs after prepareSortByName because the request sends the sort value set there.
        getFilms();

        // Reports an Adjust event and a screen view for the movie listing each time the view is
        // created.
        Adjust.trackEvent("iw4ove");
        Functions.trackView("movie.listing", getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies like changes cached elsewhere to the main list only, by position; positions past
        // the current count, or holding another movie (a like made from another list), are
        // skipped, then the cache is cleared so they are not applied twice.
        if (adapter != null) {
            for (UserActionModel m : CacheHelper.getItemsLiked()) {
                if (m.getPosition() < adapter.getCount() && adapter.getItem(m.getPosition()).getTitle().equals(m.getName()))
                    adapter.getItem(m.getPosition()).setLiked(m.isValueToSet());
            }
            CacheHelper.clearCache();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard that the search field may have opened, so it does not stay up once
        // the screen leaves.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void initVariables() {
        // Inflated without a parent and reused as the list footer across every adapter change.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.progress_layout, null);
        moviesCalendar.setVisibility(View.GONE);
        // The list is laid out below the panel with the filter and search icons.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filmsListingListView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.events_list_panel);
        filmsListingListView.setLayoutParams(params);
        moviesNoEvents.setText(getString(R.string.Sorry_currently_no_movies_shown));
    }

    private void prepareSortByName() {

        sortingName = getString(R.string.sorting_release_date);
        // Default sort sent with each request until onSortChanged replaces it.
        sort = "release:desc";
    }

    private void prepareSearch() {

        // Tints the search icon grey.
        Functions.applyFilter(getResources(), moviesSearch, R.color.grey_for_text);

        // Each animation lasts 500 ms, and fillAfter keeps its end state, so a faded view stays
        // hidden.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeIn.setFillAfter(true);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);

        // Scales only the width, from 0 to full, pivoting on the right edge, so the search bar
        // opens from right to left.
        ScaleAnimation rightToLeft = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0.5f);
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

                if (timer != null)
                    timer.cancel();

                timer = new CountDownTimer(searchDelay, 100) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {

                        // The close button's setText("") also starts a timer, but searching is
                        // false by the time it fires, so no request follows. A box the user
                        // empties while searching sets query to "" and reloads the normal list.
                        if (searching) {
                            query = s.toString();
                            if (filmsListingListView != null)
                                filmsListingListView.setAdapter(null);
                            getFilms();
                        }
                    }
                }.start();
            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
            }
        });

        // Teasers are read from preferences once, when search is set up; a null result counts as
        // no teasers.
        TeaserData data = new Gson().fromJson(PrefManager.getInstance(getActivity()).getString("teasers"), TeaserData.class);

        moviesSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tells the host whether any teasers exist at the moment search opens.
                if (searchOpenListener != null)
                    searchOpenListener.onSearchOpen(data != null && data.getData().size() > 0);

                searchRoot.startAnimation(fadeIn);
                searchRoot.startAnimation(rightToLeft);
                moviesSearch.startAnimation(fadeOut);
                // While search is open the search icon is disabled, and the close icon and input
                // are enabled.
                moviesSearch.setClickable(false);
                moviesSearch.setBackgroundResource(0);
                searchClose.setClickable(true);
                searchInput.setClickable(true);

                searchInput.requestFocus();
                searching = true;
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchRoot.startAnimation(fadeOut);
                moviesSearch.startAnimation(fadeIn);
                moviesSearch.setClickable(true);
                moviesSearch.setBackgroundResource(R.drawable.main_menu_item_background);
                searchClose.setClickable(false);
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(false);
                searchInput.setText("");

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                // Clearing query first makes late answers for the old search fail their query
                // check, and makes later pages go to the main adapter.
                query = "";

                // Puts the main adapter back without fetching again; its items stay as they were
                // before the search.
                filmsListingListView.setAdapter(null);
                filmsListingListView.setAdapter(adapter);
                moviesNoEvents.setVisibility(View.GONE);

                if (adapter != null) {
                    // Set 15 below the item count, because loadMoreFilms adds 15 before it asks.
                    // With 45 items the offset becomes "30" and the next page starts at 45.
                    offset = Integer.toString(adapter.getCount() - 15);
                } else
                    offset = "0";
                isLoading = false;
                searching = false;
                // Reinstalls paging, since a search result may have replaced the listener through
                // clearScroll.
                prepareScroll();
            }
        });

    }

    private void prepareFilter() {

        moviesFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks until a first page has supplied the genre list.
                if (movies != null) {
                    if (searchOpenListener != null) {
                        searchOpenListener.onSearchOpen(true);
                    }

                    // Opens FilterFragment in the fragment container with the current sort, 3D and
                    // IMAX settings and the response's genres; this fragment receives the changes.
                    FilterFragment.addFragment(getActivity().getSupportFragmentManager(),
                            R.id.events_fragment_container,
                            true,
                            true,
                            sort,
                            show3D,
                            showIMAX,
                            0,
                            movies.getFilters().getGenres(),
                            false, MovieFragment.this);
                }
            }
        });

    }

    private void loadMore(int visibleItemCount, int firstVisibleItem, int totalItemCount) {

        // Index just past the last visible row. With 45 rows, footer included, first visible 40
        // and 5 visible, 45 ≥ 45 asks for the next page.
        int l = visibleItemCount + firstVisibleItem;
        if (l >= totalItemCount && !isLoading) {
            // It is time to add new data
            isLoading = true;
            loadMoreFilms();
        }
    }

    private void getFilms() {
        // The progress popup is skipped during search so typing is not covered.
        if (!searching)
            PopupManager.showProgress(getActivity());
        // A first page always starts at 0, and isLoading keeps scroll paging off until it arrives.
        offset = "0";
        isLoading = true;
        // The query sent is captured to compare with the current one when the answer arrives.
        final String queryTmp = query;

        if (time == null || time.equalsIgnoreCase("")) {
            Time timeNow = new Time();
            timeNow.setToNow();
            time = timeNow.format("%Y-%m-%d");
        }

        // With no last known location, getLatitude throws on null, and both coordinates go out as
        // empty strings.
        String lat, lng = "";
        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch (NullPointerException e) {
            lat = "";
        }

        FilmsListCommand.get(getActivity(),
                PrefManager.getInstance(getActivity()).getString("area_code"),
                sort,
                lat,
                lng,
                "true",
                time,
                hour,
                offset,
                query,
                genres, show3D, showIMAX, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    PopupManager.hideProgress();
                    // The answer for a query that search has since changed or closed is dropped.
                    if (!query.equals(queryTmp))
                        return;
                    // An empty page shows the no-movies text and leaves the list as the caller
                    // left it, usually with no adapter.
                    movies = new Gson().fromJson(responseString, Movie.class);
                    if (movies.getItems().size() == 0) {
                        moviesNoEvents.setVisibility(View.VISIBLE);
                    } else {
                        moviesNoEvents.setVisibility(View.GONE);
                        addDataListView(movies.getItems());
                    }

                    // A page shorter than the limit is the last one, so the footer and paging are
                    // removed. For example, limit 15 with 9 items calls clearScroll.
                    if (movies.getLimit() > movies.getItems().size())
                        clearScroll();
                    else
                        prepareScroll();

                    isLoading = false;
                    // The host receives the list view after every first page that was not dropped.
                    if (listener != null)
                        listener.onListReady(filmsListingListView);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

                try {
                    PopupManager.hideProgress();
                    // A failed first page shows the no-movies text and lets paging run again.
                    moviesNoEvents.setVisibility(View.VISIBLE);
                    isLoading = false;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void loadMoreFilms() {

        // Later pages always use today's date rather than the stored time field.
        Time time = new Time();
        time.setToNow();

        // Advances the shared offset before the request, for example "15" to "30", and keeps a
        // copy to match the answer against.
        int off = Integer.parseInt(offset);
        off = off + 15;
        offset = Integer.toString(off);

        String offsetTmp = Integer.toString(off);
        String queryTmp = query;

        String lat, lng = "";
        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch (NullPointerException e) {
            lat = "";
        }


        FilmsListCommand.get(getActivity(),
                PrefManager.getInstance(getActivity()).getString("area_code"),
                sort,
                lat,
                lng,
                "true",
                time.format("%Y-%m-%d"),
                hour,
                offsetTmp,
                query,
                genres, show3D, showIMAX, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A page of a list that search, its closing or a new sort has replaced since is
                // dropped.
                if (!offset.equals(offsetTmp) || !query.equals(queryTmp))
                    return;
                try {
                    Movie mov = new Gson().fromJson(responseString, Movie.class);
                    // Same last-page rule as the first page.
                    if (mov.getLimit() > mov.getItems().size())
                        clearScroll();
                    else
                        prepareScroll();

                    addMoviesToList(mov);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

                // Steps the offset back only if no newer request moved it. A failed "30" returns
                // to "15", so the next scroll asks for 30 again.
                if (offset.equals(offsetTmp))
                    offset = Integer.toString(Integer.parseInt(offsetTmp) - 15);
                isLoading = false;
            }
        });

    }

    private void addMoviesToList(Movie mov) {
        MovieListingAdapter_v4 currentAdapter;
        // The adapter is chosen by the current query; items are dropped when that adapter has not
        // been created.
        if (query.equalsIgnoreCase("")) {
            currentAdapter = adapter;
        } else {
            currentAdapter = adapterSearch;
        }

        for (Movie.Item i : mov.getItems()) {
            if (currentAdapter != null) {
                currentAdapter.add(i);
                currentAdapter.notifyDataSetChanged();
            }
        }
    }

    private void prepareScroll() {
        if (filmsListingListView != null) {
            // Adds the footer only when none is present, so repeated calls do not stack footers.
            if (filmsListingListView.getFooterViewsCount() == 0)
                filmsListingListView.addFooterView(footerView);
            // Wraps the listener so image loading pauses during flings but not during normal
            // scrolls. Each scroll event checks ad visibility and then paging.
            filmsListingListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {

                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (isAdVisible(firstVisibleItem, firstVisibleItem + visibleItemCount - 1, visibleItemCount)) {
                        // Starts the one-second impression timer only when an ad exists and none
                        // is already counting.
                        if (NativeAds.isAdAvailable() && !isTimerRunning) {
                            startRequestTimer(firstVisibleItem, firstVisibleItem + visibleItemCount - 1, visibleItemCount);
                        }
                    } else {
                        stopRequestTimer();
                    }
                    loadMore(visibleItemCount, firstVisibleItem, totalItemCount);

                }
            }));
        }
    }

    private void clearScroll() {
        if (filmsListingListView != null) {
            filmsListingListView.setVisibility(View.VISIBLE);
            // Same ad handling as prepareScroll, but with no paging, because the list has no more
            // pages.
            filmsListingListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    if (isAdVisible(firstVisibleItem, firstVisibleItem + visibleItemCount - 1, visibleItemCount)) {
                        if (NativeAds.isAdAvailable() && !isTimerRunning) {
                            startRequestTimer(firstVisibleItem, firstVisibleItem + visibleItemCount - 1, visibleItemCount);
                        }
                    } else {
                        stopRequestTimer();

                    }
                }

            });

            try {
                // Removes the footer only when an adapter is set and a footer is present; any
                // failure is printed and ignored.
                if (filmsListingListView.getAdapter() != null && filmsListingListView.getFooterViewsCount() > 0)
                    filmsListingListView.removeFooterView(footerView);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    //show new data in a fresh adapter
    private void addDataListView(List<Movie.Item> itemList) {

        // Each first page gets a fresh adapter: the main one when query is empty, otherwise the
        // search one.
        MovieListingAdapter_v4 currentAdapter;
        if (query.equalsIgnoreCase("")) {
            adapter = new MovieListingAdapter_v4(getActivity(), itemList);
            currentAdapter = adapter;
        } else {
            adapterSearch = new MovieListingAdapter_v4(getActivity(), itemList);
            currentAdapter = adapterSearch;
        }


        filmsListingListView.setAdapter(currentAdapter);

        currentAdapter.notifyDataSetChanged();


        // Turns paging back on; the caller may then replace it with clearScroll when the page was
        // the last.
        prepareScroll();
    }

    private void stopRequestTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            isTimerRunning = false;
        }
    }

    private void startRequestTimer(final int firstVisible, final int lastVisible, final int itemVisibleCount) {
        stopRequestTimer();
        // The ad row must still be visible after one second. The check reuses the positions
        // captured when the timer started, not the current scroll position.
        adTimer = new CountDownTimer(1000, 100) {

            public void onTick(long millisUntilFinished) {
                isTimerRunning = true;
            }

            public void onFinish() {
                isTimerRunning = false;
                if (isAdVisible(firstVisible, lastVisible, itemVisibleCount)) {
                    if (NativeAds.isAdAvailable())
                        sendRequest();
                }

            }
        }.start();
    }

    private void sendRequest() {
        if (NativeAds.isAdAvailable() && NativeAds.getAdOnLlist() != null && NativeAds.getAdOnLlist().getBeacons() != null) {
            // Reports the impression to the URL of the ad's first beacon.
            NativeAds.sendImpression(getActivity(), ((AdsModel.Beacon) NativeAds.getAdOnLlist().getBeacons().get(0)).getUrl(), NativeAds.getLastGetAd());
        }
    }

    private boolean isAdVisible(int firstVisibleItem, int lastVisibleItem, int visibleItem) {
        int AD_OFFSET = 7;
        // True when the visible rows include a positive multiple of 7. First 3 with 5 visible
        // (last 7) wraps past 7 and returns true; first 8 with 5 visible (last 12) does not wrap
        // and returns false. First 7 with 5 visible returns true, and first 0 with 7 visible
        // returns false.
        return ((lastVisibleItem % AD_OFFSET) - (firstVisibleItem % AD_OFFSET)) == visibleItem - 1 ? firstVisibleItem % AD_OFFSET == 0 && firstVisibleItem != 0 : true;
    }

    public void setOnListReadyListener(ListReadyListener listener) {
        this.listener = listener;
    }

    public void setSearchOpenListener(SearchOpenListener searchOpenListener) {
        this.searchOpenListener = searchOpenListener;
    }

    /**
     * Null while the view is not bound.
     */
    public ListView_v4 getList() {
        return filmsListingListView;
    }


    @Override
    public void onSortChanged(String option) {
        // Each filter callback stores its value, empties the list, and reloads from offset 0
        // through getFilms.
        sort = option;
        if (filmsListingListView != null)
            filmsListingListView.setAdapter(null);
        getFilms();
    }

    @Override
    public void onDistanceChanged(int distance) {

    }

    @Override
    public void onShowFromTodayChanged(boolean showFromToday) {

    }

    @Override
    public void onTimeChanged(String timeString) {
        hour = timeString;
        // An empty time clears the filter icon's tint; any other value tints it to show a time
        // filter is active.
        if (timeString.equalsIgnoreCase("")) {
            Functions.clearFilter(getActivity(), moviesFilter);
        } else {
            Functions.applyFilter(moviesFilter, getString(R.color.vyda_gradient_start));
        }

        if (filmsListingListView != null)
            filmsListingListView.setAdapter(null);
        getFilms();
    }

    @Override
    public void onGenresChanged(String genres) {
        this.genres = genres;
        if (filmsListingListView != null)
            filmsListingListView.setAdapter(null);
        getFilms();
    }

    @Override
    public void onImaxOr3dChanged(boolean justImax, boolean just3d) {
        this.show3D = just3d;
        this.showIMAX = justImax;
        if (filmsListingListView != null)
            filmsListingListView.setAdapter(null);
        getFilms();
    }


    /**
     * Receives the list view after each first page that was not dropped.
     */
    public interface ListReadyListener {
        void onListReady(ListView_v4 listView);
    }

    public interface SearchOpenListener {
        /**
         * hasData carries whether teasers exist when search opens; the filter button always passes
         * true.
         */
        void onSearchOpen(Boolean hasData);
    }


}
