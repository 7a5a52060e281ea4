/*
 * Feeds a sticky-header list of events, one row per event in a shared model, all under one empty
 * header. getView recycles rows through a ViewHolder whose views ButterKnife binds. It then fills
 * title, date, place and counts, and up to three avatars of attending friends other than the
 * current user. Each row gets a click handler that opens the event's detail fragment. The model's
 * inner list is the single source: add, getCount, getItem, getView and the click handler all read
 * or change it by position.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.backend.model.Events_v4Model;
import com.melravik.client.backend.model.Events_v4Model.Datum;
import com.melravik.client.backend.model.Events_v4Model.Datum___;
import com.melravik.client.data.DataContext;
import com.melravik.client.fragments.EventDetailsFragment;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyClueListEventsAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	/**
	 * The model is kept by reference, so add and the friend filtering in getView change the
	 * caller's object as well.
	 */
	private final Events_v4Model events;
	private final LayoutInflater inflater;
	private String userId;
	private int itemCount = 0;
	/**
	 * Must not exceed the three circle views that getView puts into friendsCircles, since the
	 * loops below index that list from 0 up to this value.
	 */
	private int MAX_FRIENDS_CIRCLES = 3;

	public MyClueListEventsAdapter(Context cntx,
			final Events_v4Model events, String userId) {
		inflater = (LayoutInflater) cntx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.events = events;
		this.userId = userId;
	}
	
	/**
	 * Only appends to the model's list. The list view learns of the new row after the caller calls
	 * notifyDataSetChanged.
	 */
	public void add(Datum item){
		events.getData().getData().add(item);
	}

	public int getCount() {
		// Reports zero rows for a null model. getItem, getView and the click handler index the
		// model without this check.
		return (events == null ? 0 : events.getData().getData().size());
	}

	public Object getItem(int position) {
		return events.getData().getData().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Context cntx = parent.getContext();

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.mycluelist_events_listing_item_v4, parent, false);
			holder = new ViewHolder(convertView);
			// The friend circles are not injected, so they are looked up here once per new row.
			// Their list order friend1, friend2, friend3 is the order the avatar loop fills them.
			holder.friendsCircles = new ArrayList<RoundedImageView>();
			holder.friendsCircles.add((RoundedImageView) convertView
					.findViewById(R.id.mycluelist_event_item_friend1));
			holder.friendsCircles.add((RoundedImageView) convertView
					.findViewById(R.id.mycluelist_event_item_friend2));
			holder.friendsCircles.add((RoundedImageView) convertView
					.findViewById(R.id.mycluelist_event_item_friend3));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Datum item = events.getData().getData().get(position);
		

		DataContext.getInstance(cntx).determineColor(item.getCategories().get(0));

		// Any failure while reading the avatar URL, such as a missing avatar object, falls back to
		// loading a null URI into the same circle.
		try {
			ImageLoader.getInstance().displayImage(
					item.getAvatar().getDefaultUrl(), holder.circle);
		} catch (Exception ex) {
			ImageLoader.getInstance().displayImage(null, holder.circle);
		}

		String title = item.getName();
		holder.eventTitle.setText(title);
		
		// Both start empty so that a failed parse shows blank day and month fields. For a start
		// time on the 5th of March, day becomes "5" and month the default locale's short month
		// name.
		String day = "";
		String month = "";
		try {
			Date date = ISO8601.toJavaDate(item.getStartTime());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
		    month = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
			holder.eventTime.setText(Functions.createTimeString(date));
			holder.eventTime.setVisibility(View.VISIBLE);
		} catch (ParseException e) {
			holder.eventTime.setText("");
		} catch (NullPointerException ex){
			holder.eventTime.setVisibility(View.GONE);
		}
		
		holder.eventDay.setText(day);
		holder.eventMonth.setText(month);
		
		holder.eventPlace.setText(item.getVenue().getName());
		
		// The shown attendance adds the friends who said yes to the yes count, for example 10 + 2
		// = 12. The friends list is counted here, before the current user is taken out of it
		// further down.
		int value = item.getCounts().getRsvpYes();
		if (item.getRsvpYesFriends() != null && item.getRsvpYesFriends().getData() != null) {
			value += item.getRsvpYesFriends().getData().size();
		}
		holder.eventAttendsCount.setText(Functions.numberAbbrevation(cntx,value));
		holder.eventLikeCount.setText(Functions.numberAbbrevation(cntx,
				item.getCounts().getLikes()));

		// Checks the formatted text, so the like count is hidden exactly when the abbreviation
		// comes out as "0".
		if ( holder.eventLikeCount.getText().toString().equalsIgnoreCase("0")){
			holder.eventLikeCount.setVisibility(TextView.INVISIBLE);
		}else{
			holder.eventLikeCount.setVisibility(TextView.VISIBLE);
		}
		
		
		List <Datum___> attendeesData = new ArrayList<>();
		// The current user's entry is removed from the model's own friends list, not from a copy.
		// The removal therefore lasts for later binds of the same event.
		if (item.getRsvpYesFriends()!=null && item.getRsvpYesFriends().getData() != null){
			// the current user is not shown among the attending friends
			for (int i = 0; i < item.getRsvpYesFriends().getData().size(); i ++){
				if (item.getRsvpYesFriends().getData().get(i).id.equalsIgnoreCase(userId)){
					item.getRsvpYesFriends().getData().remove(i);
				}
			}
			((ArrayList)item.getRsvpYesFriends().getData()).trimToSize();
			attendeesData.addAll(item.getRsvpYesFriends().getData());

		}
		
		// Hides every circle first, so a recycled row shows no avatars left over from the event it
		// showed before.
		for (int i = 0; i < MAX_FRIENDS_CIRCLES; i++) {
			holder.friendsCircles.get(i).setVisibility(View.INVISIBLE);
		}

		// Circles up to the number of attendees are shown, the rest stay hidden. With 2 attendees,
		// circles 0 and 1 load avatars and circle 2 stays invisible. Extra attendees beyond three
		// get no circle.
		if (!attendeesData.isEmpty()) {
			for (int i = 0; i < MAX_FRIENDS_CIRCLES; i++) {
				if (i >=  attendeesData.size()) {
					holder.friendsCircles.get(i).setVisibility(View.INVISIBLE);
				} else 
				{
					holder.friendsCircles.get(i).setVisibility(View.VISIBLE);
					RoundedImageView iv = holder.friendsCircles.get(i);
					try {
						ImageLoader.getInstance().displayImage(
								attendeesData.get(i).getAvatar().getDefaultUrl(), iv);
					} catch (Exception ex) {
						ImageLoader.getInstance().displayImage(null, iv);
					}
				}
			}
		}
		
		// The last row hides its bottom divider. All other rows show it, which also resets
		// recycled rows.
		if (position == (getCount() - 1)) {
			holder.cellDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.cellDivider.setVisibility(View.VISIBLE);
		}
		// The icon comes from the category info of the event's first category. Once the image has
		// loaded, the listener tints it grey with a multiply filter.
		ImageLoader.getInstance().displayImage(DataContext.getInstance(cntx).getCategoryInfo(item.getCategories().get(0)).getIcon().getSmall2xUrl(), holder.eventCategory, new SimpleImageLoadingListener() {
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		         super.onLoadingComplete(imageUri, view, loadedImage);
		          ((ImageView)view).setColorFilter(cntx.getResources().getColor(R.color.ico_grey),PorterDuff.Mode.MULTIPLY);
		     }
		});
		// Set again on every bind, so a recycled row always opens the event at its current
		// position.
		setOnClickListener(cntx,convertView,position);
		
		return convertView;
	}

	
	/**
	 * The cast requires the list's context to be a VydaActivity. The item is read from the model
	 * at click time by position, not captured at bind time. The detail fragment gets the id, first
	 * category, category color, name, avatar URL, venue, start time and position.
	 */
	private void setOnClickListener(final Context cntx ,View v, final int position) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VydaActivity activity = (VydaActivity) cntx;
				Datum item = events.getData().getData()
						.get(position);
				
				String category = item.getCategories().get(0);
				
				EventDetailsFragment.addDetailFragment(
						activity.getSupportFragmentManager(), activity
								.getFragmentContainer(), item.getId(),category,DataContext.getInstance(cntx).determineColor(category),item.getName(),
						getAvatarURL(item),item.getVenue().getName(),item.getStartTime(),position);
			}
		});
		
	}
	
	/**
	 * Returns an empty string instead of failing when the event has no avatar or the URL cannot be
	 * read.
	 */
	private String getAvatarURL(Datum item){
		String str = "";
		try{
			str = item.getAvatar().getDefaultUrl();
		}catch(Exception ex){

		}
		return str;
	}
	@Override
	public long getHeaderId(final int position) {
		return 0l;
	}

	public View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
		return new View(parent.getContext());
	}

	/**
	 * The annotated fields are filled by ButterKnife.inject through the generated injector when
	 * the holder is created. friendsCircles is filled by getView instead.
	 */
	class ViewHolder {
		@InjectView(R.id.mycluelist_event_item_title) TextView eventTitle;
		@InjectView(R.id.mycluelist_event_item_day) TextView eventDay;
		@InjectView(R.id.mycluelist_event_item_month) TextView eventMonth;
		@InjectView(R.id.mycluelist_event_item_time) TextView eventTime;
		@InjectView(R.id.mycluelist_event_item_category) ImageView eventCategory;
		@InjectView(R.id.mycluelist_event_item_attends_count) TextView eventAttendsCount;
		@InjectView(R.id.mycluelist_event_item_likes_count) TextView eventLikeCount;
		@InjectView(R.id.mycluelist_event_item_place) TextView eventPlace;
		@InjectView(R.id.mycluelist_event_item_circle) RoundedImageView circle;
		@InjectView(R.id.mycluelist_event_listing_item_top_indicator) ImageView topIndicator;
		@InjectView(R.id.mycluelist_event_listing_item_like_indicator) ImageView likeIndicator;
		@InjectView(R.id.mycluelist_event_listing_item_attend_indicator) ImageView attendIndicator;
		@InjectView(R.id.mycluelist_event_item_divider1) View textDivider;
		@InjectView(R.id.mycluelist_event_item_divider2) View textDivider2;
		@InjectView(R.id.mycluelist_event_item_divider) View cellDivider;
		
		ArrayList<RoundedImageView> friendsCircles;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
