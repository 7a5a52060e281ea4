/*
 * Runs a screen with a shrinking profile header above a sliding panel whose ViewPager holds
 * friends, events, timeline and favorites lists, chosen by a row of four icon buttons. On create
 * and on some later resumes, refreshAllListings discards the list fragments and calls getAPIData,
 * which shows a progress popup and sends five backend requests whose answers come back as EventBus
 * events. Each success or fail handler builds or updates one fragment and hands it to the pager
 * adapter. loadViewSync attaches the pager, hides the progress and highlights a button only once
 * the friends, events and favorites fragments all exist, while selectedView carries the page to
 * show across that wait.
 */
package com.melravik.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.MyVydaPagerAdapter;
import com.melravik.client.backend.command.FavouritesCommand;
import com.melravik.client.backend.command.FriendsCommand;
import com.melravik.client.backend.command.MyEventsCommand;
import com.melravik.client.backend.model.Events_v4Model;
import com.melravik.client.backend.model.Venue_v4Model;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.MyClueListEventsFragment;
import com.melravik.client.fragments.MyClueListFavoritesFragment;
import com.melravik.client.fragments.MyClueListFriendsFragment;
import com.melravik.client.fragments.MyCluelistTimelineFragment;
import com.melravik.client.fragments.RedirectFragment;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.ui.SideMainMenu;
import com.melravik.client.ui.SlidingUpPanelLayout_v4;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.PopupManager;
import com.google.gson.Gson;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;

/** Main section activity
 * Friends, Events, Favorites
 */
public class MyVydaActivity extends VydaActivity implements MyClueListFriendsFragment.SearchOpenListener {

	/**
	 * These values double as ViewPager positions and as child indexes in buttonsContainer.
	 * An Intent extra of this name opens the activity on that page.
	 */
	public static final String EXTRA_VIEW = "selectedView";
	public static final int FRIENDS_VIEW = 0;
	public static final int NEWSFEED_VIEW = 2;
	public static final int EVENTS_VIEW = 1;
	public static final int FAVORITES_VIEW= 3;

	@InjectView(R.id.my_vyda_profile_pic)
	RoundedImageView profilePic;
	@InjectView(R.id.my_vyda_separator)
	View separator;
	@InjectView(R.id.my_vyda_profile_name)
	TextView profileName;
	@InjectView(R.id.vyda_action_bar_profile_pic)
	RoundedImageView userTopPic;
	@InjectView(R.id.vyda_action_bar_title)
	TextView titleName;
	@InjectView(R.id.my_vyda_panel)
	SlidingUpPanelLayout_v4 panel;
	@InjectView(R.id.my_vyda_view_pager)
	ViewPager fragmentViewPager;
	@InjectView(R.id.my_vyda_buttons_container)
	LinearLayout buttonsContainer;
	@InjectView(R.id.my_vyda_drawer)
	DrawerLayout drawerLayout;
	@InjectView(R.id.avatar_container)
	RelativeLayout avatarContainer;
	@InjectView(R.id.my_vyda_your_profile)
	TextView yourProfile;

	private ScaleAnimation scale;
	/**
	 * Children of buttonsContainer, read by index in initVariables.
	 */
	private ImageView friendsBtn, eventsBtn, newsfeedBtn, favouritesBtn;
	private MyVydaPagerAdapter fragmentsAdapter;
	private MyClueListFriendsFragment friendsFragment;
	private MyClueListEventsFragment eventsFragment;
	private MyClueListFavoritesFragment favoritesFragment;
	private MyCluelistTimelineFragment timelineFragment;
	/**
	 * List of the page currently shown, handed to the panel. It stays null until a fragment
	 * supplies one, and the panel callbacks and changeIcons switch its scrolling on and off.
	 */
	private ListView_v4 listView;
	/**
	 * Forces refreshAllListings to reload even without the preference flag. onCreate and onPause
	 * set it; the end of onResume clears it.
	 */
	private boolean firstTime;
	/**
	 * Records whether the panel is fully expanded, so a list picked later by changeIcons starts
	 * with the matching scroll state.
	 */
	private boolean isExpanded = false;
	private int favoritePage = 0, newsFeedPage = 0;
	/**
	 * Page to show once loading finishes. It is set from the Intent, by the button clicks and by
	 * changeIcons.
	 */
	private int selectedView = 0;

	//*******************************************************************************************************************
	//LIFE-CYCLE METHODS
	//*******************************************************************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vyda);
		ButterKnife.inject(this);
		Functions.clearService(this);
		// An Intent without the extra opens the friends page. Nothing is shown yet, because the
		// pager is attached only after the data requests answer.
		selectedView = getIntent().getIntExtra(EXTRA_VIEW, FRIENDS_VIEW);
		initVariables();
		preparePanel();
		prepareSections();
		displayProfilePic();
		initFavFragment();
		// Set last so that the first onResume, which always follows onCreate, runs a full reload.
		firstTime = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so backend answers that arrive during a pause are not
		// delivered here. The check in onPause covers that gap.
		EventBus.getDefault().register(this);
		refreshAllListings();
		displayProfilePic();
		firstTime = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		// A missing required fragment means an answer may not have been delivered while
		// unregistered, so the next onResume repeats the whole load.
		if (eventsFragment == null || friendsFragment == null || favoritesFragment == null) {
			firstTime = true;
		}
	}

	//*******************************************************************************************************************
	//EVENT-BUS METHODS
	//*******************************************************************************************************************

	public void onEvent(Event.MyVydaFollowingSuccess event){
		// EventBus picks each onEvent overload by its parameter's event type. Each overload
		// forwards the response string, or just the failure, to the matching private handler.
		followingSuccess(event.response);
	}

	public void onEvent(Event.MyVydaFollowingFail event){
		followingFail();
	}

	public void onEvent(Event.MyVydaFollowersSuccess event){
		// Follower answers never call loadViewSync themselves; display is triggered by the
		// following, events and favorites answers.
		followersSuccess(event.response);
	}

	public void onEvent(Event.MyVydaFollowersFail event){
		followersFail();
	}

	public void onEvent(Event.MyVydaEventsSuccess event){
		eventsSuccess(event.response);
	}

	public void onEvent(Event.MyVydaEventsFail event){
		eventsFail();
	}

	public void onEvent(Event.MyVydaFavEventsSuccess event){
		favEventsSuccess(event.response);
	}

	public void onEvent(Event.MyVydaFavVenuesSuccess event){
		favVenuesSuccess(event.response);
	}

	public void onEvent(Event.MyVydaFavEventsFail event){
		favEventsFail();
	}

	public void onEvent(Event.MyVydaFavVenuesFail event){
		favVenuesFail();
	}

	// on back btn press notify event bus subscribers
	@Override
	public void onBackPressed() {
		// Posted before super.onBackPressed, so subscribers hear of it before the default back
		// handling pops a fragment or finishes the activity.
		EventBus.getDefault().post(new Event.OnBackPressed());
		super.onBackPressed();
	}


	//*******************************************************************************************************************
	//PRIVATE METHODS
	//*******************************************************************************************************************

	private void initVariables() {
		// Indexes 0 to 3 equal FRIENDS_VIEW, EVENTS_VIEW, NEWSFEED_VIEW and FAVORITES_VIEW, so
		// changeIcons and the pager share the same numbers.
		friendsBtn = (ImageView) buttonsContainer.getChildAt(0);
		favouritesBtn = (ImageView) buttonsContainer.getChildAt(3);
		eventsBtn = (ImageView) buttonsContainer.getChildAt(1);
		newsfeedBtn = (ImageView) buttonsContainer.getChildAt(2);
		// refreshAllListings replaces this adapter on the first resume, before any request is
		// sent.
		fragmentsAdapter = new MyVydaPagerAdapter(getSupportFragmentManager(), false);
		userTopPic.setOnClickListener(goToProfileListener);
		profilePic.setOnClickListener(goToProfileListener);
		// Both start at alpha 0, which is what onPanelSlide gives them at slide offset 0.
		userTopPic.setAlpha(0);
		titleName.setAlpha(0);
		String displayName = "";
		try {
			// If the user data is missing, the NullPointerException is swallowed and both name
			// views get an empty string instead of failing the create.
			displayName = DataContext.getInstance(this).getUserData().getMyData().firstname + " " + DataContext.getInstance(this).getUserData().getMyData().lastname;
		}
		catch(NullPointerException e) {

		}
		titleName.setText(displayName);
		profileName.setText(displayName);
		// The side menu's login prompt opens RedirectFragment in the main content container, the
		// same id that getFragmentContainer returns.
		setSideMenuElements(R.id.my_vyda_drawer, R.id.my_vyda_main_content, R.id.vyda_action_bar_menu_image, new SideMainMenu(this, (DrawerLayout) findViewById(R.id.my_vyda_drawer), new SideMainMenu.OnMustLoginListener() {
			@Override
			public void onPromptToLogin() {
				RedirectFragment.addDetailFragment(getSupportFragmentManager(),
						R.id.my_vyda_main_content);
			}
		}));
		// Every back stack change re-runs refreshAllListings, so returning from a stacked fragment
		// picks up any update_my_events flag set in the meantime.
		getSupportFragmentManager().addOnBackStackChangedListener(getListener());

		// Returning true swallows downs, ups and taps on the avatar area, while ACTION_MOVE
		// returns false so drags can still be handled by the view and its parents.
		avatarContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch except ACTION_MOVE.
				return event.getActionMasked() != MotionEvent.ACTION_MOVE;
			}
		});
	}

	public void refreshAllListings() {
		// Reloads only when another screen has set the "update_my_events" flag, on the first
		// resume after onCreate, or on a resume after a pause that left the load unfinished.
		// The flag is cleared before the requests go out, so one flag
		// causes one reload. Nulling the fragments makes loadViewSync wait until all sections are
		// rebuilt.
		if(PrefManager.getInstance(this).getBoolean("update_my_events", false) || firstTime) {
			PrefManager.getInstance(this).setBoolean("update_my_events", false);
			fragmentsAdapter = null;
			fragmentsAdapter = new MyVydaPagerAdapter(getSupportFragmentManager(), false);
			eventsFragment = null;
			friendsFragment = null;
			favoritesFragment = null;
			// The timeline loads its own pages; a fresh one starts from the newest items.
			timelineFragment = MyCluelistTimelineFragment.newInstance(null, null, null, "");
			timelineFragment.setFriendsContent(null);
			timelineFragment.setMyContent(null);
			// The timeline is supplied at once, so it never holds up loadViewSync, which waits
			// only for the other three fragments.
			fragmentsAdapter.setFragmentsSynchronized(timelineFragment);
			getAPIData();
		}
	}

	private void preparePanel() {
		// The panel height is the display height minus the pixel value Functions.pxFromDp gives
		// for 305. For example, if that value is 915 on a 1920-pixel-tall display, the panel is
		// 1005 pixels tall.
		panel.setPanelHeight(getResources().getDisplayMetrics().heightPixels - (int) Functions.pxFromDp(this, 305));
		panel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// slideOffset runs from 0 when collapsed to 1 when expanded, so the header shrinks
				// and fades as the panel rises. At 0.25, the profile pic, name and label are at
				// scale and alpha 0.75, while the action bar pic and title reach alpha 0.25.
				profilePic.setScaleX(1.0f - slideOffset);
				profilePic.setScaleY(1.0f - slideOffset);
				profileName.setScaleX(1.0f - slideOffset);
				profileName.setScaleY(1.0f - slideOffset);
				yourProfile.setScaleX(1.0f - slideOffset);
				yourProfile.setScaleY(1.0f - slideOffset);
				float fadeOut = 1.0f - slideOffset;
				float fadeIn = 0.0f + slideOffset;
				profilePic.setAlpha(fadeOut);
				profileName.setAlpha(fadeOut);
				yourProfile.setAlpha(fadeOut);

				userTopPic.setAlpha(fadeIn);
				titleName.setAlpha(fadeIn);
				MyVydaActivity.this.panel.setSlideOffset(slideOffset);
			}

			@Override
			public void onPanelCollapsed(View panel) {
				// Collapsing returns the list to its first row and turns its scrolling off.
				// isExpanded is updated only when a list exists.
				if (listView != null) {
					listView.setSelection(0);
					isExpanded = false;
					listView.setScrollable(false);
				}
			}

			@Override
			public void onPanelAnchored(View panel) {

			}

			@Override
			public void onPanelExpanded(View panel) {
				// List scrolling is allowed only while the panel is fully expanded.
				if (listView != null) {
					listView.setScrollable(true);
					isExpanded = true;
				}
			}

			@Override
			public void onPanelHidden(View panel) {

			}
		});
	}

	private void prepareSections() {
		// Each button records the wanted page before calling loadViewSync, so a tap made during
		// loading is kept and shown when the last required answer arrives.
		eventsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedView = EVENTS_VIEW;
				loadViewSync(EVENTS_VIEW);
				Functions.trackView("myvyda.event", MyVydaActivity.this);
			}
		});
		friendsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedView = FRIENDS_VIEW;
				loadViewSync(FRIENDS_VIEW);
				Functions.trackView("myvyda.friends", MyVydaActivity.this);
			}
		});
		newsfeedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedView = NEWSFEED_VIEW;
				loadViewSync(NEWSFEED_VIEW);
			}
		});
		favouritesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedView = FAVORITES_VIEW;
				loadViewSync(FAVORITES_VIEW);
			}
		});
	}

	/**
	 * Also called from onPageSelected, so swiping keeps selectedView and the buttons in step with
	 * the visible page.
	 */
	private void changeIcons(int id) {
		selectedView = id;
		// Each case shows the pressed drawable for its own button and the plain one for the
		// others, then removes the grey filter from the selected button only. The newsfeed
		// button's drawable is never swapped, only its filter.
		switch (id) {
			case EVENTS_VIEW:
				friendsBtn.setImageResource(R.drawable.icon_myvyda_friends);
				favouritesBtn.setImageResource(R.drawable.icon_myvyda_favorites);
				eventsBtn.setImageResource(R.drawable.icon_myvyda_events_pressed);
				applyColorFilter(eventsBtn, friendsBtn, favouritesBtn, newsfeedBtn);
				// The fragment is used without a null check. Through loadView this runs only after
				// loadViewSync has seen events, friends and favorites set, and every reload sets
				// the timeline.
				listView = eventsFragment.getList();
				break;
			case FRIENDS_VIEW:
				friendsBtn.setImageResource(R.drawable.icon_myvyda_friends_pressed);
				favouritesBtn.setImageResource(R.drawable.icon_myvyda_favorites);
				eventsBtn.setImageResource(R.drawable.icon_myvyda_events);
				applyColorFilter(friendsBtn, favouritesBtn, eventsBtn, newsfeedBtn);
				listView = friendsFragment.getList();
				break;
			case FAVORITES_VIEW:
				friendsBtn.setImageResource(R.drawable.icon_myvyda_friends);
				favouritesBtn.setImageResource(R.drawable.icon_myvyda_favorites_pressed);
				eventsBtn.setImageResource(R.drawable.icon_myvyda_events);
				applyColorFilter(favouritesBtn, friendsBtn, eventsBtn, newsfeedBtn);
				listView = favoritesFragment.getList();
				break;
			case NEWSFEED_VIEW:
				friendsBtn.setImageResource(R.drawable.icon_myvyda_friends);
				favouritesBtn.setImageResource(R.drawable.icon_myvyda_favorites);
				eventsBtn.setImageResource(R.drawable.icon_myvyda_events);
				applyColorFilter(newsfeedBtn, friendsBtn, favouritesBtn, eventsBtn);
				listView = timelineFragment.getList();
				break;
			default:
				break;
		}
		// If getList returned null, the panel keeps its previous list.
		if (listView != null) {
			if (isExpanded) {
				listView.setScrollable(true);
			} else {
				listView.setScrollable(false);
			}
			panel.setListview(listView);
		}
	}

	/**
	 * The first view keeps its own colours, and every other view gets the grey filter.
	 */
	private void applyColorFilter(ImageView ivToClear, ImageView... imageViews) {
		ivToClear.clearColorFilter();
		for (ImageView iv : imageViews) {
			Functions.applyFilter(iv, getString(R.color.grey_for_text));
		}
	}

	/**
	 * Five requests go out together and answer in any order as EventBus events. The progress popup
	 * stays up until loadViewSync finds the three required fragments.
	 */
	private synchronized void getAPIData() {
		PopupManager.showProgress(this);
		FriendsCommand.getFollowing(this, "", "0", "");
		FriendsCommand.getFollowers(this, "", "0", "");
		MyEventsCommand.get(this, "0");
		FavouritesCommand.getEvents(this, "0");
		FavouritesCommand.getVenues(this, "0");
	}

	/**
	 * Until the events, friends and favorites fragments all exist, calls do nothing and the
	 * progress stays up. Because answers come in any order, whichever required answer completes
	 * the set shows selectedView; for example, if favorites answers after following and events,
	 * its handler performs the display.
	 */
	private void loadViewSync(int event) {
		if (eventsFragment != null && friendsFragment != null && favoritesFragment != null) {
			PopupManager.hideProgress();
			loadView(event);
		}
	}

	private void loadView(int id) {
		prepareViewPager(id);
		changeIcons(id);
	}

	private void prepareViewPager(int id){
		// Keeps up to four pages on each side of the current one alive, which covers every
		// position from 0 to 3 that the view constants use.
		fragmentViewPager.setOffscreenPageLimit(4);
		fragmentViewPager.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// The adapter is attached once per reload: refreshAllListings builds a new one.
		if (fragmentViewPager.getAdapter() != fragmentsAdapter) {
			fragmentViewPager.setAdapter(fragmentsAdapter);
		}
		// Setting the listener on each call replaces the previous one rather than adding another.
		fragmentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				changeIcons(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		fragmentViewPager.setCurrentItem(id);
		fragmentsAdapter.notifyDataSetChanged();
	}

	/** Populates profilePic and the action bar pic with the logged in user's pic and uses it as background **/
	private void displayProfilePic() {
		// Without logged-in user data, the NullPointerException is swallowed and the pictures and
		// background stay as they were. onResume repeats this call, so a picture changed elsewhere
		// is shown on return.
		try {
			String url = DataContext.getInstance(this).getUserData().getMyData().picture_large;
			ImageLoader.getInstance().displayImage(url, profilePic);
			// This is the same view as userTopPic, looked up again by id.
			ImageLoader.getInstance().displayImage(url, (ImageView)findViewById(R.id.vyda_action_bar_profile_pic));
			Functions.setBackground(this, url, drawerLayout);
		}
		catch(NullPointerException e) {  }
	}

	/**
	 * Clear all the fragments that are sent on the stacks
	 */
	public void clearStackedFragments() {
		// The Handler is bound to the calling thread's looper, so the pop runs later on that
		// thread, after the current message finishes. Passing null with POP_BACK_STACK_INCLUSIVE
		// pops every back stack entry, which also fires the back stack listener.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				getSupportFragmentManager().popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);

			}
		});
	}

	public int getFragmentContainer() {
		// Container id used for stacked detail fragments.
		return R.id.my_vyda_main_content;
	}

	public void refreshList(){
	}

	//*******************************************************************************************************************
	//LISTENERS
	//*******************************************************************************************************************

	private View.OnClickListener goToProfileListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Shared by both profile pictures, so the header picture and the action bar picture
			// open the same screen.
			startActivity(new Intent(MyVydaActivity.this, MyProfileActivity_v4.class));
		}
	};

	private void followingSuccess(String responseString) {
		// Any NullPointerException in these handlers is printed and dropped, leaving the fields as
		// far as they got. If a required fragment stayed null, loadViewSync keeps waiting.
		try {
			// The first of the following and followers answers creates the friends fragment with
			// its own content. Whichever arrives second finds it non-null and skips creation.
			if (friendsFragment == null) {
				friendsFragment = MyClueListFriendsFragment.newInstance(this, responseString, null);
				friendsFragment.setFollowingContent(responseString);
			}
			fragmentsAdapter.setFragmentsSynchronized(friendsFragment);
			// Until some page has supplied a list, the friends list is bound to the panel with
			// scrolling off.
			if (listView == null) {
				listView = friendsFragment.getList();
			}
			if(listView != null) {
				listView.setScrollable(false);
				panel.setListview(listView);
			}
			loadViewSync(selectedView);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void followingFail() {
		try {
			// A failure builds an empty friends fragment only if the other response has not built one.
			if (friendsFragment == null) {
				friendsFragment = MyClueListFriendsFragment.newInstance(this, null, null);
			}
			fragmentsAdapter.setFragmentsSynchronized(friendsFragment);
			loadViewSync(selectedView);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void followersSuccess(String responseString) {
		try {
			if (friendsFragment == null) {
				// Follower results build the fragment only when the following answer has not built
				// it yet.
				friendsFragment = MyClueListFriendsFragment.newInstance(this, null, responseString);
				friendsFragment.setFollowersContent(responseString);
			}
			fragmentsAdapter.setFragmentsSynchronized(friendsFragment);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void followersFail() {
		try {
			if (friendsFragment == null) {
				friendsFragment = MyClueListFriendsFragment.newInstance(this, null, null);
			}
			fragmentsAdapter.setFragmentsSynchronized(friendsFragment);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void eventsSuccess(String responseString) {
		try {
			// The events fragment is always replaced rather than updated, so any later events
			// answer discards the earlier fragment.
			eventsFragment = MyClueListEventsFragment.newInstance(responseString, "", "");
			fragmentsAdapter.setFragmentsSynchronized(eventsFragment);
			loadViewSync(selectedView);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void eventsFail() {
		try {
			// A failure still creates a fragment with empty content, so the display gate is not
			// left waiting on events.
			eventsFragment = MyClueListEventsFragment.newInstance("", "", "");
			fragmentsAdapter.setFragmentsSynchronized(eventsFragment);
			loadViewSync(selectedView);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void favEventsSuccess(String responseString) {
		try {
			// The JSON is parsed before the null check but used only when the fragment is created.
			// An existing favorites fragment receives the raw string through a setter instead.
			Events_v4Model events = new Gson().fromJson(responseString, Events_v4Model.class);
			if (favoritesFragment == null) {
				// Events go in the second model slot with true; venue answers use the first slot
				// with false.
				favoritesFragment = MyClueListFavoritesFragment.newInstance(null, events, true, favoritePage);
			} else {
				favoritesFragment.setFavEventsContent(responseString);
			}
			fragmentsAdapter.setFragmentsSynchronized(favoritesFragment);
			loadViewSync(selectedView);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void favEventsFail() {
		try {
			// A failure builds an empty favorites fragment only if the other response has not built
			// one. favoritePage stays 0 in this class.
			if (favoritesFragment == null) {
				favoritesFragment = MyClueListFavoritesFragment.newInstance(null, null, true, favoritePage);
			}
			fragmentsAdapter.setFragmentsSynchronized(favoritesFragment);
			loadViewSync(selectedView);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void favVenuesSuccess(String responseString) {
		try {
			Venue_v4Model venues = new Gson().fromJson(responseString, Venue_v4Model.class);
			if (favoritesFragment == null) {
				// Whichever favorites answer arrives first creates the fragment, and the other
				// adds its content through a setter.
				favoritesFragment = MyClueListFavoritesFragment.newInstance(venues, null, false, favoritePage);
			} else {
				favoritesFragment.setFavVenuesContent(responseString);
			}
			fragmentsAdapter.setFragmentsSynchronized(favoritesFragment);
			loadViewSync(selectedView);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void favVenuesFail() {
		try {
			if (favoritesFragment == null) {
				// As in favEventsFail, a failure only fills a gap and never replaces a fragment
				// built by the other favorites answer.
				favoritesFragment = MyClueListFavoritesFragment.newInstance(null, null, false, favoritePage);
			}
			fragmentsAdapter.setFragmentsSynchronized(favoritesFragment);
			loadViewSync(selectedView);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void initFavFragment(){
		// Creates empty friends and favorites fragments right after onCreate. On the first resume,
		// refreshAllListings nulls both and rebuilds them from the backend answers.
		friendsFragment = MyClueListFriendsFragment.newInstance(this, null, null);
		favoritesFragment = MyClueListFavoritesFragment.newInstance(null, null, false, favoritePage);
	}

	private FragmentManager.OnBackStackChangedListener getListener() {
		FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				refreshAllListings();
			}
		};
		return result;
	}

	@Override
	public void onSearchOpen(Boolean hidePanel) {
		if(panel != null ) {
			// Expands the sliding panel whenever the friends fragment reports an opened search.
			panel.expandPanel();
		}
	}
}
