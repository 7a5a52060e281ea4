/*
 * Builds a fixed list of settings rows and shows them under sticky category headers: a
 * notifications toggle, several information links and, when logged in, a logout row. prepareList
 * fills the list once, from the constructor, using the localized category titles the constructor
 * has just stored in the static fields. getView, getHeaderView and isLastInCategory then read that
 * list by position. The host passes row taps to onClick, which identifies each row by its label,
 * and the logout button bound in getView calls logout. The push_woosh preference carries the
 * toggle's saved state into the icon chosen on the next build.
 */
package com.melravik.client.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.arellomobile.android.push.PushManager;
import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.activity.SupportActivity_v4;
import com.melravik.client.activity.WebViewActivity;
import com.melravik.client.backend.command.LogoutCommand;
import com.melravik.client.backend.model.SettingsCategoryModel_v4;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.PopupManager;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.facebook.Session;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class SettingsListAdapter_v4 extends BaseAdapter implements StickyListHeadersAdapter {

	private final LayoutInflater inflater;

	private ArrayList<SettingsCategoryModel_v4> list;

	/**
	 * Static, so every adapter instance shares these titles, and each construction reassigns them
	 * from the current Context's resources.
	 */
	private static String CATEGORY_GREETING;

	private static String CATEGORY_NOTIFICATIONS;

	private static String CATEGORY_MORE;

	public SettingsListAdapter_v4(Context cntx, boolean isNotLoggedIn) {
		inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CATEGORY_GREETING = cntx.getString(R.string.settings_have_a_nice_day);
		CATEGORY_NOTIFICATIONS = cntx.getString(R.string.settings_notifications);
		CATEGORY_MORE = cntx.getString(R.string.settings_more);

		// Must run after the three titles are set, because each row model receives its category
		// title when it is created.
		prepareList(cntx, isNotLoggedIn);

	}

	private void prepareList(Context cntx, boolean isNotLoggedIn) {
		list = new ArrayList<SettingsCategoryModel_v4>();

		SettingsCategoryModel_v4 friendsUpdates;
		// The preference defaults to true, so with no saved value the friends updates row starts
		// switched on with the orange circle. The first constructor argument is the row's on
		// state, which onClick later flips.
		if (PrefManager.getInstance(cntx).getBoolean("push_woosh", true)) {
			friendsUpdates = new SettingsCategoryModel_v4(true, cntx.getResources().getString(R.string.settings_friends_updates), CATEGORY_NOTIFICATIONS, cntx.getResources()
					.getDrawable(R.drawable.icon_orange_circle));
		} else {
			friendsUpdates = new SettingsCategoryModel_v4(false, cntx.getResources().getString(R.string.settings_friends_updates), CATEGORY_NOTIFICATIONS, cntx.getResources()
					.getDrawable(R.drawable.icon_emptydot));
		}

		SettingsCategoryModel_v4 support = new SettingsCategoryModel_v4(false, cntx.getResources().getString(R.string.settings_support), CATEGORY_MORE, cntx.getResources()
				.getDrawable(R.drawable.share_menu_arrow));
		SettingsCategoryModel_v4 about = new SettingsCategoryModel_v4(false, cntx.getResources().getString(R.string.settings_about_v4), CATEGORY_MORE, cntx.getResources()
				.getDrawable(R.drawable.share_menu_arrow));
		SettingsCategoryModel_v4 specialThanks = new SettingsCategoryModel_v4(false, cntx.getResources().getString(R.string.settings_special_thanks), CATEGORY_MORE, cntx
				.getResources().getDrawable(R.drawable.share_menu_arrow));
		SettingsCategoryModel_v4 privacy = new SettingsCategoryModel_v4(false, cntx.getResources().getString(R.string.settings_privacy), CATEGORY_MORE, cntx.getResources()
				.getDrawable(R.drawable.share_menu_arrow));
		SettingsCategoryModel_v4 terms = new SettingsCategoryModel_v4(false, cntx.getResources().getString(R.string.settings_terms), CATEGORY_MORE, cntx.getResources()
				.getDrawable(R.drawable.share_menu_arrow));
		// The greeting row carries the LOGIN_v4 label, but getView hides its normal content and
		// shows only the logout button.
		SettingsCategoryModel_v4 logout = new SettingsCategoryModel_v4(false, cntx.getResources().getString(R.string.LOGIN_v4), CATEGORY_GREETING, cntx.getResources().getDrawable(
				R.drawable.share_menu_arrow));

		// Order matters: rows of one category must be adjacent, because isLastInCategory compares
		// neighbours and the sticky list groups consecutive positions by header id. Terms is added
		// before privacy, so the display order differs from the creation order above.
		list.add(friendsUpdates);
		list.add(support);
		list.add(about);
		list.add(terms);
		list.add(privacy);
		list.add(specialThanks);

		// The greeting row is added only for a logged-in user, and it is always the last row.
		if (!isNotLoggedIn) {
			list.add(logout);
		}

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final Context cntx = parent.getContext();
		final ViewHolder viewHolder;
		// A new row is inflated and its holder stored as the tag, while a recycled row reuses its
		// holder. Every view property below must therefore be set on both paths.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.settings_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textInItem.setText(list.get(position).getText());
		viewHolder.imageInItem.setImageDrawable(list.get(position).getDrawable());

		// Hides the divider under a category's last row. For example, position 0 (notifications)
		// is followed by a row of the more category, so its divider is invisible.
		if (isLastInCategory(position)) {
			viewHolder.dividerInItem.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.dividerInItem.setVisibility(View.VISIBLE);
		}

		// Login state is read from PrefManager at bind time, not from the flag given to the
		// constructor. Only a greeting row shows the button, and only when the user is logged in.
		if (PrefManager.getInstance(cntx).isNotLoggedIn() && list.get(position).getCategory().equalsIgnoreCase(CATEGORY_GREETING)) {
			viewHolder.logoutBtn.setVisibility(View.GONE);
		} else if (!PrefManager.getInstance(cntx).isNotLoggedIn() && list.get(position).getCategory().equalsIgnoreCase(CATEGORY_GREETING)) {
			viewHolder.logoutBtn.setVisibility(View.VISIBLE);
			// The listener is reattached on every bind so it uses the current row's Context;
			// logout later casts that Context to an Activity.
			viewHolder.logoutBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					logout(cntx);
					PrefManager.getInstance(cntx).setBoolean("reloadSatellite", true);
				}
			});
		} else {
			viewHolder.logoutBtn.setVisibility(View.GONE);
		}

		// Greeting rows hide the regular text and icon block, leaving the logout button as the
		// row's only visible content.
		if (list.get(position).getCategory().equalsIgnoreCase(CATEGORY_GREETING)) {
			viewHolder.listItem.setVisibility(View.GONE);
		} else {
			viewHolder.listItem.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	/**
	 * A row is last in its category if it is the final row or the next row has a different
	 * category title, compared ignoring case. For example, with all seven rows, positions 0, 5 and
	 * 6 return true.
	 */
	private boolean isLastInCategory(int pos) {
		if (pos == list.size() - 1) {
			return true;
		} else {
			if (list.get(pos).getCategory().equalsIgnoreCase(list.get(pos + 1).getCategory())) {
				return false;
			} else {
				return true;
			}
		}
	}

	class ViewHolder {
		@InjectView(R.id.settings_item_text_view)
		TextView textInItem;
		@InjectView(R.id.settings_item_image_view)
		ImageView imageInItem;
		@InjectView(R.id.settings_item_divider_view)
		View dividerInItem;
		@InjectView(R.id.settings_item_root_layout)
		LinearLayout containerItem;
		@InjectView(R.id.settings_item_content)
		RelativeLayout listItem;
		@InjectView(R.id.settings_logout_btn)
		Button logoutBtn;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final Context cntx = parent.getContext();
		final HeaderViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.settings_header_item, parent, false);
			viewHolder = new HeaderViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}

		viewHolder.textInHeader.setText(list.get(position).getCategory());

		// setPadding takes pixels, so the greeting header gets 10 px on top and the other headers
		// 30 px above and below.
		if (list.get(position).getCategory().equalsIgnoreCase(CATEGORY_GREETING)) {
			viewHolder.containerHeader.setPadding(0, 10, 0, 0);
		} else {
			viewHolder.containerHeader.setPadding(0, 30, 0, 30);
		}

		// Compares the text just set with the greeting title, so a logged-out user never sees the
		// greeting header.
		if (PrefManager.getInstance(cntx).isNotLoggedIn() && viewHolder.textInHeader.getText().toString().equalsIgnoreCase(CATEGORY_GREETING)) {
			viewHolder.containerHeader.setVisibility(View.GONE);
		} else {
			viewHolder.containerHeader.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	// Items are grouped under a header by the first character of their category name
	@Override
	public long getHeaderId(int position) {
		return list.get(position).getCategory().charAt(0);
	}

	class HeaderViewHolder {
		@InjectView(R.id.settings_header_item_text_view)
		TextView textInHeader;
		@InjectView(R.id.settings_header_root_layout)
		RelativeLayout containerHeader;

		HeaderViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * The host calls this for a tapped row. Each branch compares the row's label with a localized
	 * string, ignoring case, so rows are recognised by their text. The four web pages all open
	 * WebViewActivity with a title and a URL taken from DataContext.
	 */
	public void onClick(Context cntx, View v, int position) {
		if (list.get(position).getText().equalsIgnoreCase(cntx.getString(R.string.settings_support))) {
			cntx.startActivity(new Intent(cntx, SupportActivity_v4.class));
		}

		if (list.get(position).getText().equalsIgnoreCase(cntx.getString(R.string.settings_terms))) {
			Intent intent = new Intent(cntx, WebViewActivity.class);
			intent.putExtra("webViewTitle", cntx.getResources().getString(R.string.settings_terms));
			intent.putExtra("webViewUrl", DataContext.getInstance(cntx).getTerms());
			cntx.startActivity(intent);
		}

		if (list.get(position).getText().equalsIgnoreCase(cntx.getString(R.string.settings_privacy))) {
			Intent intent = new Intent(cntx, WebViewActivity.class);
			intent.putExtra("webViewTitle", cntx.getResources().getString(R.string.settings_privacy));
			intent.putExtra("webViewUrl", DataContext.getInstance(cntx).getPrivacy());
			cntx.startActivity(intent);
		}

		if (list.get(position).getText().equalsIgnoreCase(cntx.getString(R.string.settings_about_v4))) {
			Intent intent = new Intent(cntx, WebViewActivity.class);
			intent.putExtra("webViewTitle", cntx.getResources().getString(R.string.settings_about_v4));
			intent.putExtra("webViewUrl", DataContext.getInstance(cntx).getAbout());
			cntx.startActivity(intent);
		}
		if (list.get(position).getText().equalsIgnoreCase(cntx.getResources().getString(R.string.settings_special_thanks))) {
			Intent intent = new Intent(cntx, WebViewActivity.class);
			intent.putExtra("webViewTitle", cntx.getResources().getString(R.string.settings_special_thanks));
			intent.putExtra("webViewUrl", DataContext.getInstance(cntx).getThanks());
			cntx.startActivity(intent);
		}

		// Flips the notifications toggle, using the row's clicked flag as its current state. The
		// push call and the preference write share one try block, so if the call throws, the
		// preference stays unchanged while the row's state and icon still flip. Nothing here
		// redraws the list, so the host must refresh it.
		if (list.get(position).getText().equalsIgnoreCase(cntx.getString(R.string.settings_friends_updates))) {
			if (list.get(position).isClicked()) {
				try {
					PushManager.getInstance(cntx).unregisterForPushNotifications();
					PrefManager.getInstance(cntx).setBoolean("push_woosh", false);
				} catch (Exception e) {
				}
				list.get(position).setClicked(false);
				list.get(position).setDrawable(cntx.getResources().getDrawable(R.drawable.icon_emptydot));
			} else {
				try {
					PushManager.getInstance(cntx).registerForPushNotifications();
					PrefManager.getInstance(cntx).setBoolean("push_woosh", true);
				} catch (Exception e) {
				}
				list.get(position).setClicked(true);
				list.get(position).setDrawable(cntx.getResources().getDrawable(R.drawable.icon_orange_circle));
			}
		}
	}

	/**
	 * cntx must be an Activity because it is cast and finished. The backend's session is ended on
	 * both paths; a Facebook login also closes the Facebook session. Success and failure alike clear
	 * user data and interests and return to the main activity with CLEAR_TOP.
	 */
	private void logout(final Context cntx) {
		// Read before logOut() removes it; sent as "" when there is none.
		String accessToken = PrefManager.getInstance(cntx).getString("accesstoken", "");
		// Sets the same reloadSatellite flag that the button's listener sets again after this
		// method returns.
		PrefManager.getInstance(cntx).setBoolean("reloadSatellite", true);
		PrefManager.getInstance(cntx).logOut();
		if (PrefManager.getInstance(cntx).isLoggedInWithFB()) {
			PrefManager.getInstance(cntx).setBoolean("logged_fb", false);
			Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				session.closeAndClearTokenInformation();
			}
		}
		// The progress popup shown here is hidden only in onFailure, which both callbacks reach.
		PopupManager.showProgress(cntx);
		// The request carries the saved token and the language code from resources.
		LogoutCommand.get(cntx, accessToken, cntx.getString(R.string.language), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The app is a guest's again whatever the answer, so both end alike.
				onFailure(statusCode, headers, responseString, null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Clears cached user data and interests before the main activity is started.
				// CLEAR_TOP removes any activities above it, and finish closes the calling
				// Activity.
				PopupManager.hideProgress();
				DataContext.getInstance(cntx).setUserData(null);
				DataContext.getInstance(cntx).setUserInterests(null);
				Intent i = new Intent(cntx, SatteliteMainActivity_v4.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				cntx.startActivity(i);
				((Activity) cntx).finish();
			}
		});
	}

}
