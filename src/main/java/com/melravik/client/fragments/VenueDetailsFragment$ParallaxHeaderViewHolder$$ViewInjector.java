/*
 * Binds the eight views of the parallax header layout into a ParallaxHeaderViewHolder, and clears
 * them again. The fragment inflates that header on its own, outside its main layout, and passes
 * the inflated header as source to ButterKnife.inject together with the holder, so every lookup
 * here searches only the header. Each view is required: a missing id makes ButterKnife throw with
 * the field description in the message. castView returns the type of the field it is assigned to,
 * so each view in the layout must match its field's class.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.SizeChangeNotifyingTextView;

public class VenueDetailsFragment$ParallaxHeaderViewHolder$$ViewInjector<T extends VenueDetailsFragment.ParallaxHeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_with_pin, "field 'mapWithPin'");
    target.mapWithPin = finder.castView(view, R.id.map_with_pin, "field 'mapWithPin'");
    view = finder.findRequiredView(source, R.id.location_details_distance, "field 'locationDetailsDistance'");
    target.locationDetailsDistance = finder.castView(view, R.id.location_details_distance, "field 'locationDetailsDistance'");
    view = finder.findRequiredView(source, R.id.location_details_holder_rounded_image_view, "field 'locationDetailsHolderRoundedImageView'");
    target.locationDetailsHolderRoundedImageView = finder.castView(view, R.id.location_details_holder_rounded_image_view, "field 'locationDetailsHolderRoundedImageView'");
    view = finder.findRequiredView(source, R.id.location_details_map_pin, "field 'mapPin'");
    target.mapPin = finder.castView(view, R.id.location_details_map_pin, "field 'mapPin'");
    // The holder's name field is a SizeChangeNotifyingTextView, so the view with this id must be
    // that class or a subclass of it; a plain TextView would fail the cast.
    view = finder.findRequiredView(source, R.id.location_details_location_name, "field 'locationDetailsLocationTitle'");
    target.locationDetailsLocationTitle = finder.castView(view, R.id.location_details_location_name, "field 'locationDetailsLocationTitle'");
    view = finder.findRequiredView(source, R.id.location_details_like_count, "field 'locationDetailsLikesCount'");
    target.locationDetailsLikesCount = finder.castView(view, R.id.location_details_like_count, "field 'locationDetailsLikesCount'");
    view = finder.findRequiredView(source, R.id.location_details_address, "field 'locationDetailsLocationAddress'");
    target.locationDetailsLocationAddress = finder.castView(view, R.id.location_details_address, "field 'locationDetailsLocationAddress'");
    view = finder.findRequiredView(source, R.id.location_details_like_layout, "field 'locationDetailsLikeLayout'");
    target.locationDetailsLikeLayout = finder.castView(view, R.id.location_details_like_layout, "field 'locationDetailsLikeLayout'");
  }

  /**
   * Sets all eight holder fields back to null, the inverse of inject. After this, the holder must
   * be injected again before any of its views are used.
   */
  @Override public void reset(T target) {
    target.mapWithPin = null;
    target.locationDetailsDistance = null;
    target.locationDetailsHolderRoundedImageView = null;
    target.mapPin = null;
    target.locationDetailsLocationTitle = null;
    target.locationDetailsLikesCount = null;
    target.locationDetailsLocationAddress = null;
    target.locationDetailsLikeLayout = null;
  }
}
