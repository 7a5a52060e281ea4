/*
 * Lists a cinema's scheduled movies as rows and measures ad visibility while the list scrolls. The
 * constructor attaches a scroll listener that pauses image loading during scrolls and, when the
 * row range it judges to hold the ad is on screen, starts a one-second timer; if the ad is still
 * judged visible when the timer ends, an impression is sent through NativeAds. getView either
 * binds a movie row, with poster, first show time, genres, likes and friend circles, or shows one
 * no-movies message when the schedule is empty. isTimerRunning and adTimer are shared between the
 * scroll callback and the timer.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.ads.AdViewHolder;
import com.melravik.client.ads.AdsModel;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.model.CinemaMovies;
import com.melravik.client.fragments.MovieDetailsFragment;
import com.melravik.client.utils.ISO8601;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class CinemaDetailsAdapter_v4 extends BaseAdapter {
    private final CinemaMovies movies;
    private boolean isTimerRunning = false;
    private CountDownTimer adTimer;

    public CinemaDetailsAdapter_v4(CinemaMovies moviesList, ListView lst) {
        movies = moviesList;

        lst.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount,
                                         int totalItemCount) {
                        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        // The last visible index is first plus count minus 1; rows 7 to 12 on
                        // screen give 7, 12 and 6.
                        if (isAdVisible(firstVisibleItem, firstVisibleItem + visibleItemCount - 1, visibleItemCount)) {
                            // A timer is started only if none is running, so continued scrolling
                            // while the ad stays visible does not restart the one-second wait.
                            if (NativeAds.isAdAvailable() && !isTimerRunning) {
                                Log.d("AD_", "request");
                                startRequestTimer(view.getContext(), firstVisibleItem, firstVisibleItem + visibleItemCount - 1, visibleItemCount);
                            }
                        } else {
                            // Leaving the ad range cancels a pending timer, so an ad scrolled past
                            // within a second sends no impression.
                            stopRequestTimer();
                        }
                    }
                }
        );
    }

    @Override
    public int getCount() {
        // With no scheduled movies the count is 1, the row that carries the no-movies message.
        return movies.getSchedule().getItems().size() > 0 ? movies.getSchedule().getItems().size() : 1;
    }

    @Override
    public CinemaMovies.Movie getItem(int position) {

        return movies.getSchedule().getItems().get(position).getMovie();
    }

    @Override
    public long getItemId(int position) {
        long p = 0;
        try {
            // The id is the character code of the movie id's first character, e.g. an id starting
            // with "4" gives 52. An index outside the list or an empty id throws an
            // IndexOutOfBoundsException and leaves 0, which covers the placeholder row.
            p = movies.getSchedule().getItems().get(position).getMovie().getId().charAt(0);
        } catch (IndexOutOfBoundsException e) {
        }
        return p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (movies.getSchedule().getItems().size() > 0) {
            view = initItemView(position, convertView, parent);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.no_events_at_venue_details, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.venue_details_no_events_text_view);
            // The message is padded above and below by an eighth of the screen height, e.g. 200 px
            // each on a 1600 px screen.
            int m = parent.getContext().getResources().getDisplayMetrics().heightPixels / 8;
            tv.setText(parent.getContext()
                    .getString(R.string.Sorry_currently_no_movies_shown));
            tv.setPadding(0, m, 0, m);
        }

        return view;
    }

    private View initItemView(int position, View convertView, ViewGroup parent) {
        ViewHolderFilm holder = null;
        final Context cntx = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.movie_details_listing_item_v4, parent, false);
            holder = new ViewHolderFilm(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderFilm) convertView.getTag();
        }
        // The click listener is replaced on every bind so it opens the movie at this cell's
        // current position.
        setOnListClick(cntx, holder.cellContent, position);
        CinemaMovies.Item item = movies.getSchedule().getItems().get(position);
        try {
            // preparePoster gives an empty string for a missing template; an exception from a null
            // movie or poster shows the small placeholder instead.
            ImageLoader.getInstance().displayImage(preparePoster(item.getMovie().getPoster().getUriTemplate()), holder.circle);
        } catch (Exception exc) {
            holder.circle.setImageDrawable(cntx.getResources().getDrawable(R.drawable.icon_vyda_placeholder_small));
        }
        holder.movieTitle.setText(item.getMovie().getTitle());

        String hours = "";
        if (item.getShowTimes().size() < 4)
            item.getShowTimes().size();

        // Only the first show time is shown, as characters 11 to 15 of its timestamp, the HH:mm
        // part of a yyyy-MM-ddTHH:mm value; with no show times the day is also empty.
        if (item.getShowTimes().size() > 0)
            hours += item.getShowTimes().get(0).getPlayTime().substring(11, 16);
        holder.movieDateAndTime.setText(getPlayDay(cntx, item) + " " + hours);

        String categories = "";
        for (int i = 0; i < item.getMovie().getGenres().size(); i++) {
            // Genres are joined with ", " and nothing after the last, so Drama and Comedy become
            // "Drama, Comedy".
            categories += item.getMovie().getGenres().get(i) + (i == item.getMovie().getGenres().size() - 1 ? "" : ", ");
        }

        holder.movieCategories.setText(categories);

        holder.movieFriendsCount.setText("5");

        try {
            // A count of 0 hides the label, and a missing counts object, caught as a
            // NullPointerException, hides it too.
            if (movies.getSchedule().getItems().get(position).getMovie().getCounts().getLikes() > 0) {
                holder.movieLikesCount.setVisibility(View.VISIBLE);
                holder.movieLikesCount.setText(Integer.toString(movies.getSchedule().getItems()
                        .get(position).getMovie().getCounts().getLikes()));
            } else {
                holder.movieLikesCount.setText("0");
                holder.movieLikesCount.setVisibility(View.GONE);
            }
        } catch (NullPointerException exc) {
            holder.movieLikesCount.setVisibility(View.GONE);
        }


        int MAXCIRCLES = 4;
        // The cap works out to 3 circles, lowered to 2 on screens 330 dp wide or less: 1080 px at
        // density 3.0 is 360 dp and keeps 3, while 720 px at density 2.25 is 320 dp and gets 2.
        int maxCircles = MAXCIRCLES > 3 ? 3 : MAXCIRCLES;

        DisplayMetrics metrics = cntx.getResources().getDisplayMetrics();
        float dpWidth = (float) metrics.widthPixels / metrics.density;
        if (dpWidth <= 330.0f) {
            maxCircles = maxCircles > 2 ? 2 : maxCircles;
        }

        // Runs on every bind, so a recycled cell shows the circles for its current movie.
        for (int i = 0; i < 4; i++) {
            if (i >= maxCircles) {
                holder.friendsCircles.get(i).setVisibility(View.INVISIBLE);
            } else {
                ImageView iv = holder.friendsCircles.get(i);
                try {
                    // Circles load the raw poster template, not the sized URL from preparePoster;
                    // a null poster shows the large placeholder.
                    ImageLoader.getInstance().displayImage(item.getMovie().getPoster().getUriTemplate(), iv);
                } catch (NullPointerException e) {
                    iv.setImageResource(R.drawable.icon_vyda_placeholder);
                }
            }
        }
        //show divider on every item but the last
        if (position == getCount() - 1) {
            // getCount equals the list size here, so only the last movie row hides its divider.
            holder.cellDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.cellDivider.setVisibility(View.VISIBLE);
        }
        if (item.getMovie().isLiked()) {
            holder.attendIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.attendIndicator.setVisibility(View.GONE);
        }
        // Hands the holder and position to NativeAds for the ad views this holder inherits.
        NativeAds.fillView(holder, position, true);
        return convertView;
    }


    private String getPlayDay(Context cntx, CinemaMovies.Item item) {
        String day = "";
        if (item.getShowTimes().size() > 0) {
            int time = getTimeInDay(item.getShowTimes().get(0).getPlayTime());
            // Values below 1 read as today, which includes past days and the -1 returned when
            // parsing fails.
            if (time < 1) {
                day = cntx.getResources().getString(R.string.today);
            } else if (time == 1) {
                day = cntx.getResources().getString(R.string.tomorrow);
            } else {
                Time today = new Time();
                today.setToNow();
                String[] days = cntx.getResources().getStringArray(R.array.dayName);
                // Later days index the day-name array from the current weekday, which Time numbers
                // from 0; e.g. weekDay 3 with time 2 gives (3 - 1 + 2) % 7 = 4.
                day = days[(today.weekDay - 1 + time) % 7];
            }
        }
        return day;
    }

    private int getTimeInDay(String playTimeStamp) {
        int dayNos = -1;
        try {
            ISO8601 date = new ISO8601();
            String[] dateMD = playTimeStamp.split("T");
            Date now_ = new Date();
            Time timeNow = new Time();
            timeNow.set(now_.getTime());
            // Both dates are cut to midnight with the same fixed +0200 offset, so their difference
            // counts calendar days; month and day here are not zero-padded.
            String time_now = timeNow.year + "-" + (timeNow.month + 1) + "-" + timeNow.monthDay + "T00:00:00+0200";
            Date playDate = ISO8601.toJavaDate(dateMD[0] + "T00:00:00+0200", true);
            Date nowYMD = ISO8601.toJavaDate(time_now, true);
            // Integer division by the milliseconds in a day truncates toward zero; a play date two
            // midnights ahead gives 2.
            long timeDiff = (playDate.getTime() - nowYMD.getTime()) / (24 * 3600 * 1000);
            dayNos = (int) timeDiff;
        } catch (ParseException exc) {

        }
        // Stays -1 when either date fails to parse.
        return dayNos;
    }

    private void setOnListClick(final Context cntx, View view, final int position) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click needs the list's context to be a VydaActivity, whose fragment manager
                // and container host the details fragment.
                VydaActivity a = (VydaActivity) cntx;
                CinemaMovies.Movie movie = movies.getSchedule().getItems().get(position).getMovie();
                String url = "";
                try {
                    // A movie without a poster passes an empty URL.
                    url = movie.getPoster()
                            .getUriTemplate();
                } catch (NullPointerException e) {
                }
                MovieDetailsFragment.addDetailFragment(a.getSupportFragmentManager(),
                        a.getFragmentContainer(),
                        movie.getId(),
                        url,
                        movie.getTitle(),
                        position);
            }
        });
    }

    private String preparePoster(String uriTemplate) {
        // The size placeholder is replaced by "w154", so ".../{size}/a.jpg" becomes
        // ".../w154/a.jpg"; null or empty yields "".
        return uriTemplate == null || uriTemplate.isEmpty() ? "" : uriTemplate.replace("{size}", "w154");
    }

    static class ViewHolderFilm extends AdViewHolder {
        @InjectView(R.id.movie_listing_item_title)
        TextView movieTitle;

        @InjectView(R.id.movie_listing_item_date_time)
        TextView movieDateAndTime;

        @InjectView(R.id.movie_listing_item_categories)
        TextView movieCategories;

        @InjectView(R.id.movie_listing_item_likes_count)
        TextView movieLikesCount;

        @InjectView(R.id.movie_listing_item_friends_count)
        TextView movieFriendsCount;

        @InjectView(R.id.movie_listing_item_circle)
        ImageView circle;

        @InjectView(R.id.movie_listing_attend_indicator)
        ImageView attendIndicator;

        @InjectView(R.id.movie_listing_item_divider)
        View cellDivider;

        @InjectView(R.id.movie_listing_item_normal)
        LinearLayout cellContent;

        @InjectView(R.id.movie_listing_item_friend1)
        ImageView f1;
        @InjectView(R.id.movie_listing_item_friend2)
        ImageView f2;
        @InjectView(R.id.movie_listing_item_friend3)
        ImageView f3;
        @InjectView(R.id.movie_listing_item_friend4)
        ImageView f4;
        /**
         * Friend slots f1 to f4 in order, so initItemView addresses them by index 0 to 3.
         */
        ArrayList<ImageView> friendsCircles;

        ViewHolderFilm(View v) {
            super(v);
            // Runs after the superclass constructor, and the four friend views are injected before
            // they are collected below.
            ButterKnife.inject(this, v);
            friendsCircles = new ArrayList<ImageView>();
            friendsCircles.add(f1);
            friendsCircles.add(f2);
            friendsCircles.add(f3);
            friendsCircles.add(f4);
        }
    }

    private void stopRequestTimer() {
        // The flag is reset only when a timer exists; with no timer it keeps its value.
        if (adTimer != null) {
            adTimer.cancel();
            isTimerRunning = false;
        }
    }

    private void startRequestTimer(final Context cntx, final int firstVisible, final int lastVisible, final int itemVisibleCount) {
        stopRequestTimer();

        // One second in total with a tick every 100 ms; the flag turns true on ticks and false at
        // the end.
        adTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                isTimerRunning = true;
            }

            @Override
            public void onFinish() {
                isTimerRunning = false;
                // The check repeats with the positions captured when the timer started, so only ad
                // availability can change the outcome; a cancel from scrolling away keeps onFinish
                // from running.
                if (isAdVisible(firstVisible, lastVisible, itemVisibleCount) && NativeAds.isAdAvailable()) {
                    sendRequest(cntx);
                }
            }
        }.start();
    }

    private void sendRequest(Context cntx) {
        if (NativeAds.isAdAvailable()) {
            if (NativeAds.getAdOnLlist() != null && NativeAds.getAdOnLlist().getBeacons() != null) {
                // The impression goes to the list ad's first beacon URL, together with NativeAds'
                // last fetched ad.
                NativeAds.sendImpression(cntx, NativeAds.getAdOnLlist().getBeacons().get(0).getUrl(), NativeAds.getLastGetAd());
            }
        }
    }

    private boolean isAdVisible(int firstVisibleItem, int lastVisibleItem, int visibleItem) {
        int AD_OFFSET = 7; //item index where ad is positioned if exists
        boolean retVal = false;
        Log.d("ADV_", lastVisibleItem % AD_OFFSET - firstVisibleItem % AD_OFFSET + " == " + (visibleItem - 1) + "  " + firstVisibleItem % AD_OFFSET + "  =0 ");
        // When the visible range stays within one block of 7 rows, the ad counts as visible only
        // if the range starts at block offset 0 or 1, reaches offset 1 or more, and lies past the
        // first block: rows 7 to 12 give 5 - 0 == 5 and true, while rows 0 to 5 fail the test for
        // at least 7.
        if (lastVisibleItem % AD_OFFSET - firstVisibleItem % AD_OFFSET == visibleItem - 1) {
            retVal = firstVisibleItem % AD_OFFSET <= 1 && lastVisibleItem % AD_OFFSET >= 1 && firstVisibleItem >= AD_OFFSET;
        } else {
            // A range spanning two blocks counts as visible unless it ends exactly at offset 0:
            // rows 3 to 9 give 2 - 3 = -1, not 6, and 9 % 7 = 2, so true.
            retVal = lastVisibleItem % AD_OFFSET != 0;
        }
        return retVal;
    }
}
