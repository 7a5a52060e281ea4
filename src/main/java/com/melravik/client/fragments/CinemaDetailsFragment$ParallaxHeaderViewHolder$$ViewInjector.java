/*
 * Fills a ParallaxHeaderViewHolder's eight fields from the parallax header layout and clears them
 * again. inject takes source as the header view, not the fragment's root, finds each view by
 * resource ID, casts it to the field's type and assigns it, failing on any missing ID. The
 * fragment calls inject right after inflating the header, so every later use of the holder's
 * fields depends on it. reset nulls the same eight fields.
 */
package com.melravik.client.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class CinemaDetailsFragment$ParallaxHeaderViewHolder$$ViewInjector<T extends CinemaDetailsFragment.ParallaxHeaderViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The label passed with each lookup names the target field, so a missing or mistyped view fails
   * with a message that points at that field.
   */
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_with_pin, "field 'mapWithPin'");
    target.mapWithPin = finder.castView(view, R.id.map_with_pin, "field 'mapWithPin'");
    view = finder.findRequiredView(source, R.id.location_details_distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.location_details_distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.location_details_holder_rounded_image_view, "field 'mapCircle'");
    target.mapCircle = finder.castView(view, R.id.location_details_holder_rounded_image_view, "field 'mapCircle'");
    view = finder.findRequiredView(source, R.id.location_details_map_pin, "field 'mapPin'");
    target.mapPin = finder.castView(view, R.id.location_details_map_pin, "field 'mapPin'");
    view = finder.findRequiredView(source, R.id.location_details_location_name, "field 'cinemaName'");
    target.cinemaName = finder.castView(view, R.id.location_details_location_name, "field 'cinemaName'");
    view = finder.findRequiredView(source, R.id.location_details_like_count, "field 'cinemaLikes'");
    target.cinemaLikes = finder.castView(view, R.id.location_details_like_count, "field 'cinemaLikes'");
    view = finder.findRequiredView(source, R.id.location_details_address, "field 'cinemaAddress'");
    target.cinemaAddress = finder.castView(view, R.id.location_details_address, "field 'cinemaAddress'");
    view = finder.findRequiredView(source, R.id.location_details_like_layout, "field 'howManyLikesLayout'");
    target.howManyLikesLayout = finder.castView(view, R.id.location_details_like_layout, "field 'howManyLikesLayout'");
  }

  /**
   * Nothing in CinemaDetailsFragment calls this reset, so the holder's views stay referenced after
   * the fragment's view is destroyed.
   */
  public void reset(T target) {
    target.mapWithPin = null;
    target.distance = null;
    target.mapCircle = null;
    target.mapPin = null;
    target.cinemaName = null;
    target.cinemaLikes = null;
    target.cinemaAddress = null;
    target.howManyLikesLayout = null;
  }
}
