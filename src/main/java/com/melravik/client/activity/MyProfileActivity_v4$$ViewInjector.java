/*
 * Wires the views of the profile screen into the fields of MyProfileActivity_v4 and clears them
 * again. inject looks up each required view by resource id in the given source, casts it to the
 * field's declared type and assigns it. reset nulls the same thirteen fields. inject has to run
 * after the activity's layout is set, because every lookup depends on those ids being present in
 * it.
 */
package com.melravik.client.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.makeramen.RoundedImageView;

/**
 * Generic over the activity type, so subclasses of MyProfileActivity_v4 can reuse the same
 * bindings. The fields are assigned directly, so they must stay visible to this class and cannot
 * be private.
 */
public class MyProfileActivity_v4$$ViewInjector<T extends MyProfileActivity_v4> implements ButterKnife.Injector<T> {
  /**
   * Each pair first finds the view, which fails at once through ButterKnife when the id is absent,
   * and then casts it. The quoted field name appears only in the resulting error message. The
   * local view variable is reused for every lookup.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_profile_image, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.my_profile_image, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.my_profile_drawer_layout, "field 'background'");
    target.background = finder.castView(view, R.id.my_profile_drawer_layout, "field 'background'");
    view = finder.findRequiredView(source, R.id.my_profile_interests_container, "field 'interestsContainer'");
    target.interestsContainer = finder.castView(view, R.id.my_profile_interests_container, "field 'interestsContainer'");
    view = finder.findRequiredView(source, R.id.my_profile_user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.my_profile_user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.my_profile_user_last_name, "field 'userLastName'");
    target.userLastName = finder.castView(view, R.id.my_profile_user_last_name, "field 'userLastName'");
    view = finder.findRequiredView(source, R.id.my_profile_user_email, "field 'userEmail'");
    target.userEmail = finder.castView(view, R.id.my_profile_user_email, "field 'userEmail'");
    view = finder.findRequiredView(source, R.id.my_profile_user_date_of_birth, "field 'dateOfBirth'");
    target.dateOfBirth = finder.castView(view, R.id.my_profile_user_date_of_birth, "field 'dateOfBirth'");
    view = finder.findRequiredView(source, R.id.my_profile_change_password_button, "field 'changePassword'");
    target.changePassword = finder.castView(view, R.id.my_profile_change_password_button, "field 'changePassword'");
    view = finder.findRequiredView(source, R.id.my_profile_interest_button, "field 'interests'");
    target.interests = finder.castView(view, R.id.my_profile_interest_button, "field 'interests'");
    view = finder.findRequiredView(source, R.id.my_profile_save_button, "field 'saveChanges'");
    target.saveChanges = finder.castView(view, R.id.my_profile_save_button, "field 'saveChanges'");
    view = finder.findRequiredView(source, R.id.my_profile_scroll_view, "field 'scroll'");
    target.scroll = finder.castView(view, R.id.my_profile_scroll_view, "field 'scroll'");
    // The back control is bound from the id mycluelist_back rather than a my_profile id, so that
    // id must exist in this screen's layout.
    view = finder.findRequiredView(source, R.id.mycluelist_back, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.mycluelist_back, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.my_profile_gender_dropdown, "field 'genderDropdown'");
    target.genderDropdown = finder.castView(view, R.id.my_profile_gender_dropdown, "field 'genderDropdown'");
  }

  /**
   * Drops every reference that inject bound, so the views can be released. The fields are null
   * afterwards and must not be used until inject runs again.
   */
  @Override public void reset(T target) {
    target.profileImage = null;
    target.background = null;
    target.interestsContainer = null;
    target.userName = null;
    target.userLastName = null;
    target.userEmail = null;
    target.dateOfBirth = null;
    target.changePassword = null;
    target.interests = null;
    target.saveChanges = null;
    target.scroll = null;
    target.backButton = null;
    target.genderDropdown = null;
  }
}
