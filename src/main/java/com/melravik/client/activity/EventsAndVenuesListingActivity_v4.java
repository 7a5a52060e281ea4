/*
 * Shows one category's listings as two pages, events and venues, in a ViewPager inside a
 * sliding-up panel that sits over a teaser area. onCreate reads the category extras, builds both
 * fragments, then sets up the panel, buttons, pager, teasers and category chooser in a fixed
 * order. Three fields are shared across callbacks: eventsOrVenues (selected page), listView (the
 * list the panel tracks) and isExpanded (panel state), kept in step by changeIcons, the panel
 * listener and onListReady. Stored teasers decide whether the panel can slide, and a category
 * chooser fragment tagged "ChooseFragment" is added or popped by the header tap and Back.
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
import com.melravik.client.fragments.Events_v4Fragment;
import com.melravik.client.fragments.RedirectFragment;
import com.melravik.client.fragments.Venues_v4Fragment;
import com.melravik.client.interfaces.OnAnimateAdViewListener;
import com.melravik.client.interfaces.OnDateChangedListener;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.ui.SideMainMenu;
import com.melravik.client.ui.SlidingUpPanelLayout_v4;
import com.melravik.client.ui.TeaserView_v4;
import com.melravik.client.utils.Functions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as listener for date changes, list readiness and search opening from both fragments, so the
 * fragments call back into this activity rather than the reverse.
 */
@SuppressLint("ClickableViewAccessibility")
public class EventsAndVenuesListingActivity_v4 extends VydaActivity implements OnDateChangedListener,
																Events_v4Fragment.ListReadyListener, Venues_v4Fragment.ListReadyListener, OnAnimateAdViewListener,
																Events_v4Fragment.SearchOpenListener, Venues_v4Fragment.SearchOpenListener{
	/**
	 * EVENTS and VENUES are both ViewPager positions and child indexes in buttonsContainer, so the
	 * pager page order and the button order must match.
	 */
	private static final int EVENTS = 0;
	private static final int VENUES = 1;

	@InjectView(R.id.events_and_venues_choose_category) LinearLayout chooseEventCategory;
	@InjectView(R.id.events_and_venues_category_underline) ImageView underline;
	@InjectView(R.id.events_and_venues_listing_title) TextView categoryTitle;
	@InjectView(R.id.events_and_venues_listing_panel) SlidingUpPanelLayout_v4 panel;
	@InjectView(R.id.events_and_venues_listng_view_pager) ViewPager viewPager;
	@InjectView(R.id.events_and_venues_listing_teaser_container) RelativeLayout teaserContainer;
	@InjectView(R.id.events_and_venues_button_container) LinearLayout buttonsContainer;

	private Events_v4Fragment eventsFragment;
	private Venues_v4Fragment venuesFragment;
	private ImageView eventsButton, venuesButton;
	private ListingPagerAdapter listingAdapter;
	private ListView_v4 listView;
	private TeaserView_v4 rtv;

	/**
	 * Starts true and is updated only by the panel's expanded and collapsed callbacks; changeIcons
	 * uses it to set whether a newly shown list scrolls.
	 */
	private boolean isExpanded = true;
	private int eventsOrVenues;
	private String categoryType, categoryName, categoryColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventsandvenues_listing_v4);
		ButterKnife.inject(this);

		// Order matters: the fragments need categoryType, the panel needs listView, and
		// prepareViewPager calls changeIcons, which needs the buttons from prepareButtons.
		getCategoryData();
		initVariables();
		preparePanel();
		prepareButtons();
		prepareViewPager();
		prepareTeasers();
		prepareChooseCategory();
		topBarBug();
		MapsInitializer.initialize(this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the category chooser if it is on screen, and only leaves the activity
		// when it is not.
		if(getSupportFragmentManager().findFragmentByTag("ChooseFragment")!=null){
			getSupportFragmentManager().popBackStackImmediate();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	// Older platforms need extra top padding on the drawer
	private void topBarBug(){
		// Below API 16 the drawer gets 13 pixels of top padding.
		if(Build.VERSION.SDK_INT < 16){
			getDrawer().setPadding(0, 13, 0, 0);
		}
	}

	private void getCategoryData() {
		categoryType = getIntent().getStringExtra("categoryCode");
		categoryName = getIntent().getStringExtra("categoryName");
		categoryColor = getIntent().getStringExtra("categoryColor");
		// A missing "whichListing" extra gives 0, which opens the events page.
		eventsOrVenues = getIntent().getIntExtra("whichListing",0);
	}

	private void initVariables() {

		venuesFragment = Venues_v4Fragment.newInstance(this, this, categoryType, categoryColor);
		eventsFragment = Events_v4Fragment.newInstance(this, this, categoryType, categoryColor);

		// The null checks below cover a list that is not available yet; changeIcons and
		// onListReady set listView later.
		if (eventsOrVenues == EVENTS) {
			listView = eventsFragment.getList();
		} else {
			listView = venuesFragment.getList();
		}

		applyCategoryData();

		setSideMenuElements(R.id.events_and_venues_listing_drawer_layout, R.id.events_and_venues_listing_main_layout,
				R.id.events_and_venues_main_menu_btn,
				new SideMainMenu(this, (DrawerLayout) findViewById(R.id.events_and_venues_listing_drawer_layout), new SideMainMenu.OnMustLoginListener() {
					@Override
					public void onPromptToLogin() {
						RedirectFragment.addDetailFragment(getSupportFragmentManager(), getFragmentContainer());
					}
				})
		);
		
		// When the back stack changes, such as the chooser being popped while events are shown,
		// the events fragment is resumed unless it is being removed, and the pager adapter is
		// refreshed.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
				if(eventsOrVenues == EVENTS){
					if(eventsFragment != null){
						if(!eventsFragment.isRemoving()){
							eventsFragment.onResume();
						}
					}
					listingAdapter.notifyDataSetChanged();
				}
			}
		});

		// Consume touches on the teaser area unless the action is ACTION_MOVE
		teaserContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every teaser-area touch except ACTION_MOVE, which is
				// left unconsumed for other handlers.
				return event.getActionMasked() != MotionEvent.ACTION_MOVE;
			}
		});
	}

	private void applyCategoryData(){
		if(categoryTitle != null && categoryName != null){
			categoryTitle.setText(categoryName.toUpperCase());
		}
	}

	private void prepareButtons(){

		// Casts assume the container's first two children are ImageViews, events then venues.
		eventsButton = (ImageView) buttonsContainer.getChildAt(EVENTS);
		venuesButton = (ImageView) buttonsContainer.getChildAt(VENUES);

		eventsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeIcons(EVENTS);
				eventsOrVenues = EVENTS;
				viewPager.setCurrentItem(EVENTS);
			}
		});

		venuesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeIcons(VENUES);
				eventsOrVenues = VENUES;
				viewPager.setCurrentItem(VENUES);
			}
		});
	}

	private void prepareTeasers(){
		// Teasers come from the JSON stored under "teasers"; any whose screen differs from
		// categoryType, ignoring case, are removed. If categoryType is null, equalsIgnoreCase
		// returns false and every teaser is removed. With no data or nothing left, the panel is
		// expanded, sliding is locked and the list scrolls; with one or more left, a TeaserView_v4
		// is built and sliding is enabled.
		TeaserData data = new Gson().fromJson(PrefManager.getInstance(this).getString("teasers"), TeaserData.class);

		if(data != null){
			for(Iterator<TeaserData.Datum> iterator = data.getData().iterator(); iterator.hasNext(); ) {
				TeaserData.Datum d = iterator.next();
				if(!d.getScreen().equalsIgnoreCase(categoryType)) {
					iterator.remove();
				}
			}

			((ArrayList)data.getData()).trimToSize();

			if(data.getData().size() == 0){
				panel.expandPanel();
				panel.setSlidingEnabled(false);
				if(listView != null){
					listView.setScrollable(true);
				}
			}else{
				rtv = new TeaserView_v4(this, teaserContainer, data);
				panel.setSlidingEnabled(true);
			}
		}else{
			panel.expandPanel();
			panel.setSlidingEnabled(false);
			if(listView != null){
				listView.setScrollable(true);
			}
		}
	}

	private void preparePanel(){
		// Panel height is the screen height minus 280dp; where 280dp comes to 840px on a
		// 1920px-tall screen, the panel is 1080px tall.
		panel.setPanelHeight(getResources().getDisplayMetrics().heightPixels - (int)Functions.pxFromDp(this, 280.0f));

		panel.setListview(listView);

		panel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// Scales the teasers by 1 minus slideOffset about their horizontal centre and top
				// edge, so an offset of 0.25 gives 75% size; fill-after keeps that size after the
				// 200ms animation.
				Animation animation = new ScaleAnimation(1.0f - slideOffset,1.0f - slideOffset,1.0f - slideOffset,1.0f - slideOffset, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
				animation.setDuration(200);
				animation.setFillAfter(true);
				teaserContainer.startAnimation(animation);
			}

			@Override
			public void onPanelExpanded(View panel) {
				if(listView != null){
					listView.setScrollable(true);
					isExpanded = true;
				}
			}

			@Override
			public void onPanelCollapsed(View panel) {
				if(listView != null){
					// On collapse the list returns to its first row and stops scrolling until the
					// panel is expanded again.
					listView.setSelection(0);
					isExpanded = false;
					listView.setScrollable(false);
				}
			}

			@Override
			public void onPanelAnchored(View arg0) {
			}

			@Override
			public void onPanelHidden(View arg0) {
			}
		});
	}

	private void prepareViewPager(){
		listingAdapter= new ListingPagerAdapter(getSupportFragmentManager(), eventsFragment, venuesFragment);
		// A limit of 2 keeps both pages' fragments in memory while the other page is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(listingAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {}

			@Override
			public void onPageSelected(int position) {
				changeIcons(position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {}
		});

		// changeIcons is called directly as well, so the icons and listView are set even when
		// selecting the page fires no page-change callback.
		viewPager.setCurrentItem(eventsOrVenues);
		changeIcons(eventsOrVenues);

		if(rtv != null && listView != null){
			listView.setScrollable(false);
		}
	}

	/**
	 * Records the selected page, swaps the pressed and plain icons, picks that page's list and
	 * gives it the scroll state that matches isExpanded. A null list leaves the panel on its
	 * previous list.
	 */
	private void changeIcons(int id){
		eventsOrVenues = id;
		switch(id){
			case EVENTS:
				eventsButton.setImageResource(R.drawable.icon_myvyda_events_pressed);
				venuesButton.setImageResource(R.drawable.icon_venues);
				Functions.applyColorFilter(this, eventsButton, venuesButton);
				listView = eventsFragment.getList();
				break;
			case VENUES:
				eventsButton.setImageResource(R.drawable.icon_myvyda_events);
				venuesButton.setImageResource(R.drawable.icon_venues_pressed);
				Functions.applyColorFilter(this, venuesButton, eventsButton);
				listView = venuesFragment.getList();
				break;
		}

		if(listView != null){
			if(isExpanded){
				listView.setScrollable(true);
			}else{
				listView.setScrollable(false);
			}
			panel.setListview(listView);
		}
	}

	private void prepareChooseCategory(){
		chooseEventCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap toggles the chooser: it is popped if shown, otherwise added over the main
				// layout with a fade and pushed on the back stack so Back closes it.
				if(getSupportFragmentManager().findFragmentByTag("ChooseFragment")!=null){
					getSupportFragmentManager().popBackStackImmediate();
				}else{
					clearAllFragment();
					FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
					trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

					// The chooser is given the current page index, 0 for events or 1 for venues.
					trans.add(getFragmentContainer(), CategoryChooserFragment_v4.newInstance(eventsOrVenues), "ChooseFragment");

					trans.addToBackStack(null);
					trans.commit();

					if (eventsOrVenues == EVENTS) {
						// The tracked name depends on the page, such as "X.listing.category" for
						// events or "X.venues.listing.category" for venues when categoryName is
						// "X".
						Functions.trackView(categoryName + ".listing.category", EventsAndVenuesListingActivity_v4.this);
					} else {
						Functions.trackView(categoryName + ".venues.listing.category", EventsAndVenuesListingActivity_v4.this);
					}
				}
			}
		});
	}

	/**
	 * Pops the chooser only if it is present; it does nothing otherwise.
	 */
	void clearAllFragment(){
		if(getSupportFragmentManager().findFragmentByTag("ChooseFragment")!=null){
			getSupportFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public void onNewDate(String date) {
		// A new date goes only to the events fragment; venues are not filtered by date here.
		if(eventsFragment != null){
			eventsFragment.setDate(date);
		}
	}

	@Override
	public void onStartAnimation(boolean startAnimation) {

	}

	@Override
	public int getFragmentContainer() {
		// Both the chooser and the login redirect fragment are placed in this container.
		return R.id.events_and_venues_listing_main_layout;
	}

	@Override
	public void onListReady(ListView_v4 listView) {
		// A ready list from the page not shown is ignored.
		ListView_v4 shownList = eventsOrVenues == EVENTS ? eventsFragment.getList() : venuesFragment.getList();
		if(listView != shownList){
			return;
		}
		if(listView != null){
			panel.setListview(listView);
		}
		// Only the shown page's list becomes the panel's list when it is ready. The other page's
		// list is taken up by changeIcons when its page is shown.
		if(rtv != null && isExpanded && listView != null){
			// When a teaser view exists and isExpanded is true, the ready list becomes listView
			// with scrolling turned off.
			this.listView = listView;
			this.listView.setScrollable(false);
		}
	}

	@Override
	public void onSearchOpen(Boolean animateDrawables) {
		// Opening search in either fragment expands the panel.
		if(panel != null){
			panel.expandPanel();
		}
	}
}
