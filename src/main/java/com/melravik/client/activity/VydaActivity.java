/*
 * Base activity that ties location updates, analytics session calls, the side menu drawer and back
 * navigation to the lifecycle. locManager connects in onStart and disconnects in onStop, and
 * starts and stops updates in onResume and onPause. activityFocused records whether the activity
 * is in the foreground. Subclasses call setSideMenuElements after setting their layout to attach a
 * drawer; until then the drawer fields stay null and the null checks skip drawer work. New
 * locations can push a RefreshLocationFragment into the container that getFragmentContainer
 * reports.
 */
package com.melravik.client.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.adjust.sdk.Adjust;
import com.melravik.client.R;
import com.melravik.client.SplashScreen;
import com.melravik.client.fragments.RefreshLocationFragment;
import com.melravik.client.interfaces.LocManagerListener;
import com.melravik.client.ui.SideMainMenu;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;
import com.facebook.Session;

public abstract class VydaActivity extends FragmentActivity implements LocManagerListener {

    /**
     * Static, so shared by every instance. When true, onStart overlays the staging indicator on
     * the content view.
     */
    private static boolean DEBUG = false;

    private DrawerLayout drawerLayout;
    private View menuBtn;
    private View layoutToTranslate;

    private SideMainMenu mainMenu;

    private LocManager locManager;

    private boolean activityFocused;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any restore of saved state starts SplashScreen in a new task, clearing the task that
        // holds this activity and its back stack.
        Intent i = new Intent(this, SplashScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        // Created here and used by every lifecycle method below, so subclasses must call
        // super.onCreate.
        locManager = new LocManager(this, this);
        DEBUG = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume(this);
        locManager.startLocationUpdates();
        // onNewLocation reads this, so a location that arrives while the activity is paused adds
        // no fragment.
        activityFocused = true;
        // mainMenu is null until setSideMenuElements runs. Once set, its city, user data and
        // categories are refreshed on each return to the foreground.
        if(mainMenu != null) {
            mainMenu.setCityAndUserData();
            mainMenu.refreshCategories();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
        locManager.stopLocationUpdates();
        activityFocused = false;
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        locManager.connect();
        if (DEBUG) {
            View v = getLayoutInflater().inflate(R.layout.staging_indicator, null);
            ((ViewGroup)findViewById(android.R.id.content)).addView(v);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        locManager.disconnect();
        // Moves the content back into place and closes the drawer, so the activity comes back with
        // the menu shut.
        if (layoutToTranslate != null) {
            layoutToTranslate.setTranslationX(0.0f);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards results to the active Facebook session. If none is active the call throws,
            // and the catch only hides any progress popup.
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
            PopupManager.hideProgress();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise Functions.onBackPressed may handle the
        // fragment stack, and the activity itself goes back only when that call returns false.
        if (drawerLayout != null && drawerLayout.isDrawerVisible(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.START);
        } else if (!Functions.onBackPressed(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }

    /**
     * Id of the view that holds added fragments. 0 means none and turns off the location refresh
     * fragment.
     */
    public abstract int getFragmentContainer();

    /**
     * Takes view ids, so it must run after setContentView. A missing id leaves the field null, and
     * setMenuListeners then fails on it.
     */
    public void setSideMenuElements(int drawerLayout, int layoutToTranslate, int menuBtn, SideMainMenu mainMenu) {
        this.drawerLayout = (DrawerLayout) findViewById(drawerLayout);
        this.menuBtn = findViewById(menuBtn);
        this.layoutToTranslate = findViewById(layoutToTranslate);
        this.mainMenu = mainMenu;
        setMenuListeners();
    }

    private void setMenuListeners() {
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
                // Hides the keyboard so it does not stay over the opened menu.
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(menuBtn.getWindowToken(), 0);
            }
        });

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(menuBtn.getWindowToken(), 0);
                if (view.getId() == R.id.side_menu_main) {
                    if(v == 1 || !mainMenu.isShouldClose()) {
                        // Shifts the content by the drawer width times the slide offset. For
                        // example, a 300 px menu at offset 0.5 moves it 150 px, so the content
                        // follows the drawer.
                        layoutToTranslate.setTranslationX(view.getWidth() * v);
                    } else {
                        layoutToTranslate.setTranslationX(view.getWidth() * v);
                    }
                }
            }

            @Override
            public void onDrawerOpened(View view) {
                mainMenu.setShouldClose(true);
                if (view.getId() == R.id.side_menu_main) {
                    Functions.trackView("mainmenu", VydaActivity.this);
                }
            }

            @Override
            public void onDrawerClosed(View view) {}

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });
    }

    /**
     * Performs the menu button's click, which opens the drawer and hides the keyboard. It needs
     * setSideMenuElements to have run first.
     */
    public void openMenu() {
        menuBtn.callOnClick();

    }

    public DrawerLayout getDrawer() {
        return  drawerLayout;
    }

    public View getLayoutToTranslate() {
        return layoutToTranslate;
    }

    @Override
    public void onNewLocation(Location location, boolean firstTime) {
        // Adds a refresh fragment only when all of these hold: the location is real and not the
        // first one, the activity is in the foreground, the subclass has a container, and no
        // fragment with this tag is showing. The tag check stops duplicates from stacking.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (location != null && activityFocused && getFragmentContainer() != 0 &&
                getSupportFragmentManager().findFragmentByTag("RefreshLocationFragment") == null &&
                !firstTime) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            trans.add(getFragmentContainer(), RefreshLocationFragment.newInstance(location), "RefreshLocationFragment");
            trans.addToBackStack(null);
            trans.commitAllowingStateLoss();
        }
    }
}
