/*
 * Binds six views of the venue details layout to the fragment's fields, and clears them again.
 * inject looks up each view by resource id in the given source, and castView converts it to the
 * type of the field it is assigned to. ButterKnife throws with the quoted field description when a
 * required view is missing, so a layout lacking any of these ids fails at injection rather than
 * later. The fragment reaches inject through ButterKnife.inject in onViewCreated, and reset
 * through ButterKnife.reset in onDestroyView.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.lanrolix.parallaxscroll.views.ParallaxListView;

public class VenueDetailsFragment$$ViewInjector<T extends VenueDetailsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.like_layout, "field 'likeLayout'");
    target.likeLayout = finder.castView(view, R.id.like_layout, "field 'likeLayout'");
    view = finder.findRequiredView(source, R.id.details_top_bar_like_btn, "field 'locationDetailsLikeBtn'");
    target.locationDetailsLikeBtn = finder.castView(view, R.id.details_top_bar_like_btn, "field 'locationDetailsLikeBtn'");
    view = finder.findRequiredView(source, R.id.details_top_share_btn, "field 'locationDetailsShareBtn'");
    target.locationDetailsShareBtn = finder.castView(view, R.id.details_top_share_btn, "field 'locationDetailsShareBtn'");
    view = finder.findRequiredView(source, R.id.location_details_title, "field 'topTitle'");
    target.topTitle = finder.castView(view, R.id.location_details_title, "field 'topTitle'");
    view = finder.findRequiredView(source, R.id.location_details_list, "field 'stickyList'");
    target.stickyList = finder.castView(view, R.id.location_details_list, "field 'stickyList'");
    view = finder.findRequiredView(source, R.id.details_top_main_menu_btn, "field 'menuBtn'");
    target.menuBtn = finder.castView(view, R.id.details_top_main_menu_btn, "field 'menuBtn'");
  }

  /**
   * Nulls every field set by inject, so the fragment holds no views between onDestroyView and the
   * next onViewCreated. Several of its callbacks that can run late check these fields for null
   * before using them.
   */
  @Override public void reset(T target) {
    target.likeLayout = null;
    target.locationDetailsLikeBtn = null;
    target.locationDetailsShareBtn = null;
    target.topTitle = null;
    target.stickyList = null;
    target.menuBtn = null;
  }
}
