/*
 * Binds the venue row's views to the fields of a VenuesAdapter_v4.ViewHolder, layered on the ad
 * fields bound by the parent injector. ButterKnife.inject in AdViewHolder's constructor reaches
 * inject with the inflated row as source. inject runs super first so the ad fields are set, then
 * looks up each venue view by its id, and reset undoes both in the same layering.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ads.AdViewHolder$$ViewInjector;

public class VenuesAdapter_v4$ViewHolder$$ViewInjector<T extends VenuesAdapter_v4.ViewHolder> extends AdViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source); // the ad row's fields
    View view;
    // Each venue view is required, unlike the optional ad views: findRequiredView fails with the
    // quoted field description if venue_list_item lacks the id.
    view = finder.findRequiredView(source, R.id.venues_list_item_venue_name, "field 'nameOfVenue'");
    target.nameOfVenue = finder.castView(view, R.id.venues_list_item_venue_name, "field 'nameOfVenue'");
    view = finder.findRequiredView(source, R.id.venues_list_item_distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.venues_list_item_distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.venue_list_friends_nr_text_view, "field 'friends'");
    target.friends = finder.castView(view, R.id.venue_list_friends_nr_text_view, "field 'friends'");
    view = finder.findRequiredView(source, R.id.venue_list_likes_nr_text_view, "field 'likes'");
    target.likes = finder.castView(view, R.id.venue_list_likes_nr_text_view, "field 'likes'");
    view = finder.findRequiredView(source, R.id.venue_list_item_pin_number, "field 'pinNr'");
    target.pinNr = finder.castView(view, R.id.venue_list_item_pin_number, "field 'pinNr'");
    view = finder.findRequiredView(source, R.id.cinema_list_item_icon_map, "field 'pin'");
    target.pin = finder.castView(view, R.id.cinema_list_item_icon_map, "field 'pin'");
    view = finder.findRequiredView(source, R.id.venues_list_item_content, "field 'rightlayout'");
    target.rightlayout = finder.castView(view, R.id.venues_list_item_content, "field 'rightlayout'");
    view = finder.findRequiredView(source, R.id.venue_list_item_divider, "field 'divider'");
    // divider is held as a plain View, so it is stored without a cast.
    target.divider = view;
  }

  /**
   * The ad fields are cleared through super, then the venue fields, so the holder no longer refers
   * to the row's views.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.nameOfVenue = null;
    target.distance = null;
    target.friends = null;
    target.likes = null;
    target.pinNr = null;
    target.pin = null;
    target.rightlayout = null;
    target.divider = null;
  }
}
