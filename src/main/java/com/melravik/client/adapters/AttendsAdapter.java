/*
 * Fills a grid of event attendee avatars from two lists, friends first and others after them. The
 * grid holds at most five avatars, plus one trailing "more" cell when the two lists together
 * exceed five. The setters store a list and cache its size, and getCount and getView read those
 * cached counts. Until a setter runs, that list's count stays zero and it adds no cells. Friend
 * cells show the follow indicator with a coloured border, while other cells hide it and use a
 * white border.
 */
package com.melravik.client.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.model.EventDetails_v4Model;
import com.melravik.client.ui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AttendsAdapter extends BaseAdapter {
	private EventDetails_v4Model.RsvpYesFriends friendsList;
	private EventDetails_v4Model.RsvpYesOthers othersList;
	private Activity cntx;
	/**
	 * These counts follow the last list set, and are zero when it is null.
	 */
	private int friendsCount = 0, othersCount = 0;


	public AttendsAdapter(Activity cntx) {
		this.cntx = cntx;
	}

	public void setFriendsList(EventDetails_v4Model.RsvpYesFriends friendsList) {
		this.friendsList = friendsList;
		// A null list sets the count to zero instead of failing.
		friendsCount = friendsList != null ? friendsList.getData().size() : 0;
	}

	public void setOthersList(EventDetails_v4Model.RsvpYesOthers othersList) {
		this.othersList = othersList;
		othersCount = othersList != null ? othersList.getData().size() : 0;
	}

	@Override
	public int getCount() {
		// Example: 3 friends and 4 others gives 3, then 7, capped to 5, plus the more cell, so 6.
		// With 2 friends and 1 other the result is 3 and there is no more cell.
		int count = 0;
		if (friendsCount > 0)
			count += friendsList.getData().size();

		// Others are added only when friends fill fewer than five cells. The cap below trims the
		// result either way.
		if (count < 5 && othersCount > 0)
			count += othersList.getData().size();

		if (count > 5) count = 5;
		// extra cell for the "more" indicator
		if (friendsCount + othersCount > 5) {
			count += 1;
		}
		return count;
	}

	@Override
	public EventDetails_v4Model.Datum getItem(int position) {
		// Builds the combined friends-then-others list on every call, so positions 0 to 4 match
		// the avatars getView shows.
		List<EventDetails_v4Model.Datum> data = new ArrayList<>();
		if(friendsList != null)
			data.addAll(friendsList.getData());
		if(othersList != null)
			data.addAll(othersList.getData());

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = cntx.getLayoutInflater().inflate(R.layout.attends_grid_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader loader = ImageLoader.getInstance();

		// When the total exceeds five, getCount returns 6, so position 5 is the only one at or
		// past maxAvatars and it becomes the "more" cell.
		int maxAvatars = Math.min(5, friendsCount + othersCount);

		if (position < maxAvatars) {
			// Example: with 2 friends, positions 0 and 1 are friends and position 2 reads others
			// index 0.
			if (position < friendsCount) {
				// A missing avatar or URL is logged and the image is cleared, and the cell is still shown.
				try {
					loader.displayImage(friendsList.getData().get(position).getAvatar().getDefaultUrl(), holder.image);
				} catch (NullPointerException e) {
					e.printStackTrace();
					loader.displayImage(null, holder.image);
				}

				holder.indicator.setVisibility(View.VISIBLE);
				holder.image.setBorderColor(parent.getContext().getResources().getColor(R.color.vyda_gradient_start));
			} else if (position >= friendsCount && othersCount > 0) {
				try {
					// Subtracting friendsCount turns the grid position into an index within the
					// others list.
					loader.displayImage(othersList.getData().get(position - friendsCount).getAvatar().getDefaultUrl(), holder.image);
				} catch (NullPointerException e) {
					e.printStackTrace();
					loader.displayImage(null, holder.image);
				}

				holder.indicator.setVisibility(View.GONE);
				holder.image.setBorderColor(Color.WHITE);
			}
			// Both visibilities are set on every bind because a recycled cell may previously have
			// been the "more" cell.
			holder.image.setVisibility(View.VISIBLE);
			holder.more.setVisibility(View.INVISIBLE);
		} else {
			holder.image.setVisibility(View.INVISIBLE);
			holder.more.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Returns the size cached by the last setFriendsList call, or zero if that list was null or
	 * never set.
	 */
	public int getFriendsCount() {
		return friendsCount;
	}

	static class ViewHolder {
		@InjectView(R.id.attends_item_image)
		CircleImageView image;
		@InjectView(R.id.attends_item_follow_indicator)
		ImageView indicator;
		@InjectView(R.id.attends_item_more)
		RelativeLayout more;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
