/*
 * Binds the activity's six view fields to views found by id in the given source, and later clears
 * them. inject looks up each id with findRequiredView, which fails with the quoted field
 * description when a view is missing, then casts each view to its field's type. backButton stays a
 * plain View and needs no cast. reset nulls every field so the activity no longer holds the views.
 */
package com.melravik.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.makeramen.RoundedImageView;

public class MyProfilePictureManagement_v4$$ViewInjector<T extends MyProfilePictureManagement_v4> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.my_profile_picture_management_back_btn, "field 'backButton'");
    target.backButton = view;
    // castView checks the found view against the field's type and names the field in its error
    // when the widget is of another kind.
    view = (View) finder.findRequiredView(source, R.id.my_profile_picture_management_image, "field 'profileImage'");
    target.profileImage = (RoundedImageView) finder.castView(view, R.id.my_profile_picture_management_image, "field 'profileImage'");
    view = (View) finder.findRequiredView(source, R.id.my_profile_picture_management_camera, "field 'cameraButton'");
    target.cameraButton = (LinearLayout) finder.castView(view, R.id.my_profile_picture_management_camera, "field 'cameraButton'");
    view = (View) finder.findRequiredView(source, R.id.my_profile_picture_management_gallery, "field 'galleryButton'");
    target.galleryButton = (LinearLayout) finder.castView(view, R.id.my_profile_picture_management_gallery, "field 'galleryButton'");
    view = (View) finder.findRequiredView(source, R.id.my_profile_picture_management_delete, "field 'deleteButton'");
    target.deleteButton = (LinearLayout) finder.castView(view, R.id.my_profile_picture_management_delete, "field 'deleteButton'");
    view = (View) finder.findRequiredView(source, R.id.my_profile_picture_management_save_button, "field 'uploadButton'");
    target.uploadButton = (Button) finder.castView(view, R.id.my_profile_picture_management_save_button, "field 'uploadButton'");
  }

  /**
   * Clears the same six fields that inject filled.
   */
  @Override public void reset(final T target) {
    target.backButton = null;
    target.profileImage = null;
    target.cameraButton = null;
    target.galleryButton = null;
    target.deleteButton = null;
    target.uploadButton = null;
  }
}
