/*
 * Shows one venue as a list screen. A parallax header carries the name, address, like count and a
 * static map, and a synopsis header sits above the venue's events, which are paged fifteen at a
 * time; like, share and menu buttons and a timer that sends native ad impressions complete the
 * screen. onViewCreated injects views, reads the arguments, attaches both headers, wires the
 * buttons and the scroll listener, then requests the venue details. Their success fills the
 * headers and requests the first events page, and reaching the list end requests the next page.
 * The scroll listener and the events callbacks share offset and flagLoading, and activityOpened
 * tells the details callback whether the view still exists.
 */
package com.melravik.client.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.adapters.VenueDetailsAdapter;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.command.LikeVenueCommand;
import com.melravik.client.backend.command.VenueDetailsCommand_v4;
import com.melravik.client.backend.command.VenueEventsCommand;
import com.melravik.client.backend.model.Coords;
import com.melravik.client.backend.model.VenueDetails_v4Model;
import com.melravik.client.backend.model.VenueEventsModel;
import com.melravik.client.data.DataContext;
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
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.apache.http.Header;

public class VenueDetailsFragment extends Fragment implements ParallaxAlphaListener {

    @InjectView(R.id.location_details_list)
    ParallaxListView stickyList;
    @InjectView(R.id.details_top_bar_like_btn)
    ImageView locationDetailsLikeBtn;
    @InjectView(R.id.details_top_share_btn)
    ImageView locationDetailsShareBtn;
    @InjectView(R.id.like_layout)
    RelativeLayout likeLayout;
    @InjectView(R.id.location_details_title)
    TextView topTitle;
    @InjectView(R.id.details_top_main_menu_btn)
    ImageView menuBtn;
    private VenueDetailsAdapter adapter;
    /**
     * Events page offset, kept as a decimal string for the request; it moves up by 15 before each
     * scroll-triggered load and back down by 15 when that load fails.
     */
    private String offset;
    private String venueID;
    private String venueType;
    private String venueColor;
    private VenueDetails_v4Model venueDetails;
    /**
     * Like state the button shows; set from the details response, then flipped at once on each tap
     * before the server answers.
     */
    private boolean liked;
    private String descriptionFull = "";
    /**
     * True from onViewCreated until onDestroyView; the details callback checks it before touching
     * views.
     */
    private boolean activityOpened = false;
    private FacebookHelper fbHelper;
    /**
     * Blocks further scroll-triggered loads while a page request is in flight. It stays true once
     * a page returns fewer events than its limit, which ends paging.
     */
    private boolean flagLoading = false;
    private CountDownTimer adTimer;
    /**
     * Set by the ad timer's ticks and cleared on finish or cancel, so onScroll does not restart a
     * countdown that is already running.
     */
    private boolean isTimerRunning = false;
    private ParallaxHeaderViewHolder viewHolder;
    private View headerView;
    private boolean descriptionFullShown = false;
    private View parallaxHeaderView;
    /**
     * Period of the modulo checks that isAdVisible applies to list positions.
     */
    private int AD_OFFSET = 7;
    /**
     * A failure flips the like state and icon back, unless the user has toggled again since.
     */
    private TextHttpResponseHandler likeOperationHandler(final boolean sent) {
        return new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (liked == sent) {
                    liked = !sent;
                    // reset in onDestroyView nulls the button, so a failure that arrives after the
                    // view is gone only restores the field.
                    if (locationDetailsLikeBtn != null)
                        locationDetailsLikeBtn.setImageResource(liked ? R.drawable.icon_heart_white_small : R.drawable.icon_heart);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }
        };
    }

    /**
     * Stores the three values under the keys that initVariables reads back; arguments set this way
     * are kept by the fragment manager when the fragment is recreated.
     */
    private static VenueDetailsFragment newInstance(String instanceID, String instanceType, String instanceColor) {

        VenueDetailsFragment frag = new VenueDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("instanceId", instanceID);
        bundle.putString("instanceType", instanceType);
        bundle.putString("instanceColor", instanceColor);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Adds rather than replaces, so the screen underneath stays in the container, and puts the add
     * on the back stack so Back removes it. commitAllowingStateLoss lets this run after state has
     * been saved, at the cost that the add may be lost if the activity is restored.
     */
    public static void addDetailFragment(FragmentManager fm, int containterId, String instanceID, String instanceType,
            String instanceColor) {

        FragmentTransaction trans = fm.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.add(containterId, VenueDetailsFragment.newInstance(instanceID, instanceType, instanceColor), "VenueDetailsFragment");
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_venue_details, container, false);
        return view;
    }

    /**
     * Order matters here. The fragment's views must be injected before the header is inflated
     * against stickyList, initVariables needs those views and the arguments, and prepareHeaders
     * needs the headerView that initVariables creates. The details request runs last so its
     * callback finds everything wired; both headers are attached before setListDataFromAPI sets
     * the adapter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder = new ParallaxHeaderViewHolder();
        ButterKnife.inject(this, view);
        parallaxHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.venue_details_parallax_header, stickyList, false);
        ButterKnife.inject(viewHolder, parallaxHeaderView);
        activityOpened = true;
        initVariables();
        prepareHeaders();
        prepareTopButtons();
        prepareList();
        getLocationDetailsFromAPI();
        Functions.trackView(venueType + ".venue.detail", getActivity());
        Functions.hideSoftInput(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before the views are nulled, so a details response that arrives later skips
        // setDataFromAPI and the first events request.
        activityOpened = false;
        ButterKnife.reset(this);
    }

    /**
     * offset "0" and a null adapter make the first events response build a new adapter instead of
     * appending. The top bar title starts invisible; registering this fragment as the alpha
     * listener is what fades it in as the parallax header fades out.
     */
    private void initVariables() {

        venueID = getArguments().getString("instanceId");
        venueType = getArguments().getString("instanceType");
        venueColor = getArguments().getString("instanceColor");
        fbHelper = new FacebookHelper(getActivity());
        offset = "0";
        adapter = null;
        topTitle.setAlpha(0f);
        // Inflated with stickyList as parent only to get its layout params; prepareHeaders
        // attaches it to the list.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_with_synopis, stickyList, false);
        stickyList.getHelper().setParallaxFactor(5.0f);
        stickyList.getHelper().setAlphaFactor(2.0f);
        stickyList.getHelper().setParallaxAlphaListener(this);
    }

    private void prepareHeaders() {
        stickyList.addParallaxedHeaderView(parallaxHeaderView);
        stickyList.addHeaderView(headerView);
    }

    private void prepareTopButtons() {

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VydaActivity) getActivity()).openMenu();
            }
        });

        // Works as a toggle: a tap while the share screen is open pops the child back stack, and a
        // tap before the details have loaded does nothing.
        locationDetailsShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getChildFragmentManager().findFragmentByTag("ShareFragment") != null) {

                    getChildFragmentManager().popBackStackImmediate();

                } else if (venueDetails != null && venueDetails.getData() != null) {
                    //share via selected app

                    ShareFragment.addDetailFragment(
                            getChildFragmentManager(),
                            R.id.location_details_fragment_container,
                            "venue",
                            venueDetails.getData().getName() + ", "
                                    + venueDetails.getData().getAddress().getStreetAddress() + ", "
                                    + venueDetails.getData().getAddress().getPostalCode() + " " + venueDetails.getData().getAddress().getCityName(),
                            venueDetails.getData().getAddress().getStreetAddress(),
                            fbHelper
                    );

                    Functions.trackView(venueType + ".venue.detail.share", getActivity());
                }
            }
        });
    }

    private void prepareList() {
        // PauseOnScrollListener pauses image loading only during flings (second argument false,
        // third true) and forwards every scroll event to the listener below.
        stickyList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The last visible position is first plus count minus one; for example, first 8
                // with 5 visible gives 12. Any scroll that leaves the ad hidden cancels a pending
                // impression.
                if (isAdVisible(firstVisibleItem, firstVisibleItem + visibleItemCount - 1, visibleItemCount)) {

                    if (NativeAds.isAdAvailable() && !isTimerRunning) {
                        startRequestTimer(firstVisibleItem, firstVisibleItem + visibleItemCount - 1, visibleItemCount);
                    }
                } else {
                    stopRequestTimer();
                }

                // Loads the next page once the last item is visible: first 10 plus 5 visible
                // equals a total of 15, so offset goes from 0 to 15. flagLoading is set before the
                // request because onScroll keeps firing while the end stays in view, and a total
                // of zero is skipped so an empty list triggers no load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !flagLoading) {
                    flagLoading = true;
                    int off = Integer.parseInt(offset);
                    off += 15;
                    offset = Integer.toString(off);
                    getEventsForAVenue();
                }
            }
        }));
    }

    /**
     * A tap on the map opens the full-screen map only when none is shown yet. The static map image
     * is requested for the venue's coordinates; when it arrives, the pin is shown. Unless the
     * setlocation_selected preference is on, the image also gets a partial white overlay and the
     * distance from the last known location is shown.
     */
    private void prepareMap(final Coords coord) {

        viewHolder.mapWithPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getChildFragmentManager().findFragmentByTag("MapFragment") == null) {

                    FullScreenMapDetailsFragment.addFragment(
                            getChildFragmentManager(),
                            R.id.location_details_fragment_container,
                            venueDetails.getData().getId(),
                            venueDetails.getData().getName(),
                            "",
                            coord.getLat(),
                            coord.getLng()
                    );
                }
            }
        });

        ImageLoader.getInstance().displayImage(
                "https://maps.googleapis.com/maps/api/staticmap?center=" + Double.toString(
                        coord.getLat()) + "," + Double.toString(coord.getLng()) + "&size=400x400&zoom=16&key=" + getString(R.string.google_map_browser_key),
                viewHolder.locationDetailsHolderRoundedImageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        try {
                            viewHolder.mapPin.setVisibility(View.VISIBLE);
                            // With no last known location these calls throw NullPointerException,
                            // which the catch turns into a hidden distance label while the pin
                            // stays visible.
                            Double myLat = LocManager.getLastKnowLocation().getLatitude();
                            Double myLng = LocManager.getLastKnowLocation().getLongitude();

                            if (!PrefManager.getInstance(getActivity()).getBoolean("setlocation_selected", false)) {

                                viewHolder.locationDetailsHolderRoundedImageView.setImageBitmap(Functions.addPartialColorOverlay(getActivity(),
                                        loadedImage, R.color.white_60_transparent, 0.25));
                                viewHolder.locationDetailsDistance
                                        .setText(Functions
                                                .getDistanceString((int) LocManager
                                                        .getDistanceInMeter(myLat, myLng, coord.getLat(), coord.getLng())));
                                viewHolder.locationDetailsDistance.setVisibility(View.VISIBLE);
                            }

                        } catch (NullPointerException e) {
                            if (viewHolder.locationDetailsDistance != null) {
                                viewHolder.locationDetailsDistance.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
    }

    private void getLocationDetailsFromAPI() {

        PopupManager.showProgress(getActivity());
        VenueDetailsCommand_v4.get(getActivity(), venueID, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                PopupManager.hideProgress();
                // Gson returns null for an empty body; in that case setDataFromAPI changes nothing
                // and no events are requested.
                venueDetails = new Gson().fromJson(responseString, VenueDetails_v4Model.class);
                if (activityOpened) {
                    setDataFromAPI();
                }

                if (activityOpened && venueDetails != null) {
                    getEventsForAVenue();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    PopupManager.hideProgress();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires venueDetails with data, since the request uses the id from the response rather than
     * venueID. It sets flagLoading itself, so the first page, which comes from the details
     * callback and not from the scroll listener, also blocks scroll loads.
     */
    private void getEventsForAVenue() {
        flagLoading = true;
        PopupManager.showProgress(getActivity());
        VenueEventsCommand.get(getActivity(), venueDetails.getData().getId(), offset, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                PopupManager.hideProgress();

                // A response missing any nested part throws NullPointerException here. The page can
                // then be requested again, and the progress popup is already hidden.
                try {
                    VenueEventsModel model = new Gson().fromJson(responseString, VenueEventsModel.class);

                    // Writes the total event count from the response meta into the synopsis
                    // header.
                    if (stickyList.getHeaderViewsCount() > 0) {
                        setListHeader(model.getData().getMeta().getTotal());
                    }

                    setListDataFromAPI(model);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // Rolling back the offset and clearing the flag lets the next scroll request
                    // the same page again.
                    offset = Integer.toString(Integer.parseInt(offset) - 15);
                    flagLoading = false;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                PopupManager.hideProgress();
                // For the first page, requested at offset 0, this leaves -15; the next scroll adds
                // 15 and asks for offset 0 again.
                offset = Integer.toString(Integer.parseInt(offset) - 15);
                flagLoading = false;
            }
        });
    }

    private void setListDataFromAPI(VenueEventsModel model) {

        // When no color came with the arguments, it is taken from the first event's type, with
        // black as the fallback; once set, the color is not changed.
        if ((venueColor == null || venueColor.isEmpty()) && model != null && model.getData().getData().size() > 0) {
            venueColor = DataContext.getInstance(getActivity()).determineColor(model.getData().getData().get(0).getType());
            if ((venueColor == null || venueColor.isEmpty())) {
                venueColor = "#000000";
            }
        }
        // The first page builds the adapter from the details and that page; each later page
        // appends its events one by one.
        if (adapter == null) {
            adapter = new VenueDetailsAdapter(getActivity(), venueDetails, model, venueColor, venueType);
        } else {
            if (model != null && model.getData() != null) {
                for (VenueEventsModel.Datum d : model.getData().getData()) {
                    adapter.add(d);
                }
            }
        }

        // The adapter is set on the list only once; later pages reach the screen through
        // notifyDataSetChanged below.
        if (stickyList.getAdapter() == null) {
            stickyList.setAdapter(adapter);
        }
        // A page shorter than its limit is the last one. With a limit of 15 and 9 events,
        // flagLoading stays true and scrolling stops loading; a full page clears the flag to allow
        // the next load.
        if (model != null && model.getData().getData().size() < model.getData().getMeta().getLimit()) {
            flagLoading = true;
        } else {
            flagLoading = false;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Fills both title views, the address line, the like count and the map, then the like button
     * and the synopsis. The address line appears only when the street is not empty and a city is
     * present, and a like count of zero hides the like row.
     */
    private void setDataFromAPI() {

        if (venueDetails != null && venueDetails.getData() != null) {
            viewHolder.locationDetailsLocationTitle.setText(venueDetails.getData().getName());
            topTitle.setText(venueDetails.getData().getName());

            if (!venueDetails.getData().getAddress().getStreetAddress().equalsIgnoreCase("")
                    && venueDetails.getData().getAddress().getCityName() != null) {
                viewHolder.locationDetailsLocationAddress.setVisibility(View.VISIBLE);
                viewHolder.locationDetailsLocationAddress.setText(
                        venueDetails.getData().getAddress().getStreetAddress() + ", "
                                + venueDetails.getData().getAddress().getPostalCode() + " "
                                + venueDetails.getData().getAddress().getCityName());
            } else {
                viewHolder.locationDetailsLocationAddress.setVisibility(View.GONE);
            }
            if (venueDetails.getData().getCounts().getLikes() == 0) {
                viewHolder.locationDetailsLikeLayout.setVisibility(View.GONE);
            } else {
                viewHolder.locationDetailsLikeLayout.setVisibility(View.VISIBLE);
                viewHolder.locationDetailsLikesCount.setText(venueDetails.getData().getCounts().getLikes() + " " + getString(R.string.likes));
            }

            // A NullPointerException while reading the flag leaves liked at its previous value,
            // which is false on the first load.
            try {
                liked = venueDetails.getData().getLiked();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            prepareMap(new Coords(venueDetails.getData().getName(),
                    venueDetails.getData().getAddress().getPosition().getCoordinates().get(1),
                    venueDetails.getData().getAddress().getPosition().getCoordinates().get(0)));
            // Runs after liked is read, so the icon matches the server state.
            prepareLikeButton();

            if (headerView != null) {
                if (stickyList.getHeaderViewsCount() > 0) {
                    prepareHeader();
                }
            }
        }
    }

    /**
     * A tap from a user with a stored access token toggles the like. Without a token, the tap
     * opens the redirect screen, or closes it if it is already open.
     */
    private void prepareLikeButton() {

        if (liked) {
            locationDetailsLikeBtn.setImageResource(R.drawable.icon_heart_white_small);
        } else {
            locationDetailsLikeBtn.setImageResource(R.drawable.icon_heart);
        }

        locationDetailsLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (PrefManager.getInstance(getActivity()).getString("accesstoken") != null) {

                    // Set on every toggle, before the request is sent.
                    PrefManager.getInstance(getActivity()).setBoolean("update_my_events", true);

                    likeOperation();
                } else {
                    if (getChildFragmentManager().findFragmentByTag("RedirectFragment") != null) {

                        getChildFragmentManager().popBackStackImmediate();

                    } else {
                        RedirectFragment.addDetailFragment(getChildFragmentManager(), R.id.location_details_fragment_container);
                    }
                }
            }
        });
    }

    /**
     * Updates the state, the icon and the overlay text at once, then sends PUT to like or DELETE
     * to unlike. The overlay fades in over 900 ms, holds for 1000 ms and fades out over 900 ms,
     * about 2.8 s in all; setFillAfter keeps the end alpha of each fade. The handler receives the
     * new state, so a failure can undo exactly this tap.
     */
    private void likeOperation() {

        // Expects the first child of likeLayout to be a TextView; the cast fails otherwise.
        TextView likeText = (TextView) likeLayout.getChildAt(0);
        AlphaAnimation anim;
        if (liked) {
            liked = false;
            locationDetailsLikeBtn.setImageResource(R.drawable.icon_heart);
            likeText.setText(getString(R.string.dislike_it));
            likeText.setTextColor(getResources().getColor(R.color.white));
            likeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_dislike_big, 0, 0);

            Functions.trackView(venueType + ".detail.dontlike", getActivity());
        } else {
            liked = true;
            liked = true;
            locationDetailsLikeBtn.setImageResource(R.drawable.icon_heart_white_small);
            likeText.setText(getString(R.string.like_it));
            likeText.setTextColor(getResources().getColor(R.color.vyda_gradient_start));
            likeText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_like_big, 0, 0);

            Functions.trackView(venueType + ".detail.like", getActivity());
        }

        anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(900);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                final AlphaAnimation anim;
                anim = new AlphaAnimation(1f, 0f);
                anim.setDuration(900);
                anim.setFillAfter(true);

                // The Handler posts to the thread it was created on. likeLayout is checked because
                // the view may be destroyed during the hold.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (likeLayout != null) {
                            likeLayout.startAnimation(anim);
                        }
                    }
                }, 1000);
            }
        });
        likeLayout.startAnimation(anim);

        if (liked) {
            LikeVenueCommand.put(getActivity(), venueID, likeOperationHandler(liked));
        } else {
            LikeVenueCommand.delete(getActivity(), venueID, likeOperationHandler(liked));
        }
    }

    private void stopRequestTimer() {

        if (adTimer != null) {
            adTimer.cancel();
            isTimerRunning = false;
        }
    }

    /**
     * Cancels any earlier timer first, so at most one countdown runs. After one second with no
     * cancel, meaning no scroll that hid the ad, an impression is sent if an ad is still
     * available.
     */
    private void startRequestTimer(final int firstVisible, final int lastVisible, final int itemVisibleCount) {

        stopRequestTimer();

        adTimer = new CountDownTimer(1000, 100) {
            public void onTick(long millisUntilFinished) {
                // Set on ticks rather than at start, so the flag becomes true only once the first
                // tick runs.
                isTimerRunning = true;
            }

            public void onFinish() {
                isTimerRunning = false;
                if (isAdVisible(firstVisible, lastVisible, itemVisibleCount)) {
                    if (NativeAds.isAdAvailable()) {
                        sendRequest();
                    }
                }
            }
        }.start();
    }

    /**
     * Sends the impression to the URL of the first beacon of the list ad, after checking
     * availability, the ad and its beacon list.
     */
    private void sendRequest() {

        if (NativeAds.isAdAvailable()) {

            if (NativeAds.getAdOnLlist() != null) {

                if (NativeAds.getAdOnLlist().getBeacons() != null) {

                    NativeAds.sendImpression(getActivity(), NativeAds.getAdOnLlist().getBeacons().get(0).getUrl(),
                            NativeAds.getLastGetAd());
                }
            }
        }
    }

    /**
     * If last%7 minus first%7 equals visible minus one, the range stays inside one block of seven
     * positions. The ad then counts as visible when the range covers residue 1 and starts at
     * position 7 or later. Example: first 8, last 12, 5 visible gives 5 minus 1, which is 4; 1 <=
     * 1 and 5 >= 1, so the result is true, while positions 2 to 5 give false. Otherwise the range
     * crosses a multiple of seven and counts as visible unless the last position is a multiple: 5
     * to 9 gives true, 3 to 7 gives false.
     */
    private boolean isAdVisible(int firstVisibleItem, int lastVisibleItem, int visibleItem) {

        if ((lastVisibleItem % AD_OFFSET) - (firstVisibleItem % AD_OFFSET) == visibleItem - 1) {
            return ((firstVisibleItem % AD_OFFSET) <= 1 && (lastVisibleItem % AD_OFFSET) >= 1
                    && firstVisibleItem >= AD_OFFSET);
        } else {
            return (lastVisibleItem % AD_OFFSET) != 0;

        }
    }

    private void prepareHeader() {
        setSynopis();
    }

    /**
     * Hides the count below one and uses the singular string for exactly one; for example, 3 gives
     * "3" followed by the plural string.
     */
    private void setListHeader(int count) {

        TextView headerTitle = (TextView) headerView.findViewById(R.id.header_title);
        headerTitle.setText(getString(R.string.EVENTS));
        TextView headerCount = (TextView) headerView.findViewById(R.id.header_event_count);

        if (count < 1) {
            headerCount.setVisibility(View.INVISIBLE);
        } else if (count == 1) {

            headerCount.setText(String.valueOf(count) + " " + getString(R.string.upcoming_event));
        } else {

            headerCount.setText(String.valueOf(count) + " " + getString(R.string.upcoming_events));
        }
    }

    /**
     * Shows the description collapsed to five lines, and makes the box a toggle only when the full
     * text needs more than five. The decision waits for the text view's first layout, signalled by
     * a size change from height zero, since the line count is not known before then. Without a
     * description, the whole box is hidden.
     */
    private void setSynopis() {

        final SizeChangeNotifyingTextView descriptionText = (SizeChangeNotifyingTextView) headerView.findViewById(R.id.header_description);
        final ImageView descMoreIcon = (ImageView) headerView.findViewById(R.id.header_more_desc_btn);
        final RelativeLayout descLayout = (RelativeLayout) headerView.findViewById(R.id.header_description_box);

        if (venueDetails.getData().getDescription() != null && venueDetails.getData().getDescription().length() > 0) {
            descriptionFull = venueDetails.getData().getDescription();
        } else {
            descriptionFull = "";
        }

        if (descriptionFull.length() > 0) {
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap swaps between five and 100 lines, turns the arrow, scrolls the list
                    // to the top and calls setFilters(0) on the parallax helper.
                    if (descriptionFullShown) {
                        descMoreIcon.setRotation(0f);
                        descriptionText.setMaxLines(5);
                        descriptionText.setText(descriptionFull);
                        descriptionFullShown = false;
                        stickyList.smoothScrollToPosition(0);
                        stickyList.getHelper().setFilters(0);
                    } else {
                        descMoreIcon.setRotation(180f);
                        descriptionText.setMaxLines(100);
                        descriptionText.setText(descriptionFull);
                        descriptionFullShown = true;
                        stickyList.smoothScrollToPosition(0);
                        stickyList.getHelper().setFilters(0);
                    }
                }
            };

            descriptionText.setText(descriptionFull);
            final Handler handler = new Handler();
            descriptionText.setOnSizeChangedListener(new SizeChangeNotifyingTextView.OnSizeChangeListener() {

                @Override
                public void onSizeChanged(int w, int h, int oldw, int oldh) {
                    if (oldh == 0) {
                        // The line count is taken before the text is clamped to five lines, so it
                        // reflects the full text.
                        boolean ellipsized = (descriptionText.getLineCount() > 5);
                        descriptionText.setMaxLines(5);
                        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                        descriptionText.setVisibility(View.VISIBLE);

                        if (ellipsized) {
                            // Posted, so the collapsed state is applied after the current size
                            // change has been handled rather than inside it.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    descMoreIcon.setRotation(0f);
                                    descriptionText.setMaxLines(5);
                                    descriptionText.setText(descriptionFull);
                                    descriptionFullShown = false;
                                }
                            });
                            descriptionText.setClickable(true);
                            descriptionText.setOnClickListener(listener);
                            descMoreIcon.setClickable(true);
                            descMoreIcon.setOnClickListener(listener);
                            descLayout.setClickable(true);
                            descLayout.setOnClickListener(listener);
                        } else {
                            descMoreIcon.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // When the text is not a Spannable the cast throws, and the catch leaves the text
            // unchanged.
            try {
                descriptionText.setText((Functions.removeUnderlines((Spannable) descriptionText.getText())));
            } catch (Exception e1) {
            }
        } else {
            headerView.findViewById(R.id.header_description_box).setVisibility(View.GONE);
        }
    }

    /**
     * The helper reports the header's alpha, and the top bar title takes the complement: 0.25
     * gives the title 0.75. The null check covers calls that arrive after reset.
     */
    @Override
    public void onAlphaChanged(float value) {

        float fadeIn = 1.0f - value;

        if (topTitle != null) {
            topTitle.setAlpha(fadeIn);
        }
    }

    /**
     * Holds the parallax header's views; they are injected from that header's own inflated view
     * because the header is not part of the fragment layout.
     */
    static class ParallaxHeaderViewHolder {

        @InjectView(R.id.location_details_holder_rounded_image_view)
        ImageView locationDetailsHolderRoundedImageView;
        @InjectView(R.id.location_details_distance)
        TextView locationDetailsDistance;
        @InjectView(R.id.map_with_pin)
        RelativeLayout mapWithPin;
        @InjectView(R.id.location_details_map_pin)
        ImageView mapPin;
        @InjectView(R.id.location_details_location_name)
        SizeChangeNotifyingTextView locationDetailsLocationTitle;
        @InjectView(R.id.location_details_like_count)
        TextView locationDetailsLikesCount;
        @InjectView(R.id.location_details_address)
        TextView locationDetailsLocationAddress;
        @InjectView(R.id.location_details_like_layout)
        LinearLayout locationDetailsLikeLayout;
    }


}
