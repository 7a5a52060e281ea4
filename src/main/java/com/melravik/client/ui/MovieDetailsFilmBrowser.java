/*
 * Builds and drives a three-level showtime picker for one movie: a paged day selector, a paged
 * cinema selector for the chosen day, and a grid of play times for the chosen day and cinema. The
 * constructor groups the schedule into showTimesMap by day offset from today and by cinema, then
 * inflates and binds the layout on the UI thread. Selecting a day rebuilds the cinema adapter from
 * that day's map entry and resets to the first cinema; selecting a cinema reloads the grid.
 * Tapping a time opens a share screen with text built from the day label and the time.
 */
package com.melravik.client.ui;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.FilmBroswerDayAdapter;
import com.melravik.client.adapters.FilmBrowserCinemaAdapter;
import com.melravik.client.adapters.FilmBrowserTimeGridAdapter;
import com.melravik.client.backend.model.MovieDetails;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.MovieDetailsFragment;
import com.melravik.client.fragments.ShareFragment;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MovieDetailsFilmBrowser {

    private MovieDetailsFragment fragment;
    private MovieDetails movieDetails;

    /**
     * Bound by ButterKnife.inject in addView, and null until that has run on the UI thread.
     */
    @InjectView(R.id.movie_browser_day_select)
    ViewPager viewPager;
    @InjectView(R.id.movie_browser_cinema_select)
    ViewPager cinemaViewPager;
    @InjectView(R.id.movie_browser_time_table)
    GridViewWithoutScroll timeGrid;

    private FilmBroswerDayAdapter daysAdapter;
    private FilmBrowserCinemaAdapter cinemaAdapter;
    private FilmBrowserTimeGridAdapter timeAdapter;


    /**
     * Day offset (0 is today, up to 8) to the cinemas showing that day, in schedule order, each
     * with its show times. Every key from 0 to 8 exists after prepareShowTimes, and a cinema index
     * in the pagers is a position in the inner map's insertion order.
     */
    private Map<Integer, Map<MovieDetails.Item,ArrayList<MovieDetails.ShowTime>>> showTimesMap;

    /**
     * Grouping runs on the calling thread, while inflating and binding is posted to the UI thread,
     * so the views and adapters are not ready when the constructor returns.
     */
    public MovieDetailsFilmBrowser(MovieDetailsFragment fragment, MovieDetails movieDetails, ViewGroup view) {
        this.movieDetails = movieDetails;
        this.fragment = fragment;
        prepareShowTimes();
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addView(view);
            }
        });

    }

    /**
     * Clears the container, inflates the browser layout and binds the three view fields before the
     * setters below use them.
     */
    private void addView(ViewGroup view){
        view.removeAllViews();
        // With no fragment nothing is inflated and the container stays empty.
        if(fragment != null) {
            LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(fragment.getActivity())
                    .inflate(R.layout.movie_details_film_browser_layout, null);
            ButterKnife.inject(this, mainLayout);
            setDayViewPager(mainLayout);
            setCinemaViewPager(mainLayout);
            setTimeGrid(mainLayout);
            // Adds only while the container is still empty, so the layout is attached at most
            // once.
            if (view.getChildCount() == 0) {
                view.addView(mainLayout, 0);
            }
        }
    }
    /**
     * Sets up the day pager with the labels from prepareDay. On each page change it restyles the
     * visible days, rebuilds the cinema pager for the new day and reloads the grid for that day's
     * first cinema.
     */
    private void setDayViewPager(final View layout) {
        daysAdapter = new FilmBroswerDayAdapter(fragment.getActivity(), prepareDay(), viewPager);
        viewPager.setAdapter(daysAdapter);
        daysAdapter.notifyDataSetChanged();
        // Keeps three pages alive on each side, so the neighbouring day labels shown in the
        // padding stay laid out.
        viewPager.setOffscreenPageLimit(3);
        DisplayMetrics metrics = fragment.getActivity().getResources().getDisplayMetrics();
        // A quarter of the screen width pads each side, and clipping is off, so neighbouring days
        // show beside the centred one; on a 1080 px screen that is 270 px per side, leaving 540 px
        // for the current page.
        int screenWidth = metrics.widthPixels / 4;

        viewPager.setPadding(screenWidth, 0, screenWidth, 0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Pages are looked up by a tag equal to their position. The selected day turns
                    // bold white and its two neighbours normal grey; at either end the lookup
                    // gives null, which setTextStyleForDays ignores.
                    setTextStyleForDays((ViewGroup) viewPager.findViewWithTag(position), Typeface.BOLD, R.color.white);
                    setTextStyleForDays((ViewGroup) viewPager.findViewWithTag(position - 1), Typeface.NORMAL, R.color.grey_for_text);
                    setTextStyleForDays((ViewGroup) viewPager.findViewWithTag(position + 1), Typeface.NORMAL, R.color.grey_for_text);
                } catch (Exception error) {
                    error.printStackTrace();
                }

                // The old cinema adapter is cleared and detached before a new one is built, so the
                // pager shows only the cinemas for the newly selected day.
                cinemaAdapter.clear();
                cinemaViewPager.removeAllViews();
                cinemaViewPager.setAdapter(null);
                cinemaAdapter = null;
                try {
                    // The selected day's cinemas in schedule order; an empty list switches the
                    // layout to its no-show state and hides the grid.
                    final ArrayList<MovieDetails.Item> showTimeData = new ArrayList<>(showTimesMap.get(position).keySet());
                    if(showTimeData.size() < 1) {
                        // no cinemas
                        layout.findViewById(R.id.no_show_today_info).setVisibility(View.VISIBLE);
                        layout.findViewById(R.id.devider_grid_layout).setVisibility(View.INVISIBLE);
                        layout.findViewById(R.id.movie_browser_time_table).setVisibility(View.GONE);
                    } else {
                        layout.findViewById(R.id.no_show_today_info).setVisibility(View.INVISIBLE);
                        layout.findViewById(R.id.devider_grid_layout).setVisibility(View.VISIBLE);
                        layout.findViewById(R.id.movie_browser_time_table).setVisibility(View.VISIBLE);
                    }
                    cinemaAdapter = new FilmBrowserCinemaAdapter(fragment.getActivity(), showTimeData, cinemaViewPager);
                } catch (Exception error) {
                    layout.findViewById(R.id.no_show_today_info).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.devider_grid_layout).setVisibility(View.INVISIBLE);
                    layout.findViewById(R.id.movie_browser_time_table).setVisibility(View.GONE);
                    cinemaAdapter = new FilmBrowserCinemaAdapter(fragment.getActivity(), new ArrayList<MovieDetails.Item>(), cinemaViewPager);
                    error.printStackTrace();
                }
                cinemaViewPager.setAdapter(cinemaAdapter);
                // Each day change goes back to the first cinema, and the grid is reloaded for
                // cinema 0 of the new day to match.
                cinemaViewPager.setCurrentItem(0);
                reloadTimeAdapterData(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    /**
     * Shows the no-show message and hides the grid when the list is null or empty; otherwise hides
     * the message and shows the divider and grid. INVISIBLE keeps the divider's space, while GONE
     * takes the grid out of the layout.
     */
    private void prepareShowTimeLayoutForNoData(ArrayList<MovieDetails.Item> showTimeData, View layout) {
        if (showTimeData == null || showTimeData.size() < 1) {
            // no cinemas
            layout.findViewById(R.id.no_show_today_info).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.devider_grid_layout).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.movie_browser_time_table).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.no_show_today_info).setVisibility(View.INVISIBLE);
            layout.findViewById(R.id.devider_grid_layout).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.movie_browser_time_table).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the cinema pager with today's cinemas (offset 0) and sets its height and side padding.
     * On each page change it restyles the visible cinemas and reloads the grid for the current day
     * and cinema.
     */
    private void setCinemaViewPager(View layout) {
        cinemaAdapter = new FilmBrowserCinemaAdapter(fragment.getActivity(), null, cinemaViewPager);

        // Key 0 is seeded by prepareShowTimes, so this lookup finds a map even when nothing plays
        // today.
        prepareShowTimeLayoutForNoData(new ArrayList<>(showTimesMap.get(0).keySet()), layout);
        cinemaAdapter.setCurrentData(new ArrayList<>(showTimesMap.get(0).keySet()));

        cinemaViewPager.setAdapter(cinemaAdapter);
        // The pager is 60 dp tall when the stored flag setlocation_selected is true and 80 dp
        // otherwise; the flag defaults to false.
        if (PrefManager.getInstance(fragment.getActivity()).getBoolean("setlocation_selected", false)) {
            cinemaViewPager.getLayoutParams().height = (int) Functions.pxFromDp(fragment.getActivity(), 60);
        } else {
            cinemaViewPager.getLayoutParams().height = (int) Functions.pxFromDp(fragment.getActivity(), 80);
        }
        cinemaAdapter.notifyDataSetChanged();
        cinemaViewPager.setOffscreenPageLimit(3);
        DisplayMetrics metrics = fragment.getActivity().getResources().getDisplayMetrics();
        // A sixth of the width pads each side; at 1080 px that is 180 px per side and 720 px for
        // the centred cinema.
        int screenWidth = metrics.widthPixels / 6;

        cinemaViewPager.setPadding(screenWidth, 0, screenWidth, 0);
        cinemaViewPager.setClipToPadding(false);
        cinemaViewPager.setPageMargin(0);
        cinemaViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTextStyle((ViewGroup) cinemaViewPager.findViewWithTag(position), Typeface.BOLD, R.color.white);
                setTextStyle((ViewGroup) cinemaViewPager.findViewWithTag(position - 1), Typeface.NORMAL, R.color.grey_for_text);
                setTextStyle((ViewGroup) cinemaViewPager.findViewWithTag(position + 1), Typeface.NORMAL, R.color.grey_for_text);
                // The selected cinema gets the coloured info icon and its neighbours the plain
                // one; null lookups at the ends are skipped.
                setIconResourceForCinema((ViewGroup) cinemaViewPager.findViewWithTag(position), R.drawable.icon_cinema_info_colored2);
                setIconResourceForCinema((ViewGroup) cinemaViewPager.findViewWithTag(position + 1), R.drawable.icon_cinema_info);
                setIconResourceForCinema((ViewGroup) cinemaViewPager.findViewWithTag(position - 1), R.drawable.icon_cinema_info);
                // Reads the day from the day pager, so the grid follows both the day and the
                // cinema selection.
                reloadTimeAdapterData(viewPager.getCurrentItem(), cinemaViewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }

    /**
     * Applies a typeface style and a colour resource to the name and distance texts of one cinema
     * page, skipping a null page or any missing text view.
     */
    private void setTextStyle(ViewGroup cinemaView, int typeface, int color) {
        if (cinemaView != null) {
            TextView cinemaItem = (TextView) cinemaView.findViewById(R.id.cinema_item);
            if (cinemaItem != null) {
                cinemaItem.setTypeface(null, typeface);
                cinemaItem.setTextColor(fragment.getActivity().getResources().getColor(color));
            }
            TextView cinemaDistance = (TextView) cinemaView.findViewById(R.id.cinema_item_distance);
            if (cinemaDistance != null) {
                cinemaDistance.setTypeface(null, typeface);
                cinemaDistance.setTextColor(fragment.getActivity().getResources().getColor(color));
            }
        }
    }

    /**
     * Applies the same styling to the single label of one day page; null pages from out-of-range
     * tags are ignored.
     */
    private void setTextStyleForDays(ViewGroup cinemaView, int typeface, int color) {
        if (cinemaView != null) {
            TextView cinemaItem = (TextView) cinemaView.findViewById(R.id.day_item);
            if (cinemaItem != null) {
                cinemaItem.setTypeface(null, typeface);
                cinemaItem.setTextColor(fragment.getActivity().getResources().getColor(color));
            }
        }
    }

    /**
     * Swaps the info icon of one cinema page; a null page is skipped.
     */
    private void setIconResourceForCinema(ViewGroup cinemaView, int res) {
        if (cinemaView != null) {
            ImageView cinemaIco = (ImageView) cinemaView.findViewById(R.id.cinema_item_more_info);
            cinemaIco.setImageResource(res);
        }
    }

    /**
     * Creates the time adapter with an empty list and fills it from reloadTimeAdapterData(0, 0),
     * the first cinema of today. Tapping a time opens the share screen.
     */
    private void setTimeGrid(View layout) {
        try {
            timeAdapter = new FilmBrowserTimeGridAdapter(fragment.getActivity(), new ArrayList<>());
            reloadTimeAdapterData(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeGrid.setAdapter(timeAdapter);
        timeAdapter.notifyDataSetChanged();
        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The day label comes from the day adapter at the pager's current index, and the
                // time string from the grid adapter at the tapped position.
                String day = daysAdapter.getDay(viewPager.getCurrentItem());
                String hour = timeAdapter.getItem(position);

                // Fills {DAY} and {TIME} in the share template and pads the result with one space
                // on each side.
                String tempScheduleString = parent.getContext().getString(R.string.movie_text_share_time_string).replace("{DAY}", day).replace("{TIME}", hour);
                String finalScheduleString = " " + tempScheduleString + " ";

                // Labels other than today and tomorrow, compared without case, replace {CONNECTOR}
                // with the connector text plus a space; those two labels replace it with nothing.
                if (!day.equalsIgnoreCase(parent.getContext().getString(R.string.today))
                        && !day.equalsIgnoreCase(parent.getContext().getString(R.string.tomorrow))) {
                    finalScheduleString = finalScheduleString.replace("{CONNECTOR}", parent.getContext().getString(R.string.movie_text_share_time_connector) + " ");
                } else {
                    finalScheduleString = finalScheduleString.replace("{CONNECTOR}", "");
                }

                // Opens the share fragment in the details container through the fragment's child
                // fragment manager, passing the movie title, the built schedule text and the
                // helper from getFbHelper.
                ShareFragment.addDetailFragment(fragment.getChildFragmentManager(),
                        R.id.film_details_fragment_container, "movie", movieDetails.getMovie().getTitle(), finalScheduleString, fragment.getFbHelper());
            }
        });
    }

    //start from today
    private String[] prepareDay() {
        // Nine labels, one for each day offset 0 to 8 in showTimesMap: today, tomorrow, then seven
        // weekday names.
        String[] dayList = new String[9];
        String[] day = new String[8];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screens wider than 500 px take names from dayName and narrower ones from
        // dayNameLongShort, reading indexes 0 to 6 of either array.
        if (displayMetrics.widthPixels > 500) {
            day[0] = fragment.getActivity().getResources().getStringArray(R.array.dayName)[0];
            day[1] = fragment.getActivity().getResources().getStringArray(R.array.dayName)[1];
            day[2] = fragment.getActivity().getResources().getStringArray(R.array.dayName)[2];
            day[3] = fragment.getActivity().getResources().getStringArray(R.array.dayName)[3];
            day[4] = fragment.getActivity().getResources().getStringArray(R.array.dayName)[4];
            day[5] = fragment.getActivity().getResources().getStringArray(R.array.dayName)[5];
            day[6] = fragment.getActivity().getResources().getStringArray(R.array.dayName)[6];
        } else {
            day[0] = fragment.getActivity().getResources().getStringArray(R.array.dayNameLongShort)[0];
            day[1] = fragment.getActivity().getResources().getStringArray(R.array.dayNameLongShort)[1];
            day[2] = fragment.getActivity().getResources().getStringArray(R.array.dayNameLongShort)[2];
            day[3] = fragment.getActivity().getResources().getStringArray(R.array.dayNameLongShort)[3];
            day[4] = fragment.getActivity().getResources().getStringArray(R.array.dayNameLongShort)[4];
            day[5] = fragment.getActivity().getResources().getStringArray(R.array.dayNameLongShort)[5];
            day[6] = fragment.getActivity().getResources().getStringArray(R.array.dayNameLongShort)[6];
        }

        dayList[0] = fragment.getActivity().getString(R.string.today);
        dayList[1] = fragment.getActivity().getString(R.string.tomorrow);
        Time time = new Time();
        time.setToNow();
        // Weekday names start at index weekDay + 1 and wrap after 6. With weekDay 5, k starts at
        // 6, so dayList[2] is day[6]; k then wraps to 0, and dayList[3] to dayList[8] are day[0]
        // to day[5], giving each of the seven names once.
        int k = time.weekDay + 1;
        for (int i = 2; i < dayList.length; i++) {
            if (k > 6) {
                k = k - 7;
            }
            dayList[i] = day[k];
            k++;
        }
        return dayList;
    }

    /**
     * Rebuilds showTimesMap from the schedule, reusing the map if it already exists. Offsets 0 to
     * 8 are seeded with empty maps first, so days without shows still have an entry.
     */
    private void prepareShowTimes() {
        MovieDetails.Schedule schedule = movieDetails.getSchedule();
        if (showTimesMap == null) {
            showTimesMap = new LinkedHashMap<>();
        } else {
            showTimesMap.clear();
        }
        //init
        for (int i = 0; i < 9; i++) {
            showTimesMap.put(i, new LinkedHashMap<MovieDetails.Item, ArrayList<MovieDetails.ShowTime>>());
        }

        // Each show time is filed under its day offset and its cinema item. The first show time
        // for an item on a given day creates its list and later ones append, so an item appears
        // once per day, in schedule order.
        for (int i = 0; i < schedule.getItems().size(); i++) {
            MovieDetails.Item item = schedule.getItems().get(i);
            for (int j = 0; j < item.getShowTimes().size(); j++) {
                MovieDetails.ShowTime showTime = item.getShowTimes().get(j);
                int day = getDayRelativeToToday(showTime.getPlayTime());

                // Offsets outside 0 to 8, including past days and the 1024 failure value, have no
                // entry, so those show times are dropped.
                if (showTimesMap.get(day) != null) {

                    if (!showTimesMap.get(day).containsKey(item)) {
                        showTimesMap.get(day).put(item, new ArrayList<MovieDetails.ShowTime>());
                    }
                }
                if (showTimesMap.get(day) != null) {
                    showTimesMap.get(day).get(item).add(showTime);
                }
            }

        }
    }

    /**
     * Returns how many calendar days the date part of a timestamp lies after today; everything
     * after the T is ignored.
     */
    private int getDayRelativeToToday(String day) {
        try {
            String[] dateMD = day.split("T");
            Date date;
            Date dateNowParsed;
            Date dateNow = new Date();
            Time timeNow = new Time();
            timeNow.set(dateNow.getTime());
            // Builds today's midnight as text. Month is zero-based, so a zero is prefixed for
            // months 0 to 8 before one is added; month 2 and day 5 give -03-05.
            String time_now = timeNow.year + "-" + (timeNow.month < 9 ? "0" : "") + (timeNow.month + 1) + "-" +
                    (timeNow.monthDay <= 9 ? "0" : "") + timeNow.monthDay + "T00:00:00+0200";
            // The show date is taken at 02:00 and today at 00:00 in the same offset, so the
            // difference is whole days plus two hours. floorDiv rounds down to the day count, so
            // two days ahead (50 hours) gives 2 and yesterday (-22 hours) gives -1, not 0.
            date = ISO8601.toJavaDate(dateMD[0] + "T02:00:00+0200");
            dateNowParsed = ISO8601.toJavaDate(time_now);

            long diff = date.getTime() - dateNowParsed.getTime();

            int days = (int) Math.floorDiv(diff, TimeUnit.DAYS.toMillis(1));
            return (days);
        } catch (Exception error) {
            error.printStackTrace();
            try {
                return (1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1024;
    }

    /**
     * Points the grid at the show times of the cinema at position cinema in the given day's
     * insertion order. If the day has no entry or the index is past the last cinema, the lookup
     * throws and the grid gets an empty list instead.
     */
    private void reloadTimeAdapterData(int day, int cinema) {
        try {
            MovieDetails.Item cinemaKey = new ArrayList<>(showTimesMap.get(day).keySet()).get(cinema);
            timeAdapter.setCurrentData(showTimesMap.get(day).get(cinemaKey));
        } catch (Exception error) {
            error.printStackTrace();
            timeAdapter.setCurrentData(new ArrayList<>());
        }
        // Runs in both cases, so the grid redraws with whatever data was set.
        timeAdapter.notifyDataSetChanged();
    }
}
