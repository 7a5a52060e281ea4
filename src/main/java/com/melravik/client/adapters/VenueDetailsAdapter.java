/*
 * Supplies the rows for a list of one venue's events. Each row shows the event avatar, title,
 * start time, like and RSVP counts, up to three friend avatars and top, like and attend
 * indicators, and a tap opens that event's detail fragment. When the event list is empty, the
 * adapter reports a single item and shows a "no events" message row instead. Event rows are
 * recycled through a ViewHolderType1 kept in the view's tag. The category color string is parsed
 * once in the constructor and later used as the avatar border for top events.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.ads.AdViewHolder;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.model.Events_v4Model;
import com.melravik.client.backend.model.VenueDetails_v4Model;
import com.melravik.client.backend.model.VenueEventsModel;
import com.melravik.client.fragments.EventDetailsFragment;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;
import com.melravik.client.utils.LocManager;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VenueDetailsAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final String categoryColor;
	private final String categoryType;
	private final VenueDetails_v4Model venueDetails;
	private final VenueEventsModel venueEvents;
	/**
	 * Parsed category color: black when the string is null or empty, otherwise the value from
	 * Color.parseColor.
	 */
	private final int categoryColorValue;

	int type;

	public VenueDetailsAdapter(Context context, VenueDetails_v4Model venueDetails,
			VenueEventsModel venueEvents, String categoryColor, String categoryType) {
		inflater = LayoutInflater.from(context);
		this.venueDetails = venueDetails;
		this.venueEvents = venueEvents;
		this.categoryColor = categoryColor;
		this.categoryType = categoryType;

		int colorHex;

		//Resolves the category color, falling back to black when it is null or empty
		if(categoryColor == null) {
			colorHex = context.getResources().getColor(R.color.black);
		} else if (categoryColor.equalsIgnoreCase("")) {
			colorHex = context.getResources().getColor(R.color.black);
		} else {
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException on a string it cannot parse, so a malformed non-empty
			// category color aborts construction.
			colorHex = Color.parseColor(categoryColor);
		}
		categoryColorValue = colorHex;
	}

	@Override
	public int getCount() {
		// Never returns less than 1. With 0 events it returns 1, which makes room for the
		// placeholder row; with 5 events it returns 5.
		return venueEvents.getData().getData().size() > 0 ? venueEvents.getData().getData().size() : 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Event rows and the placeholder share one view type, so initItemView checks the tag
		// before reusing a recycled view.
		return 0;
	}

	@Override
	public VenueEventsModel.Datum getItem(final int position) {
		// Only valid when the list has events; the placeholder's position 0 has no backing item.
		return venueEvents.getData().getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the same list that getCount and getView read; the list redraws only after the
	 * caller calls notifyDataSetChanged.
	 */
	public void add(VenueEventsModel.Datum event) {
		venueEvents.getData().getData().add(event);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Context context = parent.getContext();
		View view = convertView;
		if(venueEvents.getData().getData().size() > 0) {
			view = initItemView(position, view, parent);
		} else
		{
			// The placeholder is always inflated fresh and ignores convertView. Its vertical
			// padding is one eighth of the screen height, e.g. 1920 px gives 240 px above and
			// below.
			view = inflater.inflate(R.layout.no_events_at_venue_details, parent, false);
			TextView message = (TextView) view.findViewById(R.id.venue_details_no_events_text_view);
			int padding = context.getResources().getDisplayMetrics().heightPixels/8;
			message.setText(context.getString(R.string.no_events));
			message.setPadding(0, padding, 0, padding);
		}
		return view;
	}


	/**
	 * A recycled view is reused only when its tag holds a ViewHolderType1; placeholder views carry
	 * no such tag, so a new event row is inflated for them. The friend avatars are added in slot
	 * order 1 to 3, so list index i shows attendee i.
	 */
	private View initItemView(int position, View view, ViewGroup parent) {

		ViewHolderType1 holder;
		if (view == null || !(view.getTag() instanceof ViewHolderType1)) {
			view = inflater.inflate(R.layout.events_listing_item_v4, parent, false);
			holder = new ViewHolderType1(view);
			holder.friendsCircles = new ArrayList<RoundedImageView>();
			holder.friendsCircles.add((RoundedImageView)view.findViewById(R.id.event_listing_item_friend1));
			holder.friendsCircles.add((RoundedImageView)view.findViewById(R.id.event_listing_item_friend2));
			holder.friendsCircles.add((RoundedImageView)view.findViewById(R.id.event_listing_item_friend3));

			view.setTag(holder);
		} else {
			holder = (ViewHolderType1) view.getTag();
		}
		prepareEventsListItem(parent.getContext(), view ,holder, position);
		return view;
	}

	/**
	 * A recycled holder keeps the previous row's state, so every widget is set in both branches of
	 * each condition; dropping a branch would leak values between events.
	 */
	private void prepareEventsListItem(Context context, View view, ViewHolderType1 holder, int position) {
		setOnListClick(context, holder.cellContent, position);

		holder.row.setBackgroundColor(context.getResources().getColor(R.color.black_50));

		final VenueEventsModel.Datum event = venueEvents.getData().getData().get(position);

		try {
			ImageLoader.getInstance().displayImage(event.getAvatar().getDefaultUrl(), holder.circle);
		} catch (Exception e) {
			// Any failure, such as a null avatar, shows the placeholder drawable instead.
			holder.circle.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_vyda_placeholder));
		}

		String s = event.getName();
		holder.eventTitle.setText(s);
	
		
		//Event start time
		Date eventTime;
		try {
			eventTime = ISO8601.toJavaDate(event.getStartTime());
			holder.eventTime.setText(Functions.createDateAndTimeString(eventTime));
		} catch (ParseException e) {
			eventTime = new Date();
			holder.eventTime.setText("");
			e.printStackTrace();
		}
		
		//Distance is not shown
		LocManager.getLastKnowLocation();
		holder.eventDistance.setVisibility(View.INVISIBLE);
		holder.beforeDistancePipe.setVisibility(View.INVISIBLE);
		holder.afterDatePipe.setVisibility(View.INVISIBLE);
			
			
		holder.eventAttends.setText(Integer.toString(event.getCounts().getRsvpYes()));
		holder.eventLikesCount.setText(Integer.toString(event.getCounts().getLikes()));
		
		// Zero likes hide the count; e.g. a likes value of 0 becomes the text "0", which is
		// hidden.
		if(holder.eventLikesCount.getText().toString().equalsIgnoreCase("0")) {
			holder.eventLikesCount.setVisibility(View.INVISIBLE);
		} else {
			holder.eventLikesCount.setVisibility(View.VISIBLE);
		}

		// Only the last event row hides its divider.
		if(position == venueEvents.getData().getData().size() - 1) {
			holder.cellDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.cellDivider.setVisibility(View.VISIBLE);
		}
		
		// A null friends list leaves this empty, which hides all three avatar slots.
		List<Events_v4Model.Datum___> attendeesData = new ArrayList<Events_v4Model.Datum___>();
		if( event.getRsvpYesFriends() != null ){
			attendeesData.addAll(event.getRsvpYesFriends().getData());
		}
		
		if(!attendeesData.isEmpty()) {
			// Always walks the three slots. For example, with 2 attendees slots 0 and 1 are shown
			// and slot 2 is hidden; attendees beyond the third are not shown.
			for(int i = 0; i < 3; i++) {
				if (i >= attendeesData.size()) {
					holder.friendsCircles.get(i).setVisibility(View.INVISIBLE);
				} else {
					holder.friendsCircles.get(i).setVisibility(View.VISIBLE);
					final RoundedImageView iv = holder.friendsCircles.get(i);
					try{
						ImageLoader.getInstance().displayImage(attendeesData.get(i).getAvatar().getDefaultUrl(),  iv);
					} catch (Exception e) {
						// Cancelling the pending load keeps an earlier request for this recycled
						// view from overwriting the placeholder.
						ImageLoader.getInstance().cancelDisplayTask(iv);
						iv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_vyda_placeholder));
						
					}
				}
			}
		} else {
			for(ImageView iv : holder.friendsCircles) {
				iv.setVisibility(View.INVISIBLE);
			}
		}
		if(event.getTop()) {
			holder.topIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.topIndicator.setVisibility(View.GONE);
		}
		// Top events get a 3.0 border in the category color; all others get a 1.0 white border,
		// which resets recycled rows.
		if(event.getTop()) {
			holder.topIndicator.setVisibility(View.VISIBLE);
			holder.circle.setBorderColor(categoryColorValue);
			holder.circle.setBorderWidth(3.0F);
		} else {
			holder.topIndicator.setVisibility(View.INVISIBLE);
			holder.circle.setBorderColor(Color.WHITE);
			holder.circle.setBorderWidth(1.0F);
		}
		if(event.getLiked()) {
			holder.likeIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.likeIndicator.setVisibility(View.INVISIBLE);
		}
		if(event.getRsvpyes()) {
			holder.attendIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.attendIndicator.setVisibility(View.INVISIBLE);
		}
		NativeAds.fillView(holder, position, true);
	}

	/**
	 * The listener reads the event at click time from the captured position. The context must be a
	 * VydaActivity, or the cast throws ClassCastException. A missing avatar passes an empty URL,
	 * and the event's venue must be non-null.
	 */
	private void setOnListClick(final Context context, View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VydaActivity activity = (VydaActivity) context;
				final VenueEventsModel.Datum event = venueEvents.getData().getData().get(position);
				EventDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer(),
						event.getId(), categoryType, categoryColor, event.getName(),
						event.getAvatar() != null ? event.getAvatar().getDefaultUrl() : "", event.getVenue().getName(), event.getStartTime(),
						position);
			}
		});
	}

	/**
	 * The annotated fields are bound by ButterKnife in the constructor; friendsCircles has no
	 * annotation and is filled by initItemView.
	 */
	class ViewHolderType1 extends AdViewHolder{

		@InjectView(R.id.event_listing_row)
		LinearLayout row;

		@InjectView(R.id.event_listing_item_title)
		TextView eventTitle;

		@InjectView(R.id.event_listing_hour)
		TextView eventTime;

		@InjectView(R.id.event_listing_distance)
		TextView eventDistance;

		@InjectView(R.id.event_listing_item_likes_count)
		TextView eventLikesCount;

		@InjectView(R.id.event_listing_item_attends_count)
		TextView eventAttends;

		@InjectView(R.id.event_listing_item_top_indicator)
		ImageView topIndicator;

		@InjectView(R.id.event_listing_item_like_indicator)
		ImageView likeIndicator;

		@InjectView(R.id.event_listing_item_attend_indicator)
		ImageView attendIndicator;

		@InjectView(R.id.event_listing_item_circle)
		RoundedImageView circle;

		@InjectView(R.id.event_listing_item_divider)
		View cellDivider;
		
		@InjectView(R.id.event_listing_before_distance_pipe)
		View beforeDistancePipe;
		
		@InjectView(R.id.event_listing_after_date_pipe)
		View afterDatePipe;
		
		@InjectView(R.id.event_listing_item_normal)
		LinearLayout cellContent;

		ArrayList<RoundedImageView> friendsCircles;

		ViewHolderType1(View v) {
			super(v);
			// Runs after the superclass constructor, so the parent's state exists before the
			// injector's inject binds both levels.
			ButterKnife.inject(this, v);
		}
	}

}
