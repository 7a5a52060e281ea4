/*
 * Binds the views of FriendDetailsFragment's layout to its package-visible fields and later clears
 * them. inject looks up each view by resource id in source through the ButterKnife Finder, then
 * casts it to the field's type. findRequiredView fails with the quoted field description if the id
 * is missing, and castView fails the same way if the view has the wrong type. reset sets the same
 * ten fields back to null. The fragment's ButterKnife.inject and ButterKnife.reset calls are what
 * run these two methods.
 */
package com.melravik.client.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.SlidingUpPanelLayout_v4;
import com.makeramen.RoundedImageView;

public class FriendDetailsFragment$$ViewInjector<T extends FriendDetailsFragment> implements ButterKnife.Injector<T> {
  /**
   * The single view local is reused for every lookup. The title and menu ids are shared action-bar
   * ids rather than friend_details ones, so the fragment's layout must contain that bar or the
   * lookup fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_details_panel, "field 'panel'");
    target.panel = (SlidingUpPanelLayout_v4) finder.castView(view, R.id.friend_details_panel, "field 'panel'");
    view = finder.findRequiredView(source, R.id.friend_details_main_layout, "field 'rootLayout'");
    target.rootLayout = (RelativeLayout) finder.castView(view, R.id.friend_details_main_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.vyda_action_bar_title, "field 'titleName'");
    target.titleName = (TextView) finder.castView(view, R.id.vyda_action_bar_title, "field 'titleName'");
    view = finder.findRequiredView(source, R.id.friend_details_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.friend_details_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.friend_details_action_bar_profile_pic, "field 'userTopPic'");
    target.userTopPic = (RoundedImageView) finder.castView(view, R.id.friend_details_action_bar_profile_pic, "field 'userTopPic'");
    view = finder.findRequiredView(source, R.id.friend_details_follow_button, "field 'followButton'");
    target.followButton = (ImageView) finder.castView(view, R.id.friend_details_follow_button, "field 'followButton'");
    view = finder.findRequiredView(source, R.id.friend_details_profile_pic, "field 'profilePic'");
    target.profilePic = (RoundedImageView) finder.castView(view, R.id.friend_details_profile_pic, "field 'profilePic'");
    view = finder.findRequiredView(source, R.id.friend_details_buttons_container, "field 'buttonsContainer'");
    target.buttonsContainer = (LinearLayout) finder.castView(view, R.id.friend_details_buttons_container, "field 'buttonsContainer'");
    view = finder.findRequiredView(source, R.id.friend_details_view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.friend_details_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.vyda_action_bar_menu_image, "field 'menuBtn'");
    target.menuBtn = (ImageView) finder.castView(view, R.id.vyda_action_bar_menu_image, "field 'menuBtn'");
  }

  /**
   * Nulls exactly the fields inject sets, so the fragment keeps no views after reset; a field
   * added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.panel = null;
    target.rootLayout = null;
    target.titleName = null;
    target.name = null;
    target.userTopPic = null;
    target.followButton = null;
    target.profilePic = null;
    target.buttonsContainer = null;
    target.viewPager = null;
    target.menuBtn = null;
  }
}
