package com.melravik.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.adjust.sdk.Adjust;
import com.melravik.client.ClueListApplication;
import com.melravik.client.R;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.command.SatelliteCommand;
import com.melravik.client.backend.model.ConfigModel;
import com.melravik.client.backend.model.PopUpModel;
import com.melravik.client.backend.model.SatelliteModel;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.RedirectFragment;
import com.melravik.client.fragments.SatelliteCategoryChooserFragment;
import com.melravik.client.fragments.SatteliteFilterFragment_v4;
import com.melravik.client.interfaces.LocManagerListener;
import com.melravik.client.interfaces.OnDateChangedListener;
import com.melravik.client.localnotifications.MyVydaService;
import com.melravik.client.ui.BottomSnackbar;
import com.melravik.client.ui.JustifyTextViewLayout;
import com.melravik.client.ui.LineView_v4;
import com.melravik.client.ui.SatellitePopupPageAsView;
import com.melravik.client.ui.SideMainMenu;
import com.melravik.client.utils.FacebookHelper;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.makeramen.RoundedImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;

/**
 * Satellite activity
 * This represents the main page of the app (VYDA). It presents the user as center point and all
 * events and friends around the center as the satellites. You are able to click on each one of them
 * to see its popup with information.
 * This class has much logic, which is needed to make a complicated animations, moving events,
 * adding content, positioning them and more.
 */
public class SatteliteMainActivity_v4 extends VydaActivity implements
        SatelliteCategoryChooserFragment.OnCategoryClickListener,
        SatelliteCategoryChooserFragment.OnCloseCategoryChooser,
        DataContext.InitListener, OnDateChangedListener, LocManagerListener {
    /**
     * Approximation of pi used by pointOnCircle to turn degrees into radians.
     */
    private static final float PI = 3.14159F;
    // When we click on event on satellite we have a pop up representing
    // this event with animation and all details.
    // Currently used popups are all initialized but just hidden for fast use
    private SatellitePopupPageAsView satellitePopupPageAsView;
    // Represents the place or person as center of our satellite
    // all other, small satellites orbiting around this point
    private PointOnCircle center;
    // Variable from which the size of the satellite items is calculated,
    // the farther an item is from the center, the smaller it is
    private double maxDistance;
    // Variable containing how big is "center image view" of satellite
    private double myPictureRadius;
    // Variable represents the number of all satellite elements
    // Number of all venues, and event on satellites, as well as number of all advertisements
    // @NOTE advertisements are treated as satellite elements
    // If we have 20 or more venues or events in area and advertisements, we do this:
    // - Adds the advertisment
    // - Show only 19 venues or event on satellite
    // If we have less then 20 elements around center point:
    // All of them new elements are added to zone
    // So number of them all differs, on how much of them is in area
    private double satelliteElementsSize;
    // Satellite data parsed from the API response
    private SatelliteModel satelliteData;
    // Picture of the satellite item that is currently pressed
    private Drawable satelliteItemBg;
    /**
     * Hardcoded values
     */
    // How many times can be snackbar shown before it is not displayed again
    private static final int MAX_SNACKBARS = 3;
    boolean firstDisappear = true;
    // Current rotation of the satellite in degrees
    private float currentDegree = 0.0F;
    // TRUE while the satellite items are being animated
    private boolean animationInProgress = true;
    // Delay for all animations occurring on Screens
    private long delay = 200;
    // If it's first time running
    private boolean firstTime = true;
    // Date string filter represents current settings of date filter
    private String dateFilter = "";
    // Categories filter represents current settings of category filter
    private List<String> categoriesFilter = new ArrayList<String>();
    // Location string represents current location on satellite items -> venues, events...
    private String location = "";
    // Index of the current popup
    private int currectPopups = 0;
    // Location of ads in array
    private int adPosition = -1;
    /**
     * Index into the native ad list. It is picked again for every fetch and passed to the popups
     * so both show the same ad.
     */
    private int adID = 0;
    private int changeCity = 0;
    // Represents the Facebook helper class
    // Register or Login with Facebook
    private FacebookHelper fbHelper;
    // View fields and all xml elements are injected using Butterknife library
    @InjectView(R.id.main_satellite_scrim_layout)
    View mainSatteliteScrimLayout;
    /**
     * Holds the center image plus one picture and one line per item. The child-count checks
     * elsewhere rely on this: 1 means only the center is left.
     */
    @InjectView(R.id.main_satellite_relative_layout)
    RelativeLayout mainSatteliteRelativeLayout;
    @InjectView(R.id.main_satellite_translate_layout)
    RelativeLayout mainSatteliteToTranslateLayout;
    @InjectView(R.id.main_satellite_bottom_layout)
    RelativeLayout mainSatteliteBottomLayout;
    @InjectView(R.id.main_satellite_top_layout)
    RelativeLayout mainSatteliteTopLayout;
    @InjectView(R.id.main_satellite_popups)
    RelativeLayout mainSattelitePopups;
    @InjectView(R.id.main_satellite_fb_login_btn)
    RelativeLayout mainSatteliteFbButton;
    @InjectView(R.id.main_satellite_empty_view)
    RelativeLayout mainSatteliteEmptyView;
    @InjectView(R.id.main_satellite_loader_bg)
    View mainSatteliteLoaderBG;
    @InjectView(R.id.main_satellite_loader)
    RelativeLayout mainSatteliteLoader;
    @InjectView(R.id.main_satellite_fragment_container)
    FrameLayout mainSatteliteFragmentContainer;
    @InjectView(R.id.main_satellite_center_image_view)
    RoundedImageView mainSatteliteCenterImageView;
    @InjectView(R.id.main_satellite_city_name)
    TextView mainSatteliteCityNameTextView;
    @InjectView(R.id.main_satellite_date)
    TextView mainSatteliteDateTextView;
    @InjectView(R.id.main_satellite_all_events_text_view)
    TextView mainSatteliteWhichEventsTextView;
    @InjectView(R.id.snackbar_stream)
    BottomSnackbar snackbar;
    /**
     * SNIPPET:
     *
     * Method called first, when our activity comes in action
     * we are preparing all main variables and initializing all methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClueListApplication.setAppRunning(true);
        setContentView(R.layout.activity_main_sattelite);
        ButterKnife.inject(this);
        // Local notifications service
        Intent broadcastService = new Intent(SatteliteMainActivity_v4.this, MyVydaService.class);
        startService(broadcastService);
        // This activity receives DataContext init callbacks; onInitComplete shows a newly loaded
        // place.
        DataContext.getInstance(this).setListener(this);
        Functions.trackView("satellite", this);
        initSnackBar();
    }
    /**
     * Overriding parent method
     * The satellite is initialized the first time the window gets focus,
     * when the sizes of the layouts are known
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // initialize all main variables for Satellite
        // the first time we run the activity
        if (firstTime){
            // initVariables needs the measured layout size to find the center. firstTime makes it
            // run once, on the first focus change, whether focus was gained or lost.
            initVariables();
            firstTime = false;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        clearStackedFragments();
    }

    /**
     * SNIPPET:
     *
     * Method which clears all stacked fragments, posted to the main thread
     */
    public void clearStackedFragments() {
        // Posted so the pop runs after the current callback returns. A null name with
        // POP_BACK_STACK_INCLUSIVE empties the whole back stack.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager()
                        .popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

    }

	/*
     * ------------------------------------ onResume method ------------------- 
	 * --------------------  START  ---------------------- 
	 * HEADER ACTIVITIES METHODS
	 *
	 * Overrideing parent method
	 * We are preparing all variables and used views
	 * When we come back to Satellite activity
	 */
    /**
     * SNIPPET:
     *
     * Method are always called, and involved, when we are returning back to current activity
     * Method preparing all elements used in this activity
     * we are preparing header, fields and elements
     */
    @Override
    protected void onResume() {
        super.onResume();
        ClueListApplication.setAppRunning(true);
        // Preparing the Name of Top Layout and Date in Top layout
        prepareNameAndDate();
        // Preparing Facebook and Events buttons
        prepareFBAndEventsButtons();
        if (mainSatteliteRelativeLayout != null){
            // If we have only eventual one child, other then center image view
            // We want to load the satellite items again
            if (mainSatteliteRelativeLayout.getChildCount() < 2 && !firstTime){
                getItems();
            }
        }
    }
	/*
	 * ------------------------------------ onResume method ------------------- 
	 * ---------------------  END  ----------------------  
	 * HEADER ACTIVITIES METHODS
	 */

    /**
     * SNIPPET:
     *
     * Method used when we are leaving activity, we want to free the memory and elements
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Current popup
        if (satellitePopupPageAsView != null){
            // The open page is remembered so setpopupsAsView rebuilds the popups on the same page.
            currectPopups = satellitePopupPageAsView.getViewPager().getCurrentItem();
        }
        // We are clearing elements without any animation
        // hiding all popups
        // Completely we are cleaning/reseting or satellite
        clearSateliteWithoutAnim();
        // Reset animation delay
        delay = 200;
    }

    /**
     * SNIPPET:
     *
     * Method called before closing Activity
     * We are cleaning all elements and satellite
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // we are freeing up all memory; without the animation, whose end would reload the items
        try {
            clearSateliteWithoutAnim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClueListApplication.setAppRunning(false);
        // Releases the drawables of the whole translated layout once the activity is gone.
        Functions.unbindDrawables(mainSatteliteToTranslateLayout);
    }

    // Set after the first back press, the app is left if back is pressed again within three seconds
    private boolean shouldExit = false;
    /**
     * SNIPPET:
     *
     * Method closing popups and fragments on back press,
     * when nothing is left to close the user has to press back twice to leave
     */
    @Override
    public void onBackPressed() {
        // if we press back when we have popups on view
        // we hide them, setting positions
        if (mainSattelitePopups != null && mainSattelitePopups.getVisibility() == View.VISIBLE){
            // Called while the popups are visible, preparePopups hides them and shows the top and
            // bottom bars again.
            preparePopups(currectPopups);
        } else if (getSupportFragmentManager().findFragmentByTag("FilterFragment") != null){ // back pressed when we have filter
            // setting
            if (mainSatteliteDateTextView != null){
                mainSatteliteDateTextView.setVisibility(View.VISIBLE);
            }
            getSupportFragmentManager().popBackStackImmediate();
        }
        else if (getSupportFragmentManager().findFragmentByTag("PopUpsFragment") != null){
            if (mainSatteliteTopLayout != null){
                mainSatteliteTopLayout.setVisibility(View.VISIBLE);
            }
            if (mainSatteliteBottomLayout != null){
                mainSatteliteBottomLayout.setVisibility(View.VISIBLE);
            }
            getSupportFragmentManager().popBackStackImmediate();
        }
        else if (shouldExit) {
            // Reached only while the flag from a previous press is still set and nothing else was
            // open.
            super.onBackPressed();
        }
        else{
            // Functions.onBackPressed is tried first; the detail fragments are checked by tag only
            // when it returns false.
            if (!Functions.onBackPressed(getSupportFragmentManager())){
                if (getSupportFragmentManager().findFragmentByTag("EventDetailsFragment") != null){
                    getSupportFragmentManager().popBackStackImmediate();
                }
                else if (getSupportFragmentManager().findFragmentByTag("MovieDetailsFragment") != null){
                    getSupportFragmentManager().popBackStackImmediate();
                }
                else if (getSupportFragmentManager().findFragmentByTag("CinemaDetailsFragment") != null){
                    getSupportFragmentManager().popBackStackImmediate();
                }
                else if (getSupportFragmentManager().findFragmentByTag("VenueDetailsFragment") != null){
                    getSupportFragmentManager().popBackStackImmediate();
                }
                else if (getSupportFragmentManager().findFragmentByTag("FriendDetailsFragment") != null){
                    getSupportFragmentManager().popBackStackImmediate();
                }
                else {
                    // The first press with nothing open only sets the flag. A second press within
                    // 3000 ms leaves the activity; after that the flag is cleared again.
                    shouldExit = true;
                    Toast.makeText(
                            this, getString(R.string.back_again_to_leave),
                            Toast.LENGTH_SHORT
                    ).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shouldExit  = false;
                        }
                    }, 3000);
                }
            }
        }
    }

    @Override
    public void onInitComplete(int status) {
        // 3: the config of a new place is stored; its name and items follow, as after a day change.
        if (status == 3) {
            prepareNameAndDate();
            clearSatelite();
        }
    }

    /**
     * SNIPPET
     *
     * Method used for showing the snackbar. Snackbar is shown
     * at most MAX_SNACKBARS times
     */
    private void initSnackBar(){
        // The count is kept in preferences under "snackbar" and starts at 0. It grows by one per
        // show, so showing stops once it reaches MAX_SNACKBARS.
        int snackbarsShown = PrefManager.getInstance(this).getInt("snackbar", 0);
        // first we are checking how many times snackbar have been shown
        if (snackbarsShown != MAX_SNACKBARS){
            // next we are showing the snackbar
            snackbar.show(Integer.MAX_VALUE, 1000);
            snackbarsShown++;
            // and finally we saving how many times snackbar has been shown
            PrefManager.getInstance(this).setInt("snackbar", snackbarsShown);
        }
    }

    /**
     * SNIPPET
     *
     * Random generation of Advertisments position in array
     */
    private int randAdPosition(){
        // Picks the satellite index for the ad so it falls between adPosStartAngle and
        // adPosEndAngle, counted clockwise from the top, which is the right-hand side of the
        // circle. -1 means no position was chosen.
        int randIndex = 0;
        try {
            int size = satelliteData.getData().getData().size();
            if (NativeAds.isAdAvailable()){
                size++;
            }
            // Only 20 slots are drawn on the satellite
            if (size > 20){
                size = 20;
            }
            // if we have 0 elements around center point
            if (size == 0){
                randIndex = -1;
            }
            else {
                // Integer division. Example: 19 items plus an ad make 20 slots of 18 degrees, so
                // firstAngle is 2, lastAngle is 7 and the ad lands on index 3 to 7. size counts
                // only the 20 slots shown: 30 items plus an ad also give 18 degrees
                // and index 3 to 7.
                int angle = 360 / size;
                int firstAngle = adPosStartAngle / angle;
                int lastAngle  = adPosEndAngle / angle;
                // When both bounds are equal the ad takes lastAngle, or index 1 if that is 0 (2
                // slots of 180 degrees, for example). Otherwise a random index from firstAngle + 1
                // to lastAngle is drawn.
                randIndex = lastAngle;
                // The ad is placed on a random index between the start and the end angle
                if (lastAngle == firstAngle){
                    if (lastAngle == 0) {
                        randIndex = 1;
                    }
                }
                else{
                    // generate random index after the start angle, up to the end angle
                    randIndex = new Random().nextInt(lastAngle - firstAngle) + 1 + firstAngle;
                }
            }
        } catch (NullPointerException e){
            // Any null in the response chain ends here.
            randIndex = -1;
        }
        return randIndex;
    }

    private int adPosStartAngle = 45;
    private int adPosEndAngle = 135;

    /*
	 * ------------------------------------ OnCreate method ------------------- 
	 * --------------------  START  ---------------------- 
	 * HEADER ACTIVITIES METHODS
     *
     * We are preparing all variables and used views
	 */
    /**
     * SNIPPET
     *
     * Main method for initializing variables
     */
    private void initVariables(){
        // We are preparing elements used in facebook functionality
        fbHelper = new FacebookHelper(this);
        // Initial size of satellite
        maxDistance = 125.0;
        // Size of main central picture
        myPictureRadius = 60.0;
        // Number of active elements around center
        satelliteElementsSize = 0;
        // Circle size before animation
        mainSatteliteLoaderBG.getLayoutParams().height = (int) Functions.pxFromDp(this, 68);
        // The loader circle is set to 68 dp before any animation.
        mainSatteliteLoaderBG.getLayoutParams().width = (int) Functions.pxFromDp(this, 68);
        // Preparing center image view ( Vyda picture - profile picture )
        prepareCenterImageView();
        // Preparing date filter
        prepareFilter();
        // Methods preparing animations and timing for showing Top and Bottom layout in view
        prepareShowAnimation();
        // Enabling FB and Events buttons on view
        prepareFBAndEventsButtons();
        // Preparing city name and date as top of the screen
        prepareNameAndDate();
        // The loader stays until getItems gets a response or reuses data.
        showProgrogressBar();
        // check if this is the first time, when we start using our app ( Satellite activity open )
        firstRun();
        // Getting all venues and events that nearby your current GPS distance
        getItems();
        // This is the method that initializes all the elements in the side menu
        setSideMenuElements(R.id.main_satellite_drawer_layout, R.id.main_satellite_translate_layout, R.id.main_satellite_main_menu_image_view, new SideMainMenu(this,
                (DrawerLayout)findViewById(R.id.main_satellite_drawer_layout), new SideMainMenu.OnMustLoginListener() {
            @Override
            public void onPromptToLogin() {
                RedirectFragment.addDetailFragment(getSupportFragmentManager(), R.id.main_satellite_translate_layout);
            }
        }));
    }

    /**
     * SNIPPET
     *
     * Method loading the satellite items ( venues, events )
     * The already loaded items are shown again if they are still fresh,
     * otherwise they are downloaded from the API
     */
    private void getItems() {
        showProgrogressBar();
        // A fresh load starts with no delay, so the first item animates at once.
        delay = 0L;

        String currentLocationString = "";
        try {
            // The location key is "lat,lng", taken from the area the user set or else from the
            // last known fix. It is compared as text with location below.
            if(PrefManager.getInstance(this).getBoolean("setlocation_selected")){
                currentLocationString = PrefManager.getInstance(this).getString("area_lat");
                currentLocationString += "," + PrefManager.getInstance(this).getString("area_lng");
            }else{
                Location lastKnowLocation = LocManager.getLastKnowLocation();
                currentLocationString = Double.toString(lastKnowLocation.getLatitude());
                currentLocationString += "," + Double.toString(lastKnowLocation.getLongitude());
            }
        } catch (NullPointerException e){
            // Without a location both coordinates stay empty
            currentLocationString = ",";
        }

        // Data is reused only when the day, the location text and the reload flag all match, and
        // clearSatellite reports less than two minutes since the last reload.
        if (satelliteData != null 						// if we have any satellite items ( venues, events )
                && satelliteData.getMeta().getDay().equalsIgnoreCase(Functions.prepareDateForAPI(dateFilter)) // if this is the same day
                && location.equalsIgnoreCase(currentLocationString) // if this is the same location
                && !PrefManager.getInstance(this).getBoolean("reloadSatellite", true)) { // if no reload was requested
            // This only checks and updates the two-minute reload timestamp; nothing is removed.
            boolean shouldReloadSattelite = clearSatellite();

            if (!shouldReloadSattelite) {
                hideProgressBar();
                loadEventsAndFriends();
                setpopupsAsView();
                return;
            }
        }

        // A new ad is chosen only for a fetch, not for reused data.
        adID = randADID();

        location = currentLocationString;
        // prepareNameAndDate reloads dateFilter from DataContext, so the request below uses the
        // date stored there.
        prepareNameAndDate();

        SatelliteCommand.get(this, currentLocationString, Functions.prepareDateForAPI(dateFilter), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideProgressBar();
                try {
                    satelliteData = new Gson().fromJson(responseString, SatelliteModel.class);
                } catch (NullPointerException e) {
                    satelliteData = null;
                } catch (JsonParseException e) {
                    satelliteData = null;
                }
                // The ad slot must be set before the items are laid out and the popups are built,
                // since both use adPosition and adID to keep the same index order.
                adPosition = randAdPosition();
                loadEventsAndFriends();
                setpopupsAsView();
                // Cleared only after a successful response, so a later getItems may reuse this
                // data.
                PrefManager.getInstance(SatteliteMainActivity_v4.this)
                        .setBoolean("reloadSatellite", false);

                // With nothing to show, the center picture is hidden and the empty view fades in
                // over 500 ms, becoming visible once the fade ends.
                if(satelliteData == null || satelliteData.getData().getData().isEmpty()){
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
                    fadeIn.setDuration(500);
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mainSatteliteEmptyView.setVisibility(View.VISIBLE);
                        }
                    });

                    mainSatteliteCenterImageView.setVisibility(View.INVISIBLE);
                    mainSatteliteEmptyView.startAnimation(fadeIn);
                }else{
                    mainSatteliteCenterImageView.setVisibility(View.VISIBLE);
                    mainSatteliteEmptyView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure only the loader is hidden. satelliteData and the shown items stay as
                // they were.
                hideProgressBar();
            }
        });

    }

    /**
     * SNIPPET
     *
     * Method showing the ProgressBar widget
     * Used when we start Downloading the data from backend
     */
    private void showProgrogressBar() {
        try {
            findViewById(R.id.main_satellite_loader).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SNIPPET
     *
     * Method hiding the ProgressBar widget
     * Used when the data from backend is loaded
     */
    private void hideProgressBar() {
        try {
            findViewById(R.id.main_satellite_loader).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SNIPPET
     *
     * Method deciding whether the satellite items should be reloaded
     * Returns true if more than two minutes passed since the last reload
     */
    private boolean clearSatellite(){
        boolean shouldReloadSattelite = false;
        Long delayTimeSatelite = new Long(2*60*1000); //two minutes
        Long lastReload = PrefManager.getInstance(this).getLong("lastSatelliteReload", 0);
        // A stored 0 means no reload was recorded yet. The first call only records the time and
        // returns false, so cached data is still reused.
        if (lastReload < 1){
            PrefManager.getInstance(this).setLong("lastSatelliteReload", System.currentTimeMillis());
        } else if (System.currentTimeMillis() - lastReload > delayTimeSatelite){
            PrefManager.getInstance(this).setLong("lastSatelliteReload", System.currentTimeMillis());
            shouldReloadSattelite = true;
        }
        return shouldReloadSattelite;
    }

    /**
     * SNIPPET
     *
     * Method used or initializing popups
     * Popups are all borns without visibility
     * Showing only when we click on them
     */
    private void setpopupsAsView(){
        satellitePopupPageAsView = new SatellitePopupPageAsView(satelliteData, this, (RelativeLayout)findViewById(R.id.main_satellite_popups), currectPopups, adPosition, adID);
    }
	/*
	 * ------------------------------------ OnCreate method ------------------- 
	 * ----------------------  END  ----------------------  
	 * HEADER ACTIVITIES METHODS
	 */

	/*
	 * ------------------------------------ prepareNameAndDate method ---------- 
	 * -  START  -  PREPARING NAME, DATE AND USER IMAGE IN TOP LAYOUT 
	 * !!!!!!
	 * Preparing the Name of Top Layout, and Date for position and filtering
	 */
    /**
     * SNIPPET
     *
     * Method used for preparing the title and date to view
     * Prepare all texts on Top of screen (date)
     */
    private void prepareNameAndDate() {
        if (mainSatteliteCityNameTextView != null){
            mainSatteliteCityNameTextView.setText(PrefManager.getInstance(this).getString("area_code_name", ""));
            mainSatteliteCityNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SatteliteMainActivity_v4.this, GPSAllowedActivity_v4.class));
                }
            });
        }

        Calendar cal = getDateForSatteliteTitle();
        String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String year = Integer.toString(cal.get(Calendar.YEAR));

        Calendar calNow = Calendar.getInstance();
        Calendar calTomorrow = Calendar.getInstance();
        calTomorrow.add(Calendar.DAY_OF_YEAR, 1);
        if (mainSatteliteDateTextView != null){
            if(calNow.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && calNow.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)){
                mainSatteliteDateTextView.setText(getString(R.string.today));
            }else if(calTomorrow.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && calTomorrow.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)){
                mainSatteliteDateTextView.setText(getString(R.string.tomorrow));
            }
            else{
                mainSatteliteDateTextView.setText(day + " " + month + " " + year);
            }

            mainSatteliteDateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOrHideFilter();
                }
            });
        }

        if (mainSatteliteCenterImageView != null){
            try {
                if (DataContext.getInstance(this).getUserData() != null){
                    ImageLoader.getInstance().displayImage(DataContext.getInstance(this).getUserData().data.mydata.picture_large, mainSatteliteCenterImageView);
                }
                else{
                    mainSatteliteCenterImageView.setImageResource(R.drawable.default_sattelite_center);
                }

            } catch (NullPointerException e){
                mainSatteliteCenterImageView.setImageResource(R.drawable.profile_default_pic2);
            }
        }
    }

    /**
     * SNIPPET
     *
     * Method used for preparing the current date on Satellite
     * Filter actually
     */
    @SuppressLint("SimpleDateFormat")
    private Calendar getDateForSatteliteTitle(){
        // This also overwrites dateFilter with the date chosen in DataContext, so any earlier
        // value is replaced.
        dateFilter = DataContext.getChosenDate();
        Calendar cal;
        if (dateFilter == null || dateFilter.equalsIgnoreCase("")){
            cal = Calendar.getInstance(); // Get the current date
        }
        else {
            SimpleDateFormat sdf;
            Date dateConverted = null;
            try {
                // The chosen date is expected as yyyy-MM-dd; text that cannot be parsed shows
                // today.
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                dateConverted = sdf.parse(dateFilter);
                cal = Calendar.getInstance(); // Get the current date
                cal.setTime(dateConverted);
            } catch (ParseException e) {
                cal = Calendar.getInstance();
            }
        }
        return cal;
    }
	/*
	 * ------------------------------------ prepareNameAndDate method ---------- 
	 * -  END  -  PREPARING NAME, DATE AND PICTURE IN TOP LAYOUT 
	 */

	/*
	 * ------------------------------------ prepareShowAnimation method -------- 
	 * -  START  -  PREPARING ANIM FOR IN TOP AND BOTTOM LAYOUT 
	 * !!!!!!
	 * Preparing the animations for In top layout - from Top,
	 * Bottomt layout - from Bottom
	 */
    /**
     * SNIPPET
     *
     * Method used for preparing the animation for Bottom and Top layout
     * The layouts become visible when their animations start
     */
    private void prepareShowAnimation(){
        Animation animTop= AnimationUtils.loadAnimation(this, R.anim.anim_in_from_top);
        animTop.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mainSatteliteTopLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        Animation animBottom= AnimationUtils.loadAnimation(this, R.anim.anim_in_from_bottom);
        animBottom.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mainSatteliteBottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mainSatteliteBottomLayout.startAnimation(animBottom);
        mainSatteliteTopLayout.startAnimation(animTop);
    }
	/*
	 * ------------------------------------ prepareShowAnimation method -------- 
	 * -  END  -  PREPARING ANIM FOR IN TOP AND BOTTOM LAYOUT 
	 */


	/*
	 * -------------------------- preparePopups method+
	 * -  START  -  SHOWING OR HIDING POPUPS 
	 */
    /**
     * SNIPPET
     *
     * Method hiding the popups if they are visible, otherwise showing the popup at the given index
     * @param popupsIndex index of the popup to show
     */
    public void preparePopups(int popupsIndex) {
        if (mainSattelitePopups.getVisibility() == View.VISIBLE){
            mainSatteliteTopLayout.setVisibility(View.VISIBLE);
            mainSatteliteBottomLayout.setVisibility(View.VISIBLE);
            mainSattelitePopups.setVisibility(View.INVISIBLE);
            // The drawer is locked while popups are shown and unlocked once they are hidden.
            getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else { // not visible
            mainSatteliteTopLayout.setVisibility(View.INVISIBLE);
            mainSatteliteBottomLayout.setVisibility(View.INVISIBLE);
            // satellitePopupPageAsView is created in setpopupsAsView after data is loaded, so this
            // runs only after a load.
            satellitePopupPageAsView.showPopup(popupsIndex);
            getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }
	/*
	 * -------------------------- preparePopups method+
	 * -  END  -  SHOWING OR HIDING POPUPS
	 */

	
	/*
	 * ---------------------------------- prepareCenterImageView method +
	 * --------------------------  START ----------------------
	 * USER IMAGE IS CREATED 
	 */

    /**
     * SNIPPET
     *
     * This the method that prepares the central image view
     * And the center point of the satellite
     */
    private void prepareCenterImageView(){
        int LOC[] = new int[2];
        try {
            // Any null in the user data chain falls back to the default picture.
            ImageLoader.getInstance().displayImage(DataContext.getInstance(this).getUserData().data.mydata.picture_large, mainSatteliteCenterImageView);
        } catch (NullPointerException e){
            mainSatteliteCenterImageView.setImageResource(R.drawable.profile_default_pic2);
        }
        mainSatteliteCenterImageView.getLocationOnScreen(LOC);
        // The center is in layout coordinates, half the measured width and height.
        center = new PointOnCircle(mainSatteliteRelativeLayout.getWidth() / 2, mainSatteliteRelativeLayout.getHeight() / 2);
        mainSatteliteCenterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The center opens MyVydaActivity only when an access token is stored.
                if (PrefManager.getInstance(SatteliteMainActivity_v4.this).getString("accesstoken") != null){
                    Intent i = new Intent(SatteliteMainActivity_v4.this, MyVydaActivity.class);
                    startActivity(i);
                }
            }
        });
    }

	/*
	 * ---------------------------------- prepareCenterImageView method +
	 * --------------------------  END ----------------------
	 * USER IMAGE IS CREATED 
	 */
	
	/*
	 * ---------------------------------- prepareFilter
	 * --------------------------  START ----------------------
	 * DATA AND CATEGORY FILTER IN FRAGMENT 
	 */

    /**
     * SNIPPET
     *
     * Method used for preparing the date filter to view
     */
    private void prepareFilter(){
        findViewById(R.id.main_satellite_filter_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideFilter();
            }
        });
    }
	/*
	 * ---------------------------------- prepareFilter
	 * --------------------------  END ----------------------
	 * DATA AND CATEGORY FILTER IN FRAGMENT 
	 */
    /**
     * SNIPPET
     *
     * Method used for showing or hiding the filter
     * If we have a filter on view , because filter is represented as fragment, we clear this fragment
     * And if we don't have a filter on view, we show it and hide the date text
     */
    private void showOrHideFilter() {
        if (getSupportFragmentManager().findFragmentByTag("FilterFragment") != null){
            getSupportFragmentManager().popBackStackImmediate();
            mainSatteliteDateTextView.setVisibility(View.VISIBLE);
        }
        else {
            // Any other overlay is closed first, so only one of filter and category chooser is
            // stacked.
            clearFragments();
            FragmentTransaction trans;
            trans = getSupportFragmentManager().beginTransaction();
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            trans.replace(R.id.main_satellite_fragment_container, SatteliteFilterFragment_v4.newInstance(dateFilter), "FilterFragment");
            trans.addToBackStack(null);
            // The date text is hidden while the filter covers it.
            trans.commitAllowingStateLoss();
            mainSatteliteDateTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * SNIPPET
     *
     * Method used for showing the date on the screen
     * clearing stacked fragments
     */
    public void setVisible() {
        getSupportFragmentManager().popBackStackImmediate();
        mainSatteliteDateTextView.setVisibility(View.VISIBLE);
    }
	 
	 /*
	  * --------------  prepareFBAndEventsButtons method +
	  * --------------------------  START ----------------------
	  * FACEBOOK AND EVENTS BUTTONS IN TOP LAYOUT
	  * We are preparing facebook button, we check if user is logged in
	  * We are preparing events button, and on click, we show main window for category choose
	  */
    /**
     * SNIPPET
     *
     * Method used for preparing the Facebook and Events buttons on the view
     */
    private void prepareFBAndEventsButtons(){
        if (mainSatteliteFbButton != null){
            if (!PrefManager.getInstance(this).isLoggedInWithFB()){
                mainSatteliteFbButton.setVisibility(View.VISIBLE);
                TextView text = (TextView) mainSatteliteFbButton.getChildAt(0);
                text.setText(Html.fromHtml(getString(R.string.sattelite_fb_btn_text)));
                mainSatteliteFbButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FacebookHelper fbHelper = new FacebookHelper(SatteliteMainActivity_v4.this);
                        fbHelper.registerOrLoginWithFb(SatteliteMainActivity_v4.this);
                    }
                });
                // Tracking the view of the login button
                Functions.trackView("satellite.login", this);
            }
            else {
                // The button still being visible while logged in means the user just logged in, so
                // the next getItems fetches again instead of reusing data.
                if ((mainSatteliteFbButton.getVisibility() == View.VISIBLE)){
                    PrefManager.getInstance(this).setBoolean("reloadSatellite", true);
                }
                mainSatteliteFbButton.setVisibility(View.GONE);
            }
        }

        if (mainSatteliteWhichEventsTextView != null){
            mainSatteliteWhichEventsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategoryChooser();
                }
            });
        }
    }


    /**
     * SNIPPET
     *
     * Method used for displaying the category chooser fragment on the Satellite activity
     * We are replacing currently displayed fragment, if any with this view
     */
    private void showCategoryChooser() {
        // Does nothing while the chooser is already shown.
        if (getSupportFragmentManager().findFragmentByTag("SatelliteChooserFragment") == null){
            SatelliteCategoryChooserFragment frg = SatelliteCategoryChooserFragment.newInstance();
            clearFragments();
            FragmentTransaction trans;
            trans = getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.main_satellite_fragment_container, frg, "SatelliteChooserFragment");
            trans.addToBackStack(null);
            trans.commitAllowingStateLoss();
            // Adding new track on Adjust
            Adjust.trackEvent("hzt4zl");
            // Tracking the view of the category widget
            Functions.trackView("satellite.category.widget", this);
        }

    }

    /**
     * SNIPPET
     *
     * Method used for clearing all fragments
     */
    private void clearFragments() {
        if (getSupportFragmentManager().findFragmentByTag("SatelliteChooserFragment") != null){
            getSupportFragmentManager().popBackStack();
        }
        if (getSupportFragmentManager().findFragmentByTag("FilterFragment") != null){
            getSupportFragmentManager().popBackStackImmediate();
            mainSatteliteDateTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * SNIPPET
     *
     * Overrided method used for closing categories choose fragment
     */
    @Override
    public void onCloseCategoryChooser() {
        hideCategoryChooser();
    }

    /**
     * SNIPPET
     *
     * Method used for hiding current category choose fragment
     */
    public void hideCategoryChooser() {
        if (getSupportFragmentManager().findFragmentByTag("SatelliteChooserFragment") != null){
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * SNIPPET
     *
     * Method that associates objects with corresponding positions and values on Satellite
     * Satellites are all venues, events and friends in area
     */
    private void loadEventsAndFriends(){
        if (mainSatteliteRelativeLayout.getChildCount() > 1){
            clearSateliteWithoutAnim();
        }
        if (satelliteData != null 
                && satelliteData.getData() != null
                && satelliteData.getData().getData().size() > 0){

            // With 20 or more items the total is 20 once the ad is added below: 19 items plus the
            // ad, or 20 items without one. Below 20, every item is shown, plus the ad if one is
            // available.
            if (satelliteData.getData().getData().size() >= 20){
                if (NativeAds.isAdAvailable()){
                    satelliteElementsSize = 20 - 1;
                }
                else {
                    satelliteElementsSize = 20;
                }
            }
            else {
                satelliteElementsSize = satelliteData.getData().getData().size();
            }
            // Checking is there is some add in zone
            // if is there one
            // SatelliteElementSize - incrementing for one position
            // For adding add object to array
            if (NativeAds.isAdAvailable()){
                satelliteElementsSize ++;
            }
            ArrayList<Double> randomDistances = new ArrayList<Double>();
            ArrayList<Double> randomAngel = new ArrayList<Double>();
            // Array of PopUpModel objects ( prepared objects for popups, venues and user prepared and converted )
            // Event any type of object is recreated into this array, so popups can much easier use them
            ArrayList<PopUpModel> friends = new ArrayList<PopUpModel>();
            // Start by prepared friends array
            PopUpModel popUpModel;
            Location location;
            int j = 0;
            for (j = 0; j < satelliteElementsSize; j++){
                // k indexes the API list. Once j has passed the ad slot, the list is one behind
                // the satellite index; for example, with the ad at 3, j 4 reads item 3.
                int k = j;
                if (j > adPosition){
                    if (NativeAds.isAdAvailable()){
                        k = j - 1;
                    }
                }
                if(NativeAds.isAdAvailable() && j == adPosition){
                    // The ad entry carries the icon of the ad chosen by adID and no location.
                    popUpModel = new PopUpModel(NativeAds.getAds().getAds().get(adID).getIconUrl(), null);
                }
                else if (satelliteData.getData().getData().get(k).getUser() != null){
                    location = getFriendsCoordiante(k);
                    if (satelliteData.getData().getData().get(k).getUser().getAvatar() != null){
                        popUpModel = new PopUpModel(satelliteData.getData().getData().get(k).getUser().getAvatar().getDefaultUrl(), location);
                    }
                    else{
                        // Without an avatar the slot index is passed as the picture string.
                        popUpModel = new PopUpModel("" + Integer.toString(j), location);
                    }
                }
                else {
                    location = getEventCoordiante(k);
                    if (satelliteData.getData().getData().get(k).getAvatar() != null){
                        popUpModel = new PopUpModel(satelliteData.getData().getData().get(k).getAvatar().getDefaultUrl(), location);
                    }
                    else{
                        popUpModel = new PopUpModel("" + Integer.toString(j), location);
                    }
                }
                friends.add(popUpModel);
                Location currentLoc = new Location("gps");
                currentLoc.setLatitude(52.13);
                currentLoc.setLongitude(13.12);
                // Random number generation ( random distance from center )
                Random r = new Random();
                // Circle stages by which we want to show our objects
                double deg = (360 / satelliteElementsSize);
                // Random distances and angles, for most natural view
                if (j % 2 == 0){
                    // satelliteElementsSize is a double, so the angle step is not truncated: 20
                    // slots are 18 degrees apart, 7 slots about 51.4. Even indices go on an outer
                    // ring (105–124) and odd ones on an inner ring (55–79), so neighbours stand
                    // apart.
                    randomAngel.add(deg * j);
                    randomDistances.add((double) (r.nextInt(20) + 105));
                }
                else {
                    randomAngel.add(deg * j);
                    randomDistances.add((double) (r.nextInt(25) + 55));
                }

            }
            // Placing each item on the satellite
            for (int i = 0; i < friends.size(); i++){
                Random r = new Random();
                double distanceOptimized = randomDistances.get(i);
                double calculatedAngle =  randomAngel.get(i);
                // newRadius is taken from the distance before the clamps below. With maxDistance
                // 125, an outer-ring item (distance 105–124) gives 1–20 and is raised to 30. An
                // inner-ring item (55–79) gives 46–70 and is cut to 40. So outer items are drawn
                // smaller than inner ones.
                double newRadius = maxDistance - distanceOptimized;
                if (distanceOptimized < 50){
                    distanceOptimized = 70;
                }
                if (distanceOptimized > 125){
                    distanceOptimized = 125;
                }
                if (newRadius > 40){
                    newRadius = 40;
                }
                else if (newRadius < 30){
                    newRadius = 30;
                }


                int color = getResources().getColor(R.color.white);
                int borderSize = 1;
                // Same mapping as k above: h is the data index for satellite slot i, stepping over
                // the ad slot.
                int h = i;
                if (NativeAds.isAdAvailable()){
                    if (i > adPosition){
                        h = i - 1;
                    }
                }
                // The ad slot has no data row, so it is excluded before the list is read. User
                // items get an orange two-pixel border; everything else gets a white one-pixel
                // border.
                if ((!NativeAds.isAdAvailable() || i != adPosition) && satelliteData.getData().getData().get(h).getUser() != null){
                    color = getResources().getColor(R.color.orange_user);
                    borderSize = 2;
                }
                // In the call below the start point uses 2.7 and the end point 2.5 times the
                // distance, so each item first overshoots by 8% and animateCircleBounce pulls it
                // back. Subtracting 90 degrees puts index 0 straight above the center. Example at
                // 1080 px width: factor 0.7, distance 110 gives an end radius of about 393 px, and
                // newRadius 30 gives a size of about 107 px minus up to 19.
                boolean isAd = false;
                if (NativeAds.isAdAvailable()){
                    if (i == adPosition){
                        isAd = true;
                    }
                }
                // These elements are prepared for creating path from start to end point
                // We create circle as the center point, and this circle represents place where
                // Each venues and user pictures can be placed.
                addPictureToSceneOnPosition(pointOnCircle(2.7 / (optimizeToScreenSize()) * distanceOptimized, calculatedAngle - 90, center), pointOnCircle(2.5 / (optimizeToScreenSize()) * distanceOptimized, calculatedAngle - 90, center), ((2.5 / (optimizeToScreenSize()) * newRadius)) - r.nextInt(20), friends.get(i).getUrlToPicture(), i, color, borderSize, i, isAd);
            }
            // Lets animateRotateSatteliteNewerDevices rotate the satellite again.
            animationInProgress = false;
        }

    }

    /**
     * SNIPPET
     *
     * Method returning the location of the friend's event venue
     */
    private Location getFriendsCoordiante(int whichFriend){
        Location location = new Location("gps");
        try {
            // A friend entry is placed at its event's venue. Coordinate index 1 is the latitude
            // and index 0 the longitude.
            location.setLatitude(satelliteData.getData().getData().get(whichFriend).getEvent().getVenue().getAddress().getPosition().getCoordinates().get(1));
            location.setLongitude(satelliteData.getData().getData().get(whichFriend).getEvent().getVenue().getAddress().getPosition().getCoordinates().get(0));
        } catch (NullPointerException e){
            // Any null in the chain gives these fixed coordinates.
            location.setLatitude(52.13);
            location.setLongitude(13.12);
        }
        return location;
    }
    /**
     * SNIPPET
     *
     * Method returning the location of the event venue
     */
    private Location getEventCoordiante(int whichFriend){
        Location location = new Location("gps");
        try {
            // Same coordinate order as for friends: index 1 latitude, index 0 longitude.
            location.setLatitude(satelliteData.getData().getData().get(whichFriend).getVenue().getAddress().getPosition().getCoordinates().get(1));
            location.setLongitude(satelliteData.getData().getData().get(whichFriend).getVenue().getAddress().getPosition().getCoordinates().get(0));
        } catch (NullPointerException e){
            location.setLatitude(52.13);
            location.setLongitude(13.12);
        }
        return location;
    }

    /**
     * SNIPPET
     *
     * Method optimizing the size of satellite according to screen size
     */
    private float optimizeToScreenSize(){
        float snippetForOptimization;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The screen width in pixels, not the density, picks the factor. A narrower screen gets a
        // larger factor and so a smaller satellite: 2.5/2.5 = 1 below 480 px, 2.5/0.7 ≈ 3.6 from
        // 1080 px.
        int screenWidth = metrics.widthPixels;
        if (screenWidth < 480){
            snippetForOptimization = 2.5f;
        }
        else if (screenWidth >= 480 && screenWidth < 720){
            snippetForOptimization = 1.5f;
        }
        else if (screenWidth >= 720 && screenWidth < 1080){
            snippetForOptimization = 1.0f;
        }
        else {
            snippetForOptimization = 0.7f;
        }
        return snippetForOptimization;
    }

    private class PointOnCircle{
        public final double posX, posY;

        public PointOnCircle(double posX, double posY) {
            this.posX = posX;
            this.posY = posY;
        }
    }

    /**
     * SNIPPET
     *
     * Method rotating the satellite by the given angle in radians,
     * the item pictures are rotated back so they stay upright
     */
    @SuppressLint("NewApi")
    private void animateRotateSatteliteNewerDevices(float degree) {
        // Ignored while items are being added or removed.
        if (!animationInProgress){
            // degree is in radians and the satellite turns the other way. For example, 0.5 rad
            // gives -28.6 degrees.
            float rotationDegrees = (float) Math.toDegrees(-degree);
            currentDegree = rotationDegrees;
            if (mainSatteliteRelativeLayout != null){
                mainSatteliteRelativeLayout.setRotation(rotationDegrees);
                for (int i = 0; i < mainSatteliteRelativeLayout.getChildCount(); i++) {
                    View v = mainSatteliteRelativeLayout.getChildAt(i);
                    if (v instanceof ImageView){
                        // Pictures are turned back by the same angle so they stay upright, while
                        // the lines turn with the layout.
                        v.setRotation(-rotationDegrees);
                    }
                }
            }
        }
    }

    /**
     * SNIPPET
     *
     * Method adding one satellite item with its line to the center and animating it into place
     * @param point -> position reached by the first animation
     * @param endPoint -> final position of the item
     * @param circleRadius -> size of venues on satellite
     * @param urlToPicture -> picture from url
     * @param whichFriend -> index of the popup opened on click
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addPictureToSceneOnPosition(final PointOnCircle point, final PointOnCircle endPoint, final double circleRadius, final String urlToPicture, final int whichFriend, final int color, final int borderSize, int i, final boolean isAd) {
        int radious;
        // Small circles are enlarged by 1.3 with a floor of 30 px, and larger ones lose 10 px. For
        // example 25 gives 32, 20 gives 30, and 50 gives 40.
        if (circleRadius < 40){
            int tmpradius = (int)(1.3f * circleRadius);
            if (tmpradius < 30) {
                radious = 30;
            }
            else {
                radious = tmpradius;
            }
        }
        else {
            radious = (int) circleRadius - 10;
        }
        final float posX = (float) point.posX;
        final float posY = (float) point.posY;
        final float posFinalX = (float) endPoint.posX;
        final float posFinalY = (float) endPoint.posY;
        final RoundedImageView iv = new RoundedImageView(this);
        // The index as tag sets the stagger of 50 ms per item when the satellite is cleared with
        // animation.
        iv.setTag(i);
        iv.setLayoutParams(new ViewGroup.LayoutParams(radious, radious));
        iv.setCornerRadius(Functions.pxFromDp(this, 90));
        iv.setBorderWidth((float) borderSize);
        iv.setBorderColor(color);
        Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_vyda_placeholder_small2)).getBitmap();
        // The placeholder is scaled to the item size so it shows at full size until the real
        // picture arrives.
        final Bitmap resizedbitmap = Bitmap.createScaledBitmap(bmp, radious, radious, true);
        final Drawable d = new BitmapDrawable(getResources(), resizedbitmap);
        final int radiusPx = radious;
        if (urlToPicture.length() > 0){
            iv.setImageDrawable(d);
            // The picture is looked up in the disk cache, then the memory cache, and only then
            // loaded from the network.
            File cachedBmp = DiskCacheUtils.findInCache(urlToPicture, ImageLoader.getInstance().getDiskCache());
            if (cachedBmp != null){
                setImage(iv, BitmapFactory.decodeFile(cachedBmp.getAbsolutePath()), isAd);
            }
            else {
                List<Bitmap> icoList = MemoryCacheUtils.findCachedBitmapsForImageUri(urlToPicture, ImageLoader.getInstance().getMemoryCache());
                if (icoList != null && icoList.size() > 0){
                    setImage(iv, icoList.get(0), isAd);
                }
                else {
                    ImageLoader.getInstance().loadImage(urlToPicture, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            setImage(iv, loadedImage, isAd);
                        }

                    });
                }
            }
        }
        else {
            iv.setImageResource(R.drawable.profile_default_pic2);
        }


        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (view instanceof RoundedImageView) {
                    if ((event.getAction() == MotionEvent.ACTION_UP)
                            || (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)) {

                        if (satelliteData != null) {
                            // Both lifting the finger and a hover exit restore the picture and
                            // open that item's popup. The touch is consumed, so no click listener
                            // runs.
                            if (satelliteItemBg != null) {
                                ((RoundedImageView) view).setImageDrawable(satelliteItemBg);
                            }
                            prepareSateliteItemClick(whichFriend);
                        }
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (satelliteItemBg != null) {
                            ((RoundedImageView) view).setImageDrawable(satelliteItemBg);
                        }
                        return true;
                    } else if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
                        // The current picture is kept so it can be put back when the finger lifts.
                        // This field is shared by all items, so only the last pressed picture is
                        // kept.
                        satelliteItemBg = ((ImageView) view).getDrawable();
                        ((RoundedImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.icon_satellite2_click));
                        view.getLayoutParams().height = radiusPx;
                        view.getLayoutParams().width = radiusPx;
                        return true;

                    }
                }
                return false;
            }
        });


        // Without a measured center the items start from the middle of the screen.
        if (center == null) {
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            center = new PointOnCircle(size.x/2, size.y/2);
        }

        final LineView_v4 lv = new LineView_v4(this, color, borderSize);
        lv.setPath((float) center.posX, (float) center.posY, posFinalX, posFinalY);
        lv.setTag(i);
        // Only the picture is added now. Its line is added once the line animation starts, so it
        // does not appear before the picture moves.
        mainSatteliteRelativeLayout.addView(iv);

        if(Build.VERSION.SDK_INT >= 11){
            iv.setX((float) (center.posX - radious / 2.0f));
            iv.setY((float) (center.posY - radious / 2.0f));
        }

        AnimatorSet setFirst = new AnimatorSet();
        setFirst.playTogether(
                ObjectAnimator.ofFloat(iv, "translationX", (float) center.posX, posX - radious / 2),
                ObjectAnimator.ofFloat(iv, "translationY", (float) center.posY, posY - radious / 2),
                ObjectAnimator.ofFloat(iv, "alpha", 0, 1)
        );
        setFirst.setStartDelay(delay);
        setFirst.setDuration(500);
        setFirst.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                iv.setVisibility(View.VISIBLE);

                AnimatorSet lineSet = new AnimatorSet();
                lineSet.playTogether(
                        ObjectAnimator.ofFloat(lv, "scaleX", 0, 1),
                        ObjectAnimator.ofFloat(lv, "scaleY", 0, 1),
                        ObjectAnimator.ofFloat(lv, "alpha", 0, 1)
                );
                lineSet.setDuration(500);
                // delay is read when the picture animation starts, so it already includes the
                // increments of every item added since.
                lineSet.setStartDelay(delay);
                lineSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The line is made transparent before it is added, so it does not flash at
                        // full size before its scale-in starts.
                        ViewPropertyAnimator.animate(lv).alpha(0).setDuration(0).start();
                        mainSatteliteRelativeLayout.addView(lv);
                        // Keeps the picture above its own line.
                        iv.bringToFront();

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                lineSet.start();
                // Keeps the center picture above all lines and items.
                mainSatteliteCenterImageView.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }



            @Override
            public void onAnimationEnd(Animator animation) {
                mainSatteliteCenterImageView.bringToFront();

                // Second step: move from the overshoot point back to the final position.
                animateCircleBounce(iv, whichFriend, radiusPx, posX, posY, posFinalX, posFinalY);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        setFirst.start();

        delay = delay + 100;
    }

    private void setImage(ImageView iv, Bitmap loadedImage, boolean isAd){
        if(isAd){
            // The copy is mutable so the label can be drawn on it. RGB_565 has no alpha channel.
            Bitmap bmp = loadedImage.copy(Bitmap.Config.RGB_565, true);
            Paint paint = new Paint();
            // The dark band runs from 65% of the height to the bottom; for example, a 100 px
            // picture gets a band from row 65 to 99.
            double offset = bmp.getHeight() * 0.15;
            paint.setColor(getResources().getColor(R.color.transparent_black_50_v4));
            Paint textPaint = new Paint();
            textPaint.setColor(getResources().getColor(R.color.white));
            textPaint.setTextSize(Functions.pxFromDp(this, 20));

            // Ads get a dark band with an "AD" label at the bottom
            Canvas canvas = new Canvas(bmp);
            canvas.drawRect(new Rect(0, bmp.getHeight()/2 + (int)offset, bmp.getWidth(), bmp.getHeight()), paint);
            // "AD" is drawn 25 px left of the middle and 10 px above the bottom edge.
            canvas.drawText("AD", 0, "AD".length(), bmp.getWidth()/2 - 25, bmp.getHeight() - 10, textPaint);
            iv.setImageBitmap(bmp);
        }
        else{
            iv.setImageBitmap(loadedImage);
        }
    }


    private void prepareSateliteItemClick(int whichFriend) {
        currectPopups = whichFriend;
        preparePopups(whichFriend);
    }

    private void circleDisappearWiutoutAnim() {
        int circlesCount = mainSatteliteRelativeLayout.getChildCount();

        // The loop runs backwards because removing a child shifts the indices of the ones after
        // it. The center image is kept.
        for (int i = circlesCount - 1; i >= 0; i--) {
            final View v = mainSatteliteRelativeLayout.getChildAt(i);
            if (v != mainSatteliteCenterImageView) {
                if (v instanceof ImageView) {
                    v.setVisibility(View.GONE);
                }

                mainSatteliteRelativeLayout.removeView(v);
            }
        }
    }

    private void animateCircleDisappear() {
        delay = 200;
        firstDisappear = true;

        int circlesCount = mainSatteliteRelativeLayout.getChildCount();
        // With only the center left there is nothing to fly back, so the reload starts at once.
        if (circlesCount < 2){
            getItems();
        }
        for (int i = 0; i < circlesCount; i++) {
            final View v = mainSatteliteRelativeLayout.getChildAt(i);
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);

            if (v instanceof ImageView) {
                if (v != mainSatteliteCenterImageView){
                    AnimatorSet set = new AnimatorSet();
                    // The screen y minus what lies above the layout gives layout coordinates; each
                    // item flies back to the center and fades out.
                    set.playTogether(
                            ObjectAnimator.ofFloat(v, "translationX", loc[0], (float) (center.posX - (v.getWidth() / 2))),
                            ObjectAnimator.ofFloat(v, "translationY", loc[1] - getStatusBarHeight(), (float) (center.posY - (v.getHeight() / 2))),
                            ObjectAnimator.ofFloat(v, "alpha", 1, 0)
                    );
                    set.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            v.setVisibility(View.GONE);
                            mainSatteliteRelativeLayout.removeView(v);
                            // The last removed item, leaving only the center, starts the reload.
                            if (mainSatteliteRelativeLayout.getChildCount() == 1) {
                                getItems();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                    try {
                        // Stagger of 50 ms per item index; a view without an Integer tag gets a
                        // fixed delay.
                        int dl = 50 * ((Integer)v.getTag());
                        set.setStartDelay(dl);
                    } catch (Exception e)
                    {
                        set.setStartDelay(100);
                    }
                    set.setDuration(200);
                    set.start();
                }
            } else if (v instanceof LineView_v4) {

                AnimatorSet lineOutSet = new AnimatorSet();
                lineOutSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mainSatteliteRelativeLayout.removeView(v);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                lineOutSet.playTogether(
                        ObjectAnimator.ofFloat(v, "scaleX", 1, 0),
                        ObjectAnimator.ofFloat(v, "scaleY", 1, 0),
                        ObjectAnimator.ofFloat(v, "alpha", 1, 0)
                );
                lineOutSet.setDuration(200);
                try {
                    int dl =  50 * ((Integer)v.getTag());
                    lineOutSet.setStartDelay(dl);
                } catch (Exception e)
                {
                    lineOutSet.setStartDelay(200);
                }
                lineOutSet.start();
            }
        }
    }


    @SuppressLint("NewApi")
    private void animateMainCircleRotate() {
        AnimatorSet rotateSet = new AnimatorSet();
        if(Build.VERSION.SDK_INT >= 11){
            mainSatteliteCenterImageView.setRotation(0); // reset roatation
            mainSatteliteRelativeLayout.setRotation(0);

        }
        rotateSet.setDuration(500);
        rotateSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationInProgress = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        // Flips the center picture once around its vertical axis over 500 ms; rotation is released
        // when it ends.
        rotateSet.play(ObjectAnimator.ofFloat(mainSatteliteCenterImageView, "rotationY", 0, 360));

        rotateSet.start();

    }

    private void animateCircleBounce(final ImageView iv, int whichFriend, double radiusPx, double posX, double posY, double posFinalX, double posFinalY){

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(iv, "translationX", (float) (posX - radiusPx / 2), (float)(posFinalX - radiusPx / 2)),
                ObjectAnimator.ofFloat(iv, "translationY", (float) (posY - radiusPx / 2), (float)(posFinalY - radiusPx / 2))
        );

        set.setDuration(500).start();
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

    }

    /**
     * SNIPPET
     *
     * Calculating the position of each object on "map"
     */
    private PointOnCircle pointOnCircle(double rad, double rot, PointOnCircle center) {
        double posX, posY;
        try {
            // rot is in degrees, and screen y grows downward. For example, rot -90 gives cos 0 and
            // sin -1, so the point lies rad pixels straight above center.
            posX = (center.posX + Math.cos((PI * rot) / 180.0) * rad);
            posY = (center.posY + Math.sin((PI * rot) / 180.0) * rad);
        } catch (NullPointerException e){
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            // Only the local parameter is replaced; the center field stays as it was.
            center = new PointOnCircle(size.x/2, size.y/2);
            posX = (center.posX + Math.cos((PI * rot) / 180.0) * rad);
            posY = (center.posY + Math.sin((PI * rot) / 180.0) * rad);
        }

        return new PointOnCircle(posX, posY);
    }

	/*
	 * ---------------------------------- addPictureToSceneOnPosition method ------ 
	 * -  END  -  ADD USER IMAGES TO SCREEN ON AN ARRAY OF POSITIONS 
	 */

    @Override
    public void onClickItem(ConfigModel.Datum__ item) {
        // The "movie" id opens the film listing; every other id opens the event and venue listing
        // with its code and color.
        if(item.getId().equalsIgnoreCase("movie")){
            Intent intent = new Intent(SatteliteMainActivity_v4.this, FilmsListingActivity_v4.class);
            intent.putExtra("categoryName", item.getName());
            intent.putExtra("whichListing", 0);
            startActivity(intent);
        }else{
            Intent intent = new Intent(SatteliteMainActivity_v4.this, EventsAndVenuesListingActivity_v4.class);
            intent.putExtra("categoryCode", item.getId());
            intent.putExtra("categoryName", item.getName());
            intent.putExtra("categoryColor", item.getColor());
            intent.putExtra("whichListing", 0);
            startActivity(intent);
        }


    }


	/*
	 * *********************** MAIN METHODS *************************
	 */

    private void clearSatelite() {
        delay = 0;
        // Blocks rotation while items fly out; loadEventsAndFriends releases it once new items are
        // placed.
        animationInProgress = true;
        animateCircleDisappear();
    }

    private void clearSateliteWithoutAnim() {
        try {
            circleDisappearWiutoutAnim();
            hidePopUps(View.INVISIBLE);
        } catch (NullPointerException e){

        }
    }

    public void hidePopUps(int popupsVisible) {
        // Visible popups are hidden through preparePopups, which also shows the bars again.
        // Otherwise the given visibility is applied. The drawer is unlocked in both cases.
        if (mainSattelitePopups.getVisibility() == View.VISIBLE) {
            preparePopups(currectPopups);
        } else {
            findViewById(R.id.main_satellite_popups).setVisibility(popupsVisible);
        }
        getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * SNIPPET
     *
     * Overrided method used for preparing new date, and setting it on view
     */
    @Override
    public void onNewDate(String date) {
        dateFilter = date;
        // Items fly back to the center first; removing the last one triggers getItems.
        clearSatelite();
        // Pops the filter fragment and shows the date text again.
        setVisible();
    }

    /**
     * SNIPPET
     * This is the method that checks if this is first time for using app
     * TO check if its first time or not, this uses the PrefManager where we are
     * saving whether users first times run app or not
     */
    private void firstRun() {
        if (PrefManager.getInstance(this).getBoolean("firstRun", true)) {
            // Cleared before the panel is built, so the info panel appears only once, even if the
            // user never closes it.
            PrefManager.getInstance(this).setBoolean("firstRun", false);
            View v = getLayoutInflater().inflate(R.layout.satellite_first_run_info, null);
            RelativeLayout firstLayout = (RelativeLayout) findViewById(R.id.main_satellite_first_run);
            v.findViewById(R.id.satellite_first_run_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removefirstRunView();
                }
            });
            ((JustifyTextViewLayout) v.findViewById(R.id.satellite_first_run_text_view)).setText(getString(R.string.main_menu_satellite_info_text), true);
            firstLayout.setVisibility(View.VISIBLE);
            firstLayout.addView(v);
        }
    }

    /**
     * SNIPPET
     * This is the method that removes first view of app, it is called when user click on close on first dialog window
     */
    private void removefirstRunView() {
        findViewById(R.id.main_satellite_first_run).setVisibility(View.GONE);
    }

    /**
     * SNIPPET
     * This method returns the status bar height.
     * It is taken as the screen height minus the height of the satellite layout
     */
    public int getStatusBarHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Everything above the satellite layout is counted, so this matches the status bar only
        // when the layout fills the rest of the screen. Without the layout it returns 0.
        return mainSatteliteRelativeLayout!=null ? metrics.heightPixels - mainSatteliteRelativeLayout.getHeight() : 0;
    }

    private int randADID(){
        int id;
        if(NativeAds.isAdAvailable()){
            // generate a random number in the range (0,AdsList.size())
            id = new Random().nextInt(NativeAds.getAdsList().size());
        }else{
            id = 0;
        }

        return id;
    }

    @Override
    public int getFragmentContainer() {
        return R.id.main_satellite_translate_layout;
    }
}
