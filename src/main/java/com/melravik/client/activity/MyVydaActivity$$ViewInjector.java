/*
 * Binds a MyVydaActivity's view fields to views from its layout and releases them again, following
 * ButterKnife's generated injector contract. inject looks up each layout id through the Finder and
 * casts the found view to the field's type. reset nulls the same fields, so the target no longer
 * holds those views.
 */
package com.melravik.client.activity;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class MyVydaActivity$$ViewInjector<T extends com.melravik.client.activity.MyVydaActivity> implements ButterKnife.Injector<T> {
  /**
   * Clears exactly the fields that inject sets, no more and no fewer.
   */
  @Override public void reset(T target) {
    target.yourProfile = null;
    target.titleName = null;
    target.profileName = null;
    target.drawerLayout = null;
    target.fragmentViewPager = null;
    target.buttonsContainer = null;
    target.panel = null;
    target.profilePic = null;
    target.userTopPic = null;
    target.separator = null;
    target.avatarContainer = null;
  }

  /**
   * Every lookup uses findRequiredView, so a layout without any one of these ids makes inject fail
   * rather than leave a field null. The quoted string names the field in that failure.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.yourProfile = finder.castView(finder.findRequiredView(source, R.id.my_vyda_your_profile, "field 'yourProfile'"), R.id.my_vyda_your_profile, "field 'yourProfile'");
    target.titleName = finder.castView(finder.findRequiredView(source, R.id.vyda_action_bar_title, "field 'titleName'"), R.id.vyda_action_bar_title, "field 'titleName'");
    target.profileName = finder.castView(finder.findRequiredView(source, R.id.my_vyda_profile_name, "field 'profileName'"), R.id.my_vyda_profile_name, "field 'profileName'");
    target.drawerLayout = finder.castView(finder.findRequiredView(source, R.id.my_vyda_drawer, "field 'drawerLayout'"), R.id.my_vyda_drawer, "field 'drawerLayout'");
    target.fragmentViewPager = finder.castView(finder.findRequiredView(source, R.id.my_vyda_view_pager, "field 'fragmentViewPager'"), R.id.my_vyda_view_pager, "field 'fragmentViewPager'");
    target.buttonsContainer = finder.castView(finder.findRequiredView(source, R.id.my_vyda_buttons_container, "field 'buttonsContainer'"), R.id.my_vyda_buttons_container, "field 'buttonsContainer'");
    target.panel = finder.castView(finder.findRequiredView(source, R.id.my_vyda_panel, "field 'panel'"), R.id.my_vyda_panel, "field 'panel'");
    target.profilePic = finder.castView(finder.findRequiredView(source, R.id.my_vyda_profile_pic, "field 'profilePic'"), R.id.my_vyda_profile_pic, "field 'profilePic'");
    target.userTopPic = finder.castView(finder.findRequiredView(source, R.id.vyda_action_bar_profile_pic, "field 'userTopPic'"), R.id.vyda_action_bar_profile_pic, "field 'userTopPic'");
    // separator is declared as a plain View, so the found view is assigned directly without the
    // castView step.
    target.separator = finder.findRequiredView(source, R.id.my_vyda_separator, "field 'separator'");
    target.avatarContainer = finder.castView(finder.findRequiredView(source, R.id.avatar_container, "field 'avatarContainer'"), R.id.avatar_container, "field 'avatarContainer'");
  }
}
