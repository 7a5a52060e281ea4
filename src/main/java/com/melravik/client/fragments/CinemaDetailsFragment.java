/*
 * Shows one cinema's details and its movie schedule in a parallax list, for a cinema ID passed as
 * an argument. Creating the view injects the views, adds a parallax header (map, name, address,
 * likes, distance) and a titled header, then requests the cinema's movies with the last known
 * location. The success callback fills the headers, installs the list adapter and wires the like
 * button. The fields movies, cinema and liked are shared by those callbacks and the click
 * handlers, and they stay null or false until the response arrives.
 */
package com.melravik.client.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.adapters.CinemaDetailsAdapter_v4;
import com.melravik.client.backend.command.CinemaMoviesCommand;
import com.melravik.client.backend.command.LikeCinemaCommand;
import com.melravik.client.backend.model.CinemaMovies;
import com.melravik.client.backend.model.Coords;
import com.melravik.client.backend.model.UserActionModel;
import com.melravik.client.cache.CacheHelper;
import com.melravik.client.data.PrefManager;
import com.melravik.client.ui.SizeChangeNotifyingTextView;
import com.melravik.client.utils.FacebookHelper;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanrolix.parallaxscroll.views.ParallaxAlphaListener;
import com.lanrolix.parallaxscroll.views.ParallaxListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.http.Header;

/**
 * Listens to the list's parallax alpha so the top title can fade in as the header fades out.
 */
public class CinemaDetailsFragment extends Fragment implements ParallaxAlphaListener {

    //UI
    @InjectView(R.id.like_layout)
    RelativeLayout likeLayout;
    @InjectView(R.id.cinema_details_listview)
    ParallaxListView listView;
    @InjectView(R.id.cinema_details_top_title)
    TextView cinemaTopTitle;
    @InjectView(R.id.cinema_details_like)
    ImageView likeBtn;
    @InjectView(R.id.cinema_details_share)
    ImageView shareBtn;
    @InjectView(R.id.vyda_action_bar_menu_image)
    ImageView menuBtn;

    //Adapter
    private CinemaDetailsAdapter_v4 adapter;
    //Parallax header
    private ParallaxHeaderViewHolder viewHolder;
    //HEADERS
    private View parallaxHeaderView, headerView;
    //Data
    private CinemaMovies movies;
    /**
     * Null until the details request succeeds; the share and map click handlers read it, and
     * sharing is skipped while it is null.
     */
    private CinemaMovies.Cinema cinema;
    private String cinemaID;
    private FacebookHelper fbHelper;

    //Boolean
    private boolean liked = false;


    /**
     * Holds the parallax header's views, injected from parallaxHeaderView rather than the fragment
     * root. Being static, it keeps no reference to the fragment.
     */
    static class ParallaxHeaderViewHolder {
        //Parallax
        @InjectView(R.id.map_with_pin)
        RelativeLayout mapWithPin;
        @InjectView(R.id.location_details_distance)
        TextView distance;
        @InjectView(R.id.location_details_holder_rounded_image_view)
        ImageView mapCircle;
        @InjectView(R.id.location_details_map_pin)
        ImageView mapPin;
        @InjectView(R.id.location_details_location_name)
        SizeChangeNotifyingTextView cinemaName;
        @InjectView(R.id.location_details_like_count)
        TextView cinemaLikes;
        @InjectView(R.id.location_details_address)
        TextView cinemaAddress;
        @InjectView(R.id.location_details_like_layout)
        LinearLayout howManyLikesLayout;
    }

    /**
     * Stores the ID in the arguments bundle, so it survives the fragment being recreated;
     * initVariables reads it back.
     */
    public static CinemaDetailsFragment newInstance(String cinemaID) {
        CinemaDetailsFragment frag = new CinemaDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cinemaID", cinemaID);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Adds rather than replaces, so the fragment below stays in place, and the back stack entry
     * lets Back remove it. commitAllowingStateLoss still commits after the activity has saved its
     * state, but then the change can be lost if the activity is restored.
     */
    public static void addDetailFragment(FragmentManager fm, int fragmentContainer, String cinemaID) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.add(fragmentContainer, CinemaDetailsFragment.newInstance(cinemaID), "CinemaDetailsFragment");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cinema_details, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        viewHolder = new ParallaxHeaderViewHolder();
        // The fragment's own fields have to be injected first, because the next line inflates the
        // header with listView as the parent for its layout params.
        ButterKnife.inject(this, v);
        parallaxHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.venue_details_parallax_header, listView, false);
        ButterKnife.inject(viewHolder, parallaxHeaderView);
        // initVariables must run before prepareHeaders, since it inflates headerView and sets up
        // listView. Both headers are added here, before the response handler sets the adapter.
        initVariables();
        prepareHeaders();
        prepareShareButton();
        getCinemaDetailsFromAPI();
        //Tracking
        Functions.trackView("movie.cinema.detail", getActivity());
        Functions.hideSoftInput(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the injected fields are null, which is why the delayed fade-out and the like
        // failure callback check likeLayout and likeBtn before using them.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Refresh CacheData
        if (adapter != null && CacheHelper.getItemsLiked().size() > 0) {
            for (UserActionModel u : CacheHelper.getItemsLiked()) {
                // The title check guards against the entry's position now pointing at a different
                // movie.
                if (u.getPosition() < movies.getSchedule().getItems().size() && adapter.getItem(u.getPosition()).getTitle().equals(u.getName()))
                    adapter.getItem(u.getPosition()).setLiked(u.isValueToSet());
            }
            adapter.notifyDataSetChanged();
            CacheHelper.clearCache();
        }
    }

    private void initVariables() {
        //Initialize Facebook Helper
        fbHelper = new FacebookHelper(getActivity());
        // Throws if the fragment was not built through newInstance, since getArguments would then
        // be null.
        cinemaID = getArguments().getString("cinemaID");
        // The top title starts fully transparent; onAlphaChanged raises it as the parallax header
        // fades.
        cinemaTopTitle.setAlpha(0.0f);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_with_synopis, listView, false);
        ((TextView) headerView.findViewById(R.id.header_title)).setText(getString(R.string.FILMS));
        //Parallax
        listView.getHelper().setParallaxFactor(5.0f);
        // These factors set how fast the header scrolls and fades relative to the list; the
        // listener registered next receives the resulting alpha.
        listView.getHelper().setAlphaFactor(2.0f);
        listView.getHelper().setParallaxAlphaListener(this);
        // The cast requires the host activity to be a VydaActivity; any other host throws
        // ClassCastException on click.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VydaActivity) getActivity()).openMenu();
            }
        });
    }

    private void prepareHeaders() {
        listView.addParallaxedHeaderView(parallaxHeaderView);
        listView.addHeaderView(headerView);
    }

    /*API REQUESTS*/
    private void getCinemaDetailsFromAPI() {
        // The progress popup is hidden in both the success and the failure callback.
        PopupManager.showProgress(getActivity());
        String lat = "", lng = "";
        // With no known location, getLastKnowLocation's null makes loc.getLatitude throw, and lat
        // and lng stay empty strings in the request.
        try {
            Location loc = LocManager.getLastKnowLocation();
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());
        } catch (NullPointerException e) { /*Do nothing*/}
        CinemaMoviesCommand.get(getActivity(), cinemaID, PrefManager.getInstance(getActivity()).getString("area_code"), lat, lng, true, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Any null in the parsed response throws NullPointerException, which is caught at
                // the end, so the UI is filled only up to that point. The progress popup is hidden
                // first so it closes even then.
                try {
                    PopupManager.hideProgress();
                    //Parse movies
                    movies = new Gson().fromJson(responseString, CinemaMovies.class);
                    //Build address
                    String zipCode = movies.getCinema().getAddress().getPostcode();
                    // A postcode gets a trailing space so it sits before the city. For example,
                    // street "S", postcode "P", city "C" and phone "N" give "S\nP C\nTel. N", and
                    // without a postcode the middle line is just "C".
                    if (zipCode == null || zipCode.equalsIgnoreCase(""))
                        zipCode = "";
                    else {
                        zipCode += " ";
                    }
                    String telephone = "";
                    if (movies.getCinema().getPhoneNumber() != null && !movies.getCinema().getPhoneNumber().isEmpty()) {
                        telephone = "Tel. " + movies.getCinema().getPhoneNumber();
                    }
                    String adress = movies.getCinema().getAddress().getStreet() + "\n" + zipCode + movies.getCinema().getAddress().getCity() + "\n" + telephone;
                    // Fill UI
                    viewHolder.cinemaName.setText(movies.getCinema().getTitle());
                    cinemaTopTitle.setText(movies.getCinema().getTitle());
                    viewHolder.cinemaAddress.setText(adress);
                    // Tapping the address asks whether to call the cinema and, on yes, starts a
                    // direct call to the phone number.
                    viewHolder.cinemaAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.cinema_call_title))
                                        .setMessage(getString(R.string.cinema_call_message).replace("{NUMBER}", movies.getCinema().getPhoneNumber()))
                                        .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + movies.getCinema().getPhoneNumber()));
                                                startActivity(callIntent);
                                            }
                                        })
                                        .setNegativeButton(getString(R.string.No_thanks), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } catch (NullPointerException e) { }
                        }
                    });
                    if (movies.getCinema().getCounts() != null && movies.getCinema().getCounts().getLikes() > 0) {
                        viewHolder.howManyLikesLayout.setVisibility(View.VISIBLE);
                        viewHolder.cinemaLikes.setText(movies.getCinema().getCounts().getLikes() + " " + getString(R.string.likes));
                        // Trims the last character of the composed likes text when the count is 1
                        // and the language resource is "en", and for any count when it is "de".
                        // For example, with count 3 and "de", "3 " plus the likes string loses its
                        // final character.
                        if ((movies.getCinema().getCounts().getLikes() == 1 && getString(R.string.language).equalsIgnoreCase("en")) || getString(R.string.language).equalsIgnoreCase("de")) {
                            String currentText = viewHolder.cinemaLikes.getText().toString();
                            viewHolder.cinemaLikes.setText(currentText.substring(0, currentText.length() - 1));
                        }
                    } else {
                        viewHolder.howManyLikesLayout.setVisibility(View.GONE);
                    }
                    // When setlocation_selected is true the distance is hidden but keeps its
                    // space. Otherwise a missing distance throws, and the catch leaves the field
                    // visible with its old text.
                    if (PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false)) {
                        viewHolder.distance.setVisibility(View.INVISIBLE);
                    } else {
                        try {
                            viewHolder.distance.setVisibility(View.VISIBLE);
                            viewHolder.distance.setText(Functions.getDistanceString(movies.getCinema().getDistance().intValue()));
                        } catch (Exception e) { /* Do nothing */ }
                    }
                    if (movies.getCinema().getAddress().getCoordinate() != null) {
                        Coords coord = new Coords(movies.getCinema().getTitle(), movies.getCinema().getAddress().getCoordinate().getLat(), movies.getCinema().getAddress().getCoordinate().getLng());
                        prepareMap(coord);
                    }
                    // setMovies runs before cinema is assigned, but prepareLikeButton reads
                    // cinema, so it has to come after the assignment.
                    setMovies(movies);
                    cinema = movies.getCinema();
                    prepareLikeButton();
                    prepareHeader();
                } catch (NullPointerException e) { }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                PopupManager.hideProgress();
            }
        });
    }

    private void prepareHeader() {
        // Only hides the description box of the titled header, leaving the title initVariables set
        // to FILMS.
        RelativeLayout descriptionBox = (RelativeLayout) headerView.findViewById(R.id.header_description_box);
        TextView view = (TextView) headerView.findViewById(R.id.header_event_count);
        descriptionBox.setVisibility(View.GONE);
    }

    private void prepareMap(Coords coord) {
        // Loads a 400x400 static map at zoom 16, centered on the cinema's coordinates, into the
        // round map image.
        ImageLoader.getInstance().displayImage("https://maps.googleapis.com/maps/api/staticmap?center=" + Double.toString(coord.getLat()) + "," + Double.toString(coord.getLng())
                + "&size=400x400&zoom=16&key=" + getString(R.string.google_map_browser_key), viewHolder.mapCircle, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                try {
                    // The partial white overlay is drawn only when setlocation_selected is false.
                    // The pin is shown whenever the image loads.
                    if (!PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false)) {
                        viewHolder.mapCircle.setImageBitmap(Functions.addPartialColorOverlay(getActivity(), arg2, R.color.white_60_transparent, 0.25));
                    }
                    viewHolder.mapPin.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) { }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
        viewHolder.mapCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-screen map only when no child fragment with tag "MapFragment" is
                // found. It reads cinema, which is set later in the same success callback, before
                // any click can happen.
                if (getChildFragmentManager().findFragmentByTag("MapFragment") == null)
                    FullScreenMapDetailsFragment.addFragment(getChildFragmentManager(), R.id.cinema_details_main_layout, cinemaID, cinema.getTitle(),
                            "", cinema.getAddress().getCoordinate().getLat(), cinema.getAddress().getCoordinate().getLng());
            }
        });
    }

    private void prepareLikeButton() {
        try {
            // A null cinema, or a getLiked that unboxes null, throws here, so the state defaults
            // to not liked.
            liked = cinema.getLiked();
        } catch (NullPointerException e) {
            liked = false;
        }
        if (liked)
            likeBtn.setImageResource(R.drawable.icon_heart_white_small);
        else
            likeBtn.setImageResource(R.drawable.icon_heart);

        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored access token counts as logged in. Without one, the like tap opens
                // RedirectFragment instead of sending anything.
                if (PrefManager.getInstance(getActivity()).getString("accesstoken") != null) {
                    likeOrDislikeCommand();
                } else {
                    RedirectFragment.addDetailFragment(getChildFragmentManager(), R.id.cinema_details_main_layout);
                }
            }
        });
    }

    private void likeOrDislikeCommand() {
        // Sets update_my_events before every like or unlike, whether or not the request later
        // succeeds.
        PrefManager.getInstance(getActivity()).setBoolean("update_my_events", true);
        likeOperation();
    }

    /**
     * Toggles the local state and icon first, then sends the new state. A failure flips the state
     * and icon back, unless the user has toggled again since.
     */
    private void likeOperation() {
        // The overlay's first child must be a TextView; its text, color and icon show which way
        // the like was toggled.
        final TextView likeText = (TextView) likeLayout.getChildAt(0);
        if (liked) {
            liked = false;
            likeBtn.setImageResource(R.drawable.icon_heart);
            likeText.setText(getString(R.string.dislike_it));
            likeText.setTextColor(getResources().getColor(R.color.white));
            likeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dislike_big, 0, 0);
        } else {
            liked = true;
            likeBtn.setImageResource(R.drawable.icon_heart_white_small);
            likeText.setText(getString(R.string.like_it));
            likeText.setTextColor(getResources().getColor(R.color.vyda_gradient_start));
            likeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_like_big, 0, 0);
        }

        // Fade the like overlay in, then fade it out again after a delay
        AlphaAnimation anim = new AlphaAnimation(0.f, 1.f);
        // The overlay fades in over 900 ms and stays opaque, because of setFillAfter. When that
        // ends it waits 1000 ms and then fades out over 900 ms, about 2.8 s in all.
        anim.setDuration(900);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(900);
                anim.setFillAfter(true);
                Handler handlerAnim = new Handler();
                handlerAnim.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed during the delay, and ButterKnife.reset
                        // then leaves likeLayout null.
                        if (likeLayout != null)
                            likeLayout.startAnimation(anim);
                    }

                }, 1000L);
            }
        });
        likeLayout.startAnimation(anim);

        // Captures the state that was sent, so the failure callback can tell whether the user has
        // toggled again since. Example: false becomes true and true is sent; if the request fails
        // while liked is still true, liked goes back to false and the icon back to the empty
        // heart. If the user has already toggled back to false, nothing is reverted. The overlay
        // text is not reverted.
        final boolean sent = liked;
        LikeCinemaCommand.get(getActivity(), cinemaID, liked, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                //Do nothing
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                if (liked == sent) {
                    liked = !sent;
                    if (likeBtn != null)
                        likeBtn.setImageResource(liked ? R.drawable.icon_heart_white_small : R.drawable.icon_heart);
                }
            }
        });
    }

    private void prepareShareButton() {
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles: with a share fragment open, one back stack entry is popped
                // to close it. Otherwise, once cinema is loaded, sharing opens with "Title,
                // Street, Postcode City", and the postcode and its space are left out when it is
                // null.
                if (getChildFragmentManager().findFragmentByTag("ShareFragment") != null) {
                    getChildFragmentManager().popBackStackImmediate();
                } else if (cinema != null) {
                    ShareFragment.addDetailFragment(getChildFragmentManager(), R.id.cinema_details_main_layout, "cinema",
                            cinema.getTitle() + ", " + cinema.getAddress().getStreet() + ", " + (cinema.getAddress().getPostcode() != null ? cinema.getAddress().getPostcode() + " " : "") + cinema.getAddress().getCity(), cinema.getWebsite(), fbHelper);
                    Functions.trackView("movie.cinema.detail.share", getActivity());
                }
            }
        });
    }

    /**
     * Builds a new adapter on every call and hands it the list view too; onResume later updates
     * rows through this adapter.
     */
    private void setMovies(CinemaMovies movies) {
        listView.setVisibility(View.VISIBLE);
        adapter = new CinemaDetailsAdapter_v4(movies, listView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /*PARALLAX LISTENER*/
    @Override
    public void onAlphaChanged(float alpha) {
        // Inverts the header alpha. For example, a header alpha of 0.25 gives the top title an
        // alpha of 0.75. The null check covers callbacks that arrive after the views are reset.
        float toChangeValue = 1.0f - alpha;
        if (cinemaTopTitle != null)
            cinemaTopTitle.setAlpha(toChangeValue);
    }
}
