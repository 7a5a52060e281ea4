/*
 * Shows a two-page listing of movies and cinemas in a ViewPager inside a sliding-up panel, with an
 * optional teaser area and a side menu drawer. onCreate binds the views, builds both fragments,
 * and then wires the panel, tab buttons, pager, teasers and category chooser in a fixed order.
 * Three fields hold shared state: cinemasOrFilm, listView and isExpanded. changeIcons updates the
 * first two whenever the page changes, and the panel callbacks keep isExpanded and the list's
 * scrolling in step. Teasers stored as JSON in preferences decide whether the panel may slide at
 * all.
 */
package com.melravik.client.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.ListingPagerAdapter;
import com.melravik.client.backend.model.TeaserData;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.CategoryChooserFragment_v4;
import com.melravik.client.fragments.CinemasFragment;
import com.melravik.client.fragments.MovieFragment;
import com.melravik.client.fragments.RedirectFragment;
import com.melravik.client.interfaces.OnAnimateAdViewListener;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.ui.SideMainMenu;
import com.melravik.client.ui.SlidingUpPanelLayout_v4;
import com.melravik.client.ui.TeaserView_v4;
import com.melravik.client.utils.Functions;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("ClickableViewAccessibility")
public class FilmsListingActivity_v4 extends VydaActivity implements OnAnimateAdViewListener, MovieFragment.ListReadyListener, MovieFragment.SearchOpenListener {
    /**
     * Both constants are used as page positions for setCurrentItem and are compared with the
     * position that onPageSelected reports.
     */
    private static final int MOVIES = 0;
    private static final int CINEMAS = 1;

    @InjectView(R.id.films_listing_title)
    TextView categoryTitle;

    @InjectView(R.id.films_listing_choose_category)
    LinearLayout filmsListingChooseCategory;

    @InjectView(R.id.underline)
    ImageView filmsListingUnderline;

    @InjectView(R.id.films_listing_panel)
    SlidingUpPanelLayout_v4 panel;

    @InjectView(R.id.films_listing_view_pager)
    ViewPager viewPager;

    @InjectView(R.id.films_listing_teaser_container)
    RelativeLayout teaserContainer;

    @InjectView(R.id.films_listing_buttons_container)
    LinearLayout buttonsContainer;

    /**
     * Taken from the first two children of buttonsContainer in prepareButtons, so those children
     * must be ImageViews.
     */
    private ImageView eventsButton;
    private ImageView venuesButton;

    /**
     * Non-null only when at least one stored teaser is for the "movie" screen, which is also the
     * only case where the panel may slide.
     */
    private TeaserView_v4 rtv;

    private ListingPagerAdapter listingAdapter;
    private MovieFragment eventsFragment;
    /**
     * The list on the currently selected page, handed to the panel and switched between scrollable
     * and fixed as the panel expands or collapses.
     */
    private ListView_v4 listView;

    /**
     * Which fragment is shown
     *  *@see {@link #MOVIES} value if {@link #eventsFragment} is shown
     *  *@see {@link #CINEMAS} value if {@link #venuesFragment} is shown
     */
    private int cinemasOrFilm = 0;
    private CinemasFragment venuesFragment;

    /**
     * Indicates if the panel is expanded or not
     */
    private boolean isExpanded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_films_listing_v4);
        ButterKnife.inject(this);

        // The order matters here. initVariables needs the injected teaserContainer and creates the
        // fragments that prepareViewPager passes to the adapter. prepareButtons must run before
        // prepareViewPager because changeIcons sets images on both buttons.
        initVariables();
        preparePanel();
        prepareButtons();
        prepareViewPager();
        prepareTeasers();
        prepareChooseCategory();

        topBarBug();
    }

    @Override
    public void onBackPressed(){
        // If CategoryChooserFragment_v4 is shown
        if (getSupportFragmentManager().findFragmentByTag("ChooseFragment") != null) {
            // Popping immediately removes the chooser synchronously, so the back press closes only
            // the chooser and leaves the activity running.
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    private void topBarBug() {
        if (Build.VERSION.SDK_INT < 16) {
            // Adds 13 pixels of top padding to the drawer, only on API levels below 16.
            getDrawer().setPadding(0, 13, 0, 0);
        }
    }

    private void initVariables() {
        venuesFragment = CinemasFragment.newInstance(this);
        eventsFragment = MovieFragment.newInstance(this, this);
        // The starting page comes from the "whichListing" extra and defaults to the movies page
        // when the extra is absent.
        cinemasOrFilm = getIntent().getIntExtra("whichListing", MOVIES);
        setSideMenuElements(R.id.films_listing_drawer_layout, R.id.films_listing_main_layout, R.id.films_listing_menu, new SideMainMenu(this, (DrawerLayout) findViewById(R.id.films_listing_drawer_layout),
                new SideMainMenu.OnMustLoginListener() {
                    @Override
                    public void onPromptToLogin() {
                        // On a login prompt, the side menu opens the redirect screen in the same
                        // main layout that the category chooser uses.
                        RedirectFragment.addDetailFragment(getSupportFragmentManager(), R.id.films_listing_main_layout);
                    }
                }));

        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        // After any back stack change, such as closing the chooser, the movies
                        // page has onResume called on its fragment again and the pager adapter is
                        // refreshed. The cinemas page gets neither.
                        if (cinemasOrFilm== MOVIES) {
                            if (eventsFragment != null
                                    && !eventsFragment.isRemoving()) {
                                eventsFragment.onResume();
                            }
                            listingAdapter.notifyDataSetChanged();

                        }
                    }
                });

        // Consume touches on the teaser container unless the action is ACTION_MOVE
        teaserContainer.setOnTouchListener(new View.OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent event) {
                  // Returning false for a move leaves that event unconsumed by this listener, so
                  // it goes on to normal touch handling. Every other action stops here.
                  if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                      return false;
                  }
                  return true;
              }
          });

    }

    private void prepareButtons() {
        eventsButton = (ImageView) buttonsContainer.getChildAt(0);
        venuesButton = (ImageView) buttonsContainer.getChildAt(1);

        eventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changeIcons already sets cinemasOrFilm. setCurrentItem can also fire
                // onPageSelected, which calls changeIcons again for the same page.
                changeIcons(MOVIES);
                cinemasOrFilm= MOVIES;
                viewPager.setCurrentItem(MOVIES);
            }
        });
        venuesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeIcons(CINEMAS);
                cinemasOrFilm = CINEMAS;
                viewPager.setCurrentItem(CINEMAS);
            }
        });
    }

    private void prepareTeasers() {
        // The "teasers" preference holds JSON. Gson returns null when the string is null or empty,
        // and that case goes to the else branch below.
        TeaserData data = new Gson().fromJson(PrefManager.getInstance(this).getString("teasers"), TeaserData.class);
        if (data != null) {
            // Delete teasers that aren't for this page
            Iterator<TeaserData.Datum> it = data.getData().iterator();
            while (it.hasNext()) {
                TeaserData.Datum d = it.next();
                // Null entries are kept. Only entries whose screen is not "movie" (compared
                // ignoring case) are removed.
                if (d != null && !d.getScreen().equalsIgnoreCase("movie")) {
                    it.remove();
                }
            }
            ((ArrayList) data.getData()).trimToSize();
            // If no teaser is left for this page
            if (data.getData().size() == 0) {
                // With no teasers, the panel is locked open and the list scrolls freely, which
                // matches the else branch.
                panel.expandPanel();
                panel. setSlidingEnabled(false);
                if(listView!=null){
                    listView.setScrollable(true);
                }
                return;
            }
            rtv = new TeaserView_v4(this, teaserContainer, data);
            panel. setSlidingEnabled(true);
        }else{
            panel.expandPanel();
            panel. setSlidingEnabled(false);
            if(listView!=null){
                listView.setScrollable(true);
            }
        }
    }

    private void preparePanel() {
        // The collapsed height is the screen height minus 280dp in pixels. For example, 1920 px
        // minus 840 px gives 1080 px.
        panel.setPanelHeight(getResources().getDisplayMetrics().heightPixels - (int) Functions.pxFromDp(this, 280.0F));
        panel.setListview(listView);
        panel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Scales the teaser area by 1 - slideOffset on both axes, pivoting at its
                // horizontal centre and top edge. At offset 0.25 it is drawn at 75%, and at offset
                // 1 it shrinks to nothing. setFillAfter keeps that scale once the 200 ms animation
                // ends.
                Animation scaling = new ScaleAnimation(1 - slideOffset, 1 - slideOffset,
                        1 - slideOffset, 1 - slideOffset, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
                scaling.setDuration(200);
                scaling.setFillAfter(true);
                teaserContainer.startAnimation(scaling);
            }

            @Override
            public void onPanelExpanded(View panel) {
                if(listView != null) {
                    listView.setScrollable(true);
                    // isExpanded changes only while a list is attached, because the update sits
                    // inside the null check.
                    isExpanded = true;
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                if(listView != null) {
                    // On collapse, the list jumps back to its first item and stops scrolling, so
                    // the panel rather than the list takes drag gestures.
                    listView.setSelection(0);
                    isExpanded = false;
                    listView.setScrollable(false);
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });
    }

    private void prepareViewPager() {
        listingAdapter = new ListingPagerAdapter(getSupportFragmentManager(), eventsFragment, venuesFragment);

        // Keeps pages within two positions of the current one attached, so both listing fragments
        // stay alive when the user switches pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(listingAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeIcons(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(cinemasOrFilm);
        // The initial selection may not fire onPageSelected, so changeIcons is called directly to
        // sync the icons and the list.
        changeIcons(cinemasOrFilm);
        if (rtv != null){
            listView.setScrollable(false);
        }
    }

    private void changeIcons(int id) {
        // Both cases set the selected page's pressed icon and the other page's normal icon, and
        // they swap the argument order of applyColorFilter. An id other than MOVIES or CINEMAS
        // leaves the icons and listView unchanged.
        cinemasOrFilm = id;
        switch (id) {
            case MOVIES:
                eventsButton.setImageResource(R.drawable.icon_myvyda_events_pressed);
                venuesButton.setImageResource(R.drawable.icon_venues);
                Functions.applyColorFilter(this, eventsButton, venuesButton);
                listView = eventsFragment.getList();
                break;
            case CINEMAS:

                eventsButton.setImageResource(R.drawable.icon_myvyda_events);
                venuesButton.setImageResource(R.drawable.icon_venues_pressed);
                Functions.applyColorFilter(this, venuesButton, eventsButton);
                listView = venuesFragment.getList();
                break;
        }
        // getList can return null before the fragment has a list. In that case the panel keeps its
        // previous list. Otherwise the list's scrolling mirrors isExpanded.
        if (listView != null) {
            if (isExpanded) {
                listView.setScrollable(true);
            } else {
                listView.setScrollable(false);
            }
            panel.setListview(listView);
        }
    }

    private void prepareChooseCategory() {
        filmsListingChooseCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If CategoryChooserFragment_v4 is shown
                if (getSupportFragmentManager().findFragmentByTag("ChooseFragment") != null) {
                    // A second tap on the category header closes the chooser instead of opening
                    // another one.
                    getSupportFragmentManager().popBackStackImmediate();
                }else {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // The chooser receives the current page and replaces the main layout under the
                    // "ChooseFragment" tag, which onBackPressed and this listener look up.
                    // addToBackStack lets a pop restore the previous content.
                    trans.replace(R.id.films_listing_main_layout, CategoryChooserFragment_v4.newInstance(cinemasOrFilm), "ChooseFragment");
                    trans.addToBackStack(null);
                    trans.commit();

                    if (cinemasOrFilm== MOVIES) {
                        // The tracked screen name depends on which page was showing when the
                        // chooser opened.
                        Functions.trackView("movie.listing.category", FilmsListingActivity_v4.this);
                    } else {
                        Functions.trackView("movie.cinema.listing.category", FilmsListingActivity_v4.this);
                    }
                }
            }
        });
    }

    @Override
    public void onStartAnimation(boolean hide) {

    }

    @Override
    public int getFragmentContainer() {
        // This is the same container that the chooser and the redirect screen are placed in.
        return R.id.films_listing_main_layout;
    }


    /**
     * The ready list is handed to the panel only while the movies page is shown. It becomes the
     * current list, with scrolling off, only when teasers exist and the panel is expanded.
     */
    @Override
    public void onListReady(ListView_v4 listView) {
        if(listView!=null && cinemasOrFilm == MOVIES){
            panel.setListview(listView);
        }
        // The parameter hides the field here, so this.listView is the activity's tracked list.
        if(rtv!=null && isExpanded && listView != null && cinemasOrFilm == MOVIES){
            this.listView = listView;
            this.listView.setScrollable(false);
        }
    }

    @Override
    public void onSearchOpen(Boolean hidePanel) {
        if(panel !=null){
            // The hidePanel flag is not read. Any search opening expands the panel whenever it
            // exists.
            panel. expandPanel();
        }
    }


}
