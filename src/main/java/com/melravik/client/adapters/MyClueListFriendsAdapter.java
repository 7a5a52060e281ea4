/*
 * Shows a list of friends, each with a name, an avatar and a follow button, under one empty sticky
 * header. Rows reuse a ButterKnife-bound ViewHolder. The button first checks the stored access
 * token, then follows or unfollows through FollowingCommand. The icon changes at once and is put
 * back if the request fails. A successful request writes the new followed flag into the shared
 * model, refreshes the list and posts an event on the default EventBus.
 */
package com.melravik.client.adapters;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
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
import com.melravik.client.backend.command.FollowingCommand;
import com.melravik.client.backend.model.FriendModelReal_v4;
import com.melravik.client.backend.model.FriendModelReal_v4.Datum;
import com.melravik.client.data.PrefManager;
import com.melravik.client.events.FollowAttendeeOnListEvent;
import com.melravik.client.fragments.ConfirmUnfollowFragment;
import com.melravik.client.fragments.RedirectFragment;
import com.melravik.client.utils.PopupManager;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class MyClueListFriendsAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	private final LayoutInflater inflater;
	/**
	 * Shared model. add, update and the follow callbacks all change its inner list in place.
	 */
	private final FriendModelReal_v4 friends;
	
	public MyClueListFriendsAdapter(Context cntx, FriendModelReal_v4 friends) {
		inflater = (LayoutInflater) cntx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.friends = friends;
	}

	/**
	 * Appends without notifying the list view. The caller must call notifyDataSetChanged.
	 */
	public void add(Datum item){
		friends.getData().getData().add(item);
	}
	/**
	 * Unlike the events adapter there is no null check, so the model and its nested data must be
	 * set before the list asks for a count.
	 */
	public int getCount() {
		return friends.getData().getData().size();
	}

	public Datum getItem(int position) {
		return friends.getData().getData().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copies the new entries into the existing list, because the field is final and the model
	 * object is shared. The entries are copied first, so passing the same model object keeps them.
	 */
	public void update(FriendModelReal_v4 newfriends) {
		List<Datum> entries = new ArrayList<Datum>(newfriends.getData().getData());
		this.friends.getData().getData().clear();
		this.friends.getData().getData().addAll(entries);
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.mycluelist_friends_listing_item_v4, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Datum item = friends.getData().getData().get(position);
		// The avatar view is not part of the ViewHolder, so it is looked up on every bind.
		ImageView circle = (ImageView) convertView
				.findViewById(R.id.mycluelist_friend_item_circle);
		try {
			ImageLoader.getInstance().displayImage(
					item.getAvatar().getDefaultUrl(), circle);
		} catch (Exception ex) {
			ImageLoader.getInstance().displayImage(null, circle);
		}

		// The flag is captured when the row is bound. After a successful follow or unfollow,
		// notifyDataSetChanged rebinds the row, so the next click sees the new state.
		final boolean followed = item.getFollowed();

		if (followed) {
			holder.button.setImageResource(R.drawable.icon_follow_yes);
		} else {
			holder.button.setImageResource(R.drawable.icon_follow_no);
		}

		holder.friendName.setText(item.getFirstName());

		if (position == (getCount() - 1)) {
			holder.cellDivider.setVisibility(View.INVISIBLE);
		} else {
			holder.cellDivider.setVisibility(View.VISIBLE);
		}

		final ImageView btn = holder.button;
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing token reads as the default "", so an absent token and an empty one
				// both lead to the redirect.
				if (PrefManager.getInstance(v.getContext())
						.getString("accesstoken", "")
						.equalsIgnoreCase("")) {
					// no access token: redirect instead of following
					VydaActivity activity = (VydaActivity) v.getContext();
					RedirectFragment.addDetailFragment(
							activity.getSupportFragmentManager(), activity
									.getFragmentContainer());
				} else {
					followAction(followed, parent,btn,item,position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Following sends the request straight away. Unfollowing first asks for confirmation. In both
	 * cases the button icon changes before the request and is put back if the request fails.
	 */
	private void followAction(boolean followed, final View parent, final ImageView btn, final Datum item, final int position ){
		if (!followed) {
			PopupManager.showProgress(parent.getContext());
			btn.setImageResource(R.drawable.icon_follow_yes);
			FollowingCommand.post(parent.getContext(), item.getId(),
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							PopupManager.hideProgress();
							btn.setImageResource(R.drawable.icon_follow_no);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							PopupManager.hideProgress();
							// The flag is set on the item object, and that same object is written
							// back at the bound position. notifyDataSetChanged then redraws the
							// rows from the model.
							item.setFollowed(true);
							friends.getData().getData().set(position, item);
							notifyDataSetChanged();
							// Lets other subscribers on the default EventBus know that a follow
							// state changed in this list.
							EventBus.getDefault().post(
									new FollowAttendeeOnListEvent(true));
						}
					});
		} else {

			// Requires the parent's context to be a VydaActivity. No request is sent unless the
			// user confirms in ConfirmUnfollowFragment.
			final VydaActivity cntx = (VydaActivity) parent.getContext();
			ConfirmUnfollowFragment.addFragment(cntx
					.getSupportFragmentManager(), cntx
					.getFragmentContainer(), item.getFirstName(),
					new ConfirmUnfollowFragment.UnfollowListener() {
						@Override
						public void onConfirm() {
							PopupManager
									.showProgress(parent.getContext());
							// The icon shows "not followed" while the delete request runs.
							// onFailure puts the followed icon back.
							btn
									.setImageResource(R.drawable.icon_follow_no);
							FollowingCommand.delete(parent.getContext(),
									item.getId(),
									new TextHttpResponseHandler() {

										@Override
										public void onFailure(
												int statusCode,
												Header[] headers,
												String responseString,
												Throwable throwable) {
											PopupManager
													.hideProgress();
											btn
													.setImageResource(R.drawable.icon_follow_yes);
										}

										@Override
										public void onSuccess(
												int statusCode,
												Header[] headers,
												String responseString) {
											PopupManager
													.hideProgress();
											item.setFollowed(false);
											friends
													.getData()
													.getData()
													.set(position,item);
											notifyDataSetChanged();
											EventBus
													.getDefault()
													.post(new FollowAttendeeOnListEvent(
															true));
										}
									});
						}
					});
		}
	}


	/**
	 * A constant id puts all rows in one sticky group. getHeaderView gives it a blank View.
	 */
	@Override
	public long getHeaderId(final int position) {
		return 0l;
	}

	public View getHeaderView(final int position, final View convertView,
			final ViewGroup parent) {
		return new View(parent.getContext());
	}

	/**
	 * Filled by ButterKnife.inject through the generated injector. The avatar circle is not a
	 * field here and is looked up separately in getView.
	 */
	class ViewHolder {
		@InjectView(R.id.mycluelist_friend_item_title)
		TextView friendName;
		@InjectView(R.id.mycluelist_friend_item_events_count)
		TextView eventsCount;
		@InjectView(R.id.mycluelist_friend_item_events)
		TextView events;
		@InjectView(R.id.mycluelist_friend_item_button)
		ImageView button;
		@InjectView(R.id.mycluelist_friend_item_divider)
		View cellDivider;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
