/*
 * Shows one list that switches between favourite events and favourite venues, with a tab for each.
 * The data models, the page index and the paging offsets sit in static fields; newInstance or the
 * EventBus success events fill them. initPage styles the tabs and calls initList, which builds a
 * fresh adapter from the held model and turns paging on or off. While paging is on, reaching the
 * end of the list calls addEvents or addVenues. These request the next batch through
 * FavouritesCommand and append it to the current adapter. The views must be injected in
 * onViewCreated before any of this runs.
 */
package com.melravik.client.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.adapters.MyClueListEventsAdapter;
import com.melravik.client.adapters.VenuesAdapter_v4;
import com.melravik.client.backend.command.FavouritesCommand;
import com.melravik.client.backend.model.Events_v4Model;
import com.melravik.client.backend.model.Venue_v4Model;
import com.melravik.client.data.DataContext;
import com.melravik.client.ui.ListView_v4;
import com.melravik.client.utils.Event;
import com.melravik.client.utils.Functions;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MyClueListFavoritesFragment extends Fragment {

	private static MyClueListFavoritesFragment instance;

	@InjectView(R.id.mycluelist_favorites_list)
	ListView_v4 listView;

	@InjectView(R.id.favorites_events_text_view)
	TextView eventButton;

	@InjectView(R.id.favorites_venues_text_view)
	TextView venuesButton;

	@InjectView(R.id.empty_list_text_view)
	TextView emptyView;

	private MyClueListEventsAdapter eventsAdapter;
	private VenuesAdapter_v4 venuesAdapter;

	/**
	 * These are static, so all instances of the fragment share them, and each newInstance call
	 * overwrites them.
	 */
	private static Venue_v4Model venues;
	private static Events_v4Model events;

	/**
	 * A value of 0 selects the events tab; any other value selects the venues tab.
	 */
	private static int page;
	/**
	 * Offsets are kept as decimal strings, and initList resets the offset of the tab it rebuilds
	 * to "0".
	 */
	private static String venuesOffset, eventsOffset;
	private boolean showEvents;

	/**
	 * Set when a page request starts and cleared on every success, failure and exception path, so
	 * a scroll event can start only one request at a time.
	 */
	private boolean flagLoading = false;

	private View footerView;

	/**
	 * Only the page index goes into the arguments bundle; the two models and the reset offsets go
	 * into the static fields.
	 */
	public static MyClueListFavoritesFragment newInstance(Venue_v4Model venuesContent, Events_v4Model eventsContent,
			boolean invokedFromEvents, int pageContent) {
		instance = new MyClueListFavoritesFragment();

		venues = null;
		events = null;

		venues = venuesContent;
		events = eventsContent;

		eventsOffset = "0";
		venuesOffset = "0";

		Bundle bundle = new Bundle();
		bundle.putInt("page", pageContent);

		instance.setArguments(bundle);

		return instance;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mycluelist_favorites, container, false);
	}

	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before initSwitcher and initPage, because both dereference the injected views.
		ButterKnife.inject(this, view);

		// Registered here and unregistered in onDestroyView.
		EventBus.getDefault().register(this);

		// Inflated without a parent so that setScroll and clearScroll can attach it to the list
		// and detach it again.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);

		emptyView.setText(getString(R.string.empty_list_my_favorites));

		eventsAdapter = null;
		venuesAdapter = null;

		// Requires creation through newInstance, because the page index comes only from the
		// arguments.
		page = getArguments().getInt("page");

		initSwitcher();

		initPage();

		listView.setTag(3);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Paired with the register call in onViewCreated, so a paused page stays subscribed.
		EventBus.getDefault().unregister(this);

		ButterKnife.reset(this);
	}

	/*
	 * EventBus response
	 */
	public void onEvent(Event.MyVydaFavEventsSuccess event) {
		setFavEventsContent(event.response);
	}

	public void onEvent(Event.MyVydaFavVenuesSuccess event) {
		setFavVenuesContent(event.response);
	}

	/*
	 * Methods
	 */
	private void initPage() {

		// Child 1 of each tab's container is used as that tab's underline. The layout must keep it
		// at that index, or the wrong view is shown and hidden.
		View lineEvent = ((ViewGroup) eventButton.getParent()).getChildAt(1);
		View lineLocation = ((ViewGroup) venuesButton.getParent()).getChildAt(1);

		if (page == 0) {

			showEvents = true;

			eventButton.setTextColor(getResources().getColor(R.color.white));
			venuesButton.setTextColor(getResources().getColor(R.color.white_60_transparent));

			lineEvent.setVisibility(View.VISIBLE);
			lineLocation.setVisibility(View.INVISIBLE);

			initList();

			Functions.trackView("myvyda.favorites.events", getActivity());

		} else {

			showEvents = false;

			eventButton.setTextColor(getResources().getColor(R.color.white_60_transparent));
			venuesButton.setTextColor(getResources().getColor(R.color.white));

			lineEvent.setVisibility(View.INVISIBLE);
			lineLocation.setVisibility(View.VISIBLE);

			initList();

			Functions.trackView("myvyda.favorites.venues", getActivity());

		}

	}

	/**
	 * The listeners sit on the tab containers rather than the text views. Each one stores the page
	 * and rebuilds the list from the model already held, with no new request.
	 */
	private void initSwitcher() {

		((View) eventButton.getParent()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				page = 0;
				initPage();
			}
		});

		((View) venuesButton.getParent()).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				page = 1;
				initPage();
			}
		});

	}

	private void initList() {

		if (showEvents) {

			eventsOffset = "0";

			// Paging is turned on only when the first batch is full and more items exist. With
			// limit 15 and total 40, a batch of 15 turns it on, while a batch of 10, or a total of
			// 15, turns it off. A null model or null data also turns it off.
			if (events != null && events.getData() != null && events.getData().getData() != null
					&& (events.getData().getData().size() >= events.getData().getMeta().getLimit())
					&& (events.getData().getData().size() < events.getData().getMeta().getTotal()))
				setScroll();

			else
				clearScroll();

			eventsAdapter = new MyClueListEventsAdapter(getActivity(), events, "");
			listView.setAdapter(eventsAdapter);
			eventsAdapter.notifyDataSetChanged();

			// Once {NAME} has been replaced, the text no longer contains the placeholder, so later
			// calls leave it unchanged. The replacement is skipped when the language resource is
			// "de".
			if (!getString(R.string.language).equalsIgnoreCase("de"))
				emptyView.setText(
						emptyView.getText()
								.toString()
								.replace(
										"{NAME}",
										DataContext.getInstance(getActivity()).getUserData()
												.getMyData().firstname));

			if (eventsAdapter.getCount() == 0)
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.GONE);

		} else {

			venuesOffset = "0";

			if (venues != null && venues.getData() != null && venues.getData().getData() != null
					&& (venues.getData().getData().size() >= venues.getData().getMeta().getLimit())
					&& (venues.getData().getData().size() < venues.getData().getMeta().getTotal()))
				setScroll();

			else
				clearScroll();

			venuesAdapter = new VenuesAdapter_v4(getActivity(), venues, null, "sport", true);
			listView.setAdapter(venuesAdapter);
			venuesAdapter.notifyDataSetChanged();

			if (!getString(R.string.language).equalsIgnoreCase("de"))
				emptyView.setText(
						emptyView.getText()
								.toString()
								.replace(
										"{NAME}",
										DataContext.getInstance(getActivity()).getUserData()
												.getMyData().firstname));

			if (venuesAdapter.getCount() == 0)
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.GONE);

		}

	}

	private void setScroll() {

		if (listView != null) {

			// The count check keeps repeated setScroll calls from stacking the footer more than
			// once.
			if (listView.getFooterViewsCount() == 0)
				listView.addFooterView(footerView);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// load the next page once the end of the list is reached
					if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0
							&& !flagLoading) {
						flagLoading = true;

						addItemsToList();
					}
				}

			});

		}

	}

	private void clearScroll() {

		if (listView != null) {

			if (listView.getFooterViewsCount() > 0)
				listView.removeFooterView(footerView);

			// A no-op listener replaces the paging listener, so scrolling no longer requests more
			// items.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});

		}

	}

	private void addItemsToList() {

		if (showEvents)
			addEvents();

		else
			addVenues();

	}

	/**
	 * When the view already exists, initPage rebuilds the current tab, which also resets its
	 * offset to "0".
	 */
	public void setFavEventsContent(String content) {
		events = new Gson().fromJson(content, Events_v4Model.class);

		// Before the view exists the content waits for onViewCreated.
		if (listView != null)
			initPage();
	}

	public void setFavVenuesContent(String content) {
		venues = new Gson().fromJson(content, Venue_v4Model.class);

		if (listView != null)
			initPage();
	}

	private void addEvents() {
		// The offset advances by 15 before the request, so the first load-more asks for offset 15
		// and the next for 30. A failed request does not roll it back.
		int off = Integer.parseInt(eventsOffset);
		off += 15;
		eventsOffset = Integer.toString(off);

		FavouritesCommand.getEvents(getActivity(), eventsOffset, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				try {

					Events_v4Model model = new Gson().fromJson(responseString, Events_v4Model.class);

					// A batch shorter than the limit is taken as the last page; with limit 15, a
					// batch of 7 stops paging.
					if (model.getData().getData().size() < model.getData().getMeta().getLimit())
						clearScroll();

					else
						setScroll();

					if (model.getData().getData().size() > 0) {

						for (Events_v4Model.Datum d : model.getData().getData())
							eventsAdapter.add(d);

						eventsAdapter.notifyDataSetChanged();
					}

					flagLoading = false;

				} catch (NullPointerException e) {

					clearScroll();
					flagLoading = false;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {

					clearScroll();
					flagLoading = false;

				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void addVenues() {
		int off = Integer.parseInt(venuesOffset);
		off += 15;
		venuesOffset = Integer.toString(off);

		FavouritesCommand.getVenues(getActivity(), venuesOffset, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				try {

					Venue_v4Model model = new Gson().fromJson(responseString, Venue_v4Model.class);

					// The same last-page rule as for events: a batch smaller than the limit stops
					// paging.
					if (model.getData().getData().size() < model.getData().getMeta().getLimit())
						clearScroll();

					else
						setScroll();

					if (model.getData().getData().size() > 0) {

						for (com.melravik.client.backend.model.Venue_v4Model.Datum d : model.getData().getData())
							venuesAdapter.add(d);

						venuesAdapter.notifyDataSetChanged();
					}

					flagLoading = false;

				} catch (NullPointerException e) {

					flagLoading = false;
					clearScroll();

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {

					// The footer is removed and the scroll listener is replaced, which stops paging.
					if (listView.getFooterViewsCount() > 0)
						listView.removeFooterView(footerView);

					clearScroll();

					flagLoading = false;

				} catch (NullPointerException e) {
					flagLoading = false;
				}
			}
		});

	}

	/**
	 * Returns null before onViewCreated and after onDestroyView, because ButterKnife.reset clears
	 * the field.
	 */
	public ListView_v4 getList() {
		return this.listView;
	}

}
