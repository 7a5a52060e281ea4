/*
 * Shows the details of one movie. The poster and title passed in the arguments appear at once, and
 * the full record is then fetched from the backend using the last known location and the stored
 * area code. On success the parsed MovieDetails fills the description box, genres, header, trailer
 * button, two like controls and a schedule browser built on a background thread. The two like
 * flags, liked and likeSee, are flipped before a like request is sent, and likeCommand's failure
 * handler flips them back. isFragmentOpen keeps a late response from writing into views that reset
 * has already cleared. As a ParallaxAlphaListener the fragment fades a compact header in while the
 * page scrolls.
 */
package com.melravik.client.fragments;

import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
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
import com.melravik.client.backend.command.CinemaMovieDatailsCommand;
import com.melravik.client.backend.command.LikeMovieCommand;
import com.melravik.client.backend.model.MovieDetails;
import com.melravik.client.backend.model.UserActionModel;
import com.melravik.client.cache.CacheHelper;
import com.melravik.client.data.PrefManager;
import com.melravik.client.ui.MovieDetailsFilmBrowser;
import com.melravik.client.utils.FacebookHelper;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.lanrolix.parallaxscroll.views.ParallaxAlphaListener;
import com.lanrolix.parallaxscroll.views.ParallaxScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * The class itself is registered with the parallax scroll in prepareHeader; that is how
 * onAlphaChanged gets called.
 */
public class MovieDetailsFragment extends Fragment implements ParallaxAlphaListener {

    /**
     * The injected fields are package-private so the view injector in this package can assign
     * them. They are null before onViewCreated and after onDestroyView, which is why several
     * callbacks below catch NullPointerException.
     */
    @InjectView(R.id.film_details_main_layout)
    RelativeLayout rootLayout;

    @InjectView(R.id.event_details_scroll)
    ParallaxScrollView scroll;

    @InjectView(R.id.event_details_more_desc_btn)
    ImageView descMoreIcon;

    @InjectView(R.id.film_details_movie_title)
    TextView movieDetailsMovieTitle;

    @InjectView(R.id.film_details_movie_desc)
    TextView filmsDetailsMovieDescription;

    @InjectView(R.id.film_details_poster_image_view)
    RoundedImageView filmsDetailsHolderRoundedImageView;

    @InjectView(R.id.film_details_holder_rounded_image_view_small)
    RoundedImageView filmsDetailsHolderRoundedImageViewSmall;

    @InjectView(R.id.details_top_bar_like_btn)
    ImageView likeImageView;

    @InjectView(R.id.details_top_share_btn)
    ImageView shareImageView;

    @InjectView(R.id.film_details_play_button)
    ImageView playButton;

    @InjectView(R.id.event_details_desctiption)
    TextView descriptionText;

    @InjectView(R.id.event_details_desc_layout)
    RelativeLayout descLayout;

    @InjectView(R.id.event_details_top_title)
    TextView titleText;

    @InjectView(R.id.event_details_top_date)
    TextView titleSubText;

    @InjectView(R.id.like_see_button)
    LinearLayout likeSeeButton;

    @InjectView(R.id.like_see_button_tv)
    TextView textOnButtonTV;

    @InjectView(R.id.icon_check)
    ImageView icon;

    @InjectView(R.id.movie_details_main_scroll_content)
    LinearLayout scrollContent;

    @InjectView(R.id.event_details_bottom_layout)
    RelativeLayout likeButtonRoot;

    @InjectView(R.id.details_top_main_menu_btn)
    ImageView menuBtn;

    private final int adPosition = 2;
    /**
     * Built once per details response in prepareDescriptionBox. The expand/collapse listener only
     * changes how many lines of it are shown.
     */
    private String descriptionFull;
    /**
     * Selected state of the like-see button. Like liked, it starts from the server's liked value,
     * but the two flags are flipped independently.
     */
    private boolean likeSee;
    private FacebookHelper fbHelper;
    /**
     * Selected state of the heart icon in the top bar.
     */
    private boolean liked = false;
    private boolean descriptionFullShown = false;
    /**
     * True from onCreateView until onDestroyView. The details callback checks it before touching
     * any view.
     */
    private boolean isFragmentOpen = false;

    private MovieDetails movieDetail;
    private String movieUrl;
    private String movieTitle;
    private String movieID;
    /**
     * Read from the "posOnList" argument and stored in the UserActionModel that a successful like
     * request caches.
     */
    private int moviePositionOnList;

    /**
     * The argument keys written here must match the ones read in initVariables. positionOnList
     * is stored as "posOnList" and later goes into the cached UserActionModel.
     */
    public static MovieDetailsFragment newInstance(String movieId, String posterUrl, String movieTitle, int positionOnList) {
        MovieDetailsFragment fragment = new MovieDetailsFragment();
        Bundle args = new Bundle();
        args.putString("instanceId", movieId);
        args.putString("instanceUrl", posterUrl);
        args.putString("instanceTitle", movieTitle);
        args.putInt("posOnList", positionOnList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The fragment is added over whatever is already in containerID rather than replacing it, and
     * the transaction goes on the back stack, so Back removes it. commitAllowingStateLoss lets the
     * add go through even after the host's state is saved, but the transaction may then be lost on
     * restore.
     */
    public static void addDetailFragment(FragmentManager fragmentManager, int containerID, String movieId, String posterUrl, String movieTitle, int positionOnList) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.add(containerID, newInstance(movieId, posterUrl, movieTitle, positionOnList), "MovieDetailsFragment");
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isFragmentOpen = true;
        return inflater.inflate(R.layout.fragment_movie_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before initVariables, which sets the visibility and click listener
        // of injected views. The temporary title and poster are shown before the request starts,
        // so they stay visible while it is in flight.
        ButterKnife.inject(this, view);

        initVariables();

        getAndSetTempData();
        prepareShareButton();
        getFilmDetailsFromAPI();
        Functions.trackView("movie.detail", getActivity());

        Functions.hideSoftInput(getActivity());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before reset, so a details response arriving after this point is ignored instead
        // of writing to null fields.
        isFragmentOpen = false;
        ButterKnife.reset(this);
    }

    private void initVariables() {
        // getArguments is null when the fragment was created without newInstance, and that would
        // throw here. A missing "posOnList" key reads as 0.
        movieID = getArguments().getString("instanceId");
        movieUrl = getArguments().getString("instanceUrl");
        movieTitle = getArguments().getString("instanceTitle");
        moviePositionOnList = getArguments().getInt("posOnList");
        fbHelper = new FacebookHelper(getActivity());

        // The heart in the top bar starts hidden. prepareLikeButton later sets its image and
        // listener but does not change its visibility.
        likeImageView.setVisibility(View.GONE);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VydaActivity) getActivity()).openMenu();

            }
        });

    }

    private void getAndSetTempData() {
        movieDetailsMovieTitle.setText(movieTitle);
        // An empty or null URL skips both the poster load and the background, so the layout's
        // defaults stay in place.
        if (movieUrl != null && !movieUrl.equalsIgnoreCase("")) {
            preparePoster(movieUrl);
            Functions.setBackground(getActivity(), preparePosterURL(movieUrl), rootLayout);
        }
    }

    private String getShortSynopis(String synopis) {
        // Only the exact uppercase tags are removed: for example "<P>Plot</P>" becomes "Plot",
        // while "<p>" is left in the text. The caller makes sure synopis is not null.
        return new String(synopis).replaceAll("<P>", "").replaceAll("</P>", "");
    }

    /**
     * Time when the details request started; setDataFromAPI logs the elapsed milliseconds from it.
     */
    long start;

    private void getFilmDetailsFromAPI() {
        start = System.currentTimeMillis();
        String lat = "";
        String lng = "";

        // When no location is known, the NullPointerException is swallowed and lat and lng stay
        // empty strings, so the request is still sent, without coordinates.
        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch (NullPointerException e) {

        }
        try {
            // With no movie id no request is made and no progress popup is shown; only the
            // argument data stays on screen.
            if (movieID != null && !movieID.isEmpty()) {
                PopupManager.showProgress(getActivity());
                CinemaMovieDatailsCommand.get(getActivity(), movieID, PrefManager.getInstance(getActivity()).getString("area_code"), lat, lng, true, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            // A response that arrives after onDestroyView is dropped here, because
                            // setDataFromAPI writes to injected views.
                            if (isFragmentOpen) {
                                PopupManager.hideProgress();
                                // Only NullPointerException is caught around parsing and filling
                                // the views, so a null movie in the parsed result is logged after
                                // the progress popup has been hidden.
                                movieDetail = new Gson().fromJson(responseString, MovieDetails.class);
                                setDataFromAPI();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // On failure only the popup is hidden; the title and poster from the
                        // arguments remain, and the content layout is never revealed.
                        PopupManager.hideProgress();
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after movieDetail has been set. The like-see button is prepared before the header
     * and the content animation, and the heart is prepared last.
     */
    private void setDataFromAPI() {
        Log.d("SCHEDULE", "Calculate API response " + (System.currentTimeMillis() - start));

        prepareDescriptionBox();

        likeSee = movieDetail.getMovie().getLiked();
        setLikeSeeButton();

        prepareHeader();

        Functions.showLayoutWithAnimation(scrollContent);

        asyncAddSchedule();

        filmsDetailsMovieDescription.setText(getGenresAsString(movieDetail.getMovie().getGenres()));

        String YouTubeLink = null;
        // Only the first trailer's V value is used. The play button is shown only when that value
        // is non-empty, and the click handler goes on the large poster, not on the play button.
        if (movieDetail.getMovie().getTrailer() != null && movieDetail.getMovie().getTrailer().size() != 0)
            YouTubeLink = movieDetail.getMovie().getTrailer().get(0).getV();
        if (YouTubeLink != null && !YouTubeLink.isEmpty()) {
            playButton.setVisibility(View.VISIBLE);
            trailerSetOnClick(YouTubeLink);
        }

        prepareLikeButton();
    }

    private void asyncAddSchedule() {
        // The schedule browser is constructed on a new thread with the view_container found under
        // the current root view. When the view is already gone, the getView check skips it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    new MovieDetailsFilmBrowser(MovieDetailsFragment.this, movieDetail, (RelativeLayout) getView().findViewById(R.id.view_container));
                }
            }
        }).start();
    }

    /**
     * descriptionFull is the synopsis, or the no_description text, plus a newline, followed by
     * optional lines that each start with "\n" and a label: directors, cast, age restriction,
     * release info and running time. A piece whose data is missing adds nothing.
     */
    private void prepareDescriptionBox() {
        String directors = "";
        String casts = "";
        String ageRestiction = "";
        String releaseInfo = "";
        String runningTime = "";

        if (movieDetail.getMovie().getSynopsis() != null && !movieDetail.getMovie().getSynopsis().equalsIgnoreCase("")) {
            descriptionFull = getShortSynopis(movieDetail.getMovie().getSynopsis()) + "\n";
        } else {
            descriptionFull = getString(R.string.no_description) + "\n";
        }

        //Prepare directors
        if (movieDetail.getMovie().getDirectors() != null && !getDirectorsAsString(movieDetail.getMovie().getDirectors()).equalsIgnoreCase("")) {
            directors = "\n" + getString(R.string.regie) + " " + getDirectorsAsString(movieDetail.getMovie().getDirectors());
        }

        if (movieDetail.getMovie().getCasts() != null && !getCastsAsString(movieDetail.getMovie().getCasts()).equalsIgnoreCase("")) {
            casts = "\n" + getString(R.string.cast) + " " + getCastsAsString(movieDetail.getMovie().getCasts());
        }

        // An age restriction of "NR", in any case, is treated as absent.
        if (movieDetail.getMovie().getAgeRestriction() != null && !movieDetail.getMovie().getAgeRestriction().equalsIgnoreCase("NR")) {
            ageRestiction = "\n" + getString(R.string.age_restriction) + " " + movieDetail.getMovie().getAgeRestriction();
        }

        // The test uses getWeeksFromPremiere and skips the line when it returns "0", but the
        // displayed text comes from getWeeksFromPremiere3.
        if (movieDetail.getMovie().getReleaseDate() != null && !Functions.getWeeksFromPremiere(getActivity(), movieDetail.getMovie().getReleaseDate()).equalsIgnoreCase("0")) {
            releaseInfo = "\n" + getString(R.string.in_cinemas_since) + " " + Functions.getWeeksFromPremiere3(getActivity(), movieDetail.getMovie().getReleaseDate());
        }
        if (movieDetail.getMovie().getRunningTime() != null && movieDetail.getMovie().getRunningTime() > 0) {

            String hours;
            String minutes;

            // The unit labels follow the R.string.language resource: "en" and "de" get their own
            // labels, and any other value falls through to the last pair.
            if (getString(R.string.language).equalsIgnoreCase("en")) {
                hours = "h";
                minutes = "m";
            } else if (getString(R.string.language).equalsIgnoreCase("de")) {
                hours = "Std.";
                minutes = "Min.";
            } else {
                hours = "godz.";
                minutes = "min.";
            }

            // Minutes are split with integer division and remainder: 135 gives 135 / 60 = 2 and
            // 135 % 60 = 15, so "2 h 15 m" when the language is "en".
            runningTime = "\n" + getString(R.string.filmzeit) + " " + movieDetail.getMovie().getRunningTime() / 60 + " " + hours + " " + movieDetail.getMovie().getRunningTime() % 60 + " " + minutes;
        }

        descriptionFull += directors + casts + ageRestiction + releaseInfo + runningTime;

        // Switches between a five-line collapsed state with the arrow at 0 degrees and a
        // hundred-line expanded state at 180 degrees. descriptionFullShown holds the current
        // state.
        View.OnClickListener descriptionHideOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        boolean needListener;

        descriptionText.setVisibility(View.INVISIBLE);
        descriptionText.setText(descriptionFull);
        // The line count is taken from the full text before the five-line limit is applied. Only
        // text longer than five lines gets the tap listeners; otherwise the arrow is hidden.
        if (descriptionText.getLineCount() > 5) {
            needListener = true;
        } else {
            needListener = false;
        }
        descriptionText.setMaxLines(5);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setVisibility(View.VISIBLE);

        // The same listener goes on the text, the arrow and the surrounding layout, so a tap on
        // any of them toggles the box.
        if (needListener) {
            descriptionText.setClickable(true);
            descriptionText.setOnClickListener(descriptionHideOnClickListener);

            descMoreIcon.setClickable(true);
            descMoreIcon.setOnClickListener(descriptionHideOnClickListener);

            descLayout.setClickable(true);
            descLayout.setOnClickListener(descriptionHideOnClickListener);
        } else {
            descMoreIcon.setVisibility(View.GONE);
        }

        try {
            // When the text is not a Spannable the cast throws, and the exception is ignored,
            // leaving the text as set.
            Functions.removeUnderlines((Spannable) descriptionText.getText());
        } catch (Exception e) {
        }

    }

    /**
     * Joins with ", " and no leading separator: ["A", "B"] gives "A, B", and an empty list gives
     * "".
     */
    private String getDirectorsAsString(List<String> directors) {
        String directorConnect = "";
        for (int i = 0; i < directors.size(); i++) {
            if (i == 0) {
                directorConnect += directors.get(i);
            } else {
                directorConnect += ", " + directors.get(i);
            }
        }
        return directorConnect;
    }

    private String getCastsAsString(List<String> casts) {
        String castConnect = "";
        for (int i = 0; i < casts.size(); i++) {
            if (i == 0) {
                castConnect += casts.get(i);
            } else {
                castConnect += ", " + casts.get(i);
            }
        }
        return castConnect;
    }

    private void preparePoster(String movieUrl) {
        ImageLoader loader = ImageLoader.getInstance();
        try {
            // Loads the sized poster URL into the large rounded image view.
            loader.displayImage(preparePosterURL(movieUrl), filmsDetailsHolderRoundedImageView);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void prepareLikeButton() {
        // liked starts from the server value of the last details response; a click flips it and
        // sends the new state.
        liked = movieDetail.getMovie().getLiked();
        if (movieDetail.getMovie().getLiked()) {
            likeImageView.setImageResource(R.drawable.icon_heart_white_small);
        } else {
            likeImageView.setImageResource(R.drawable.icon_heart);
        }

        likeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null access token means no user is logged in. The tap then toggles the
                // redirect screen: it pops the child back stack when a "RedirectFragment" is
                // present and adds one otherwise.
                if (PrefManager.getInstance(getActivity()).getString("accesstoken") != null) {

                    liked = !liked;
                    likeCommand(movieDetail.getMovie().getId(), movieDetail.getMovie().getTitle(), liked);
                } else {
                    if (getChildFragmentManager().findFragmentByTag("RedirectFragment") != null) {
                        getChildFragmentManager().popBackStackImmediate();
                    } else {
                        RedirectFragment.addDetailFragment(getChildFragmentManager(), R.id.film_details_fragment_container);
                    }
                }
            }
        });
    }

    /**
     * Both like controls send their new state through this method. On success a UserActionModel is
     * cached and onResume is called directly. On failure, each flag that still equals the
     * requested value is reverted, whichever button sent the request. For example, likeSee goes
     * false to true and a request for true fails, so likeSee becomes false again and the button is
     * redrawn. The parameter liked shadows the field, so the field is reached through
     * MovieDetailsFragment.this.
     */
    public void likeCommand(String movieID, final String title, final boolean liked) {
        LikeMovieCommand.get(getActivity(), movieID, liked, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    CacheHelper.addToCache(new UserActionModel(moviePositionOnList, title, liked), true);
                    onResume();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (likeSee == liked) {
                    likeSee = !liked;
                    changeButtonLike();
                }
                if (MovieDetailsFragment.this.liked == liked) {
                    MovieDetailsFragment.this.liked = !liked;
                }
            }
        });
    }

    private void prepareShareButton() {
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button toggles a child "ShareFragment", popping it when present and
                // adding it otherwise.
                if (getChildFragmentManager().findFragmentByTag("ShareFragment") != null) {
                    getChildFragmentManager().popBackStackImmediate();
                } else {
                    String subject = "";
                    try {
                        // The listener is attached before the details arrive. Until then
                        // movieDetail is null, the exception is swallowed, and the subject stays
                        // "".
                        subject = movieDetail.getMovie().getTitle();
                    } catch (NullPointerException e) {
                    }
                    ShareFragment.addDetailFragment(getChildFragmentManager(), R.id.film_details_fragment_container, "movie", subject, "", fbHelper);

                    Functions.trackView("movie.detail.share", getActivity());
                }
            }
        });
    }

    private void trailerSetOnClick(final String link) {
        if (link != null) {
            // A tap on the large poster adds a YouTubeFragment to the child container with a
            // back-stack entry. commit throws if this runs after the fragment's state has been
            // saved.
            filmsDetailsHolderRoundedImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction trns = getChildFragmentManager().beginTransaction();
                    trns.add(R.id.film_details_fragment_container, YouTubeFragment.newInstance(link), "YouTubeFragment");
                    trns.addToBackStack(null);
                    trns.commit();
                    Functions.trackView("movie.detail.trailer", getActivity());
                }
            });
        }
    }


    private String preparePosterURL(String posterURL) {
        // Null or empty input gives "", which callers treat as no image. Otherwise every "{size}"
        // becomes "w185", so "a/{size}/b.jpg" becomes "a/w185/b.jpg".
        if (posterURL == null || posterURL.isEmpty())
            return "";
        String preparedURL = posterURL.replace("{size}", "w185");
        return preparedURL;
    }


    /**
     * Each genre is capitalised and followed by " / ". Then the character at length - 2, the final
     * slash, is deleted. ["drama", "comedy"] gives "Drama / Comedy" with two trailing spaces, and
     * an empty list gives "". An empty genre string throws at charAt(0).
     */
    private String getGenresAsString(List<String> genres) {
        StringBuilder strBuild = new StringBuilder();
        for (String s : genres) {
            strBuild.append(Character.toUpperCase(s.charAt(0)));
            strBuild.append(s.substring(1, s.length()));
            strBuild.append(" / ");
        }
        if (strBuild.length() > 1)
            strBuild.deleteCharAt(strBuild.length() - 2);
        return strBuild.toString();
    }

    /**
     * The compact header starts fully transparent and is faded in by onAlphaChanged as the scroll
     * view reports alpha changes. Registering this fragment as the listener must happen after the
     * views are set to zero alpha.
     */
    private void prepareHeader() {
        titleText.setText(movieTitle);
        titleSubText.setText(getGenresAsString(movieDetail.getMovie().getGenres()));

        ImageLoader loader = ImageLoader.getInstance();
        if (movieUrl != null) {
            loader.displayImage(preparePosterURL(movieUrl), filmsDetailsHolderRoundedImageViewSmall);
        }

        titleText.setAlpha(0f);
        titleSubText.setAlpha(0f);
        filmsDetailsHolderRoundedImageViewSmall.setAlpha(0f);


        scroll.setParallaxFactor(5);
        scroll.setAlphaFactor(2);
        scroll.setParallaxAlphaListener(this);
    }


    @Override
    public void onAlphaChanged(float alpha) {
        // The reported alpha is inverted, so 0.25 gives 0.75 opacity: the header grows more
        // visible as the reported alpha falls. NullPointerException is swallowed when a callback
        // arrives after the views are reset.
        float newAlpha = 1f - alpha;
        try {
            titleText.setAlpha(newAlpha);
            titleSubText.setAlpha(newAlpha);
            filmsDetailsHolderRoundedImageViewSmall.setAlpha(newAlpha);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Draws the current state, reveals the bottom container with an animation, then installs a tap
     * handler. Users who are not logged in get the redirect screen added, not toggled.
     */
    private void setLikeSeeButton() {
        changeButtonLike();
        Functions.showLayoutWithAnimation(likeButtonRoot);


        likeSeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefManager.getInstance(getActivity()).getString("accesstoken") != null) {
                    // The state is flipped before the request is sent, and the failure handler in
                    // likeCommand flips it back.
                    likeSee = !likeSee;
                    changeButtonLike();
                    likeCommand(movieDetail.getMovie().getId(), movieDetail.getMovie().getTitle(), likeSee);
                } else {
                    RedirectFragment.addDetailFragment(getChildFragmentManager(), R.id.film_details_fragment_container);
                }
            }
        });
    }

    /**
     * The selected state tints the white background with a green multiply filter and uses the
     * check icon. The other state uses the plain button, the plus icon and the mark_movie text.
     * NullPointerException is swallowed when the views or the activity are gone.
     */
    private void changeButtonLike() {
        try {
            if (likeSee) {
                likeSeeButton.setBackgroundResource(R.drawable.button_white_rounded_v4);
                likeSeeButton.getBackground().setColorFilter(getResources().getColor(android.R.color.holo_green_dark), PorterDuff.Mode.MULTIPLY);
                icon.setImageResource(R.drawable.icon_check);
                textOnButtonTV.setText(getActivity().getString(R.string.LIKE_THIS_MOVIE));
            } else {
                likeSeeButton.setBackgroundResource(R.drawable.button_vyda_rounded_v4);
                icon.setImageResource(R.drawable.icon_plus_ver4);
                textOnButtonTV.setText(getActivity().getString(R.string.mark_movie));
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * Null until initVariables has run in onViewCreated.
     */
    public FacebookHelper getFbHelper() {
        return fbHelper;
    }
}
