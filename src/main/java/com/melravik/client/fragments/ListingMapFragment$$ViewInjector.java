/*
 * Binds the views of a ListingMapFragment's layout to that fragment's fields. inject looks up
 * fourteen view ids in the source through the Finder, casts each view to its field's type and
 * stores it. reset clears the same fourteen fields.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class ListingMapFragment$$ViewInjector<T extends ListingMapFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails rather than returning null when the id is absent from the
   * source. The quoted "field '...'" text names the field that failed, for the error message. So
   * after inject returns, every listed field holds a view of the declared type.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each binding is a pair of steps: find the view by id, then cast it through the Finder so a
    // wrong view type is reported with the same field description.
    view = finder.findRequiredView(source, R.id.listing_map_close_btn, "field 'closeBtn'");
    target.closeBtn = (ImageView) finder.castView(view, R.id.listing_map_close_btn, "field 'closeBtn'");
    view = finder.findRequiredView(source, R.id.listing_map_title, "field 'header'");
    target.header = (TextView) finder.castView(view, R.id.listing_map_title, "field 'header'");
    view = finder.findRequiredView(source, R.id.listing_map_bottom_venue_info, "field 'venueDetails'");
    target.venueDetails = (RelativeLayout) finder.castView(view, R.id.listing_map_bottom_venue_info, "field 'venueDetails'");
    view = finder.findRequiredView(source, R.id.listing_map_bottom_cinema_info, "field 'cinemaDetails'");
    target.cinemaDetails = (RelativeLayout) finder.castView(view, R.id.listing_map_bottom_cinema_info, "field 'cinemaDetails'");
    view = finder.findRequiredView(source, R.id.listing_map_bottom_venue_info_not_chosen, "field 'choosePin'");
    target.choosePin = (TextView) finder.castView(view, R.id.listing_map_bottom_venue_info_not_chosen, "field 'choosePin'");
    // The venue and cinema detail rows are looked up in the same source as the map header, so the
    // fragment's layout must contain all of these ids at once.
    view = finder.findRequiredView(source, R.id.venues_list_item_venue_name, "field 'nameOfVenue'");
    target.nameOfVenue = (TextView) finder.castView(view, R.id.venues_list_item_venue_name, "field 'nameOfVenue'");
    view = finder.findRequiredView(source, R.id.venues_list_item_distance, "field 'distance'");
    target.distance = (TextView) finder.castView(view, R.id.venues_list_item_distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.venue_list_friends_nr_text_view, "field 'friends'");
    target.friends = (TextView) finder.castView(view, R.id.venue_list_friends_nr_text_view, "field 'friends'");
    view = finder.findRequiredView(source, R.id.venue_list_likes_nr_text_view, "field 'likes'");
    target.likes = (TextView) finder.castView(view, R.id.venue_list_likes_nr_text_view, "field 'likes'");
    view = finder.findRequiredView(source, R.id.cinema_list_item_icon_map, "field 'pin'");
    target.pin = (ImageView) finder.castView(view, R.id.cinema_list_item_icon_map, "field 'pin'");
    view = finder.findRequiredView(source, R.id.venues_list_item_content, "field 'rightlayout'");
    target.rightlayout = (RelativeLayout) finder.castView(view, R.id.venues_list_item_content, "field 'rightlayout'");
    view = finder.findRequiredView(source, R.id.cinema_list_item_cinema_name, "field 'nameOfKino'");
    target.nameOfKino = (TextView) finder.castView(view, R.id.cinema_list_item_cinema_name, "field 'nameOfKino'");
    view = finder.findRequiredView(source, R.id.cinema_list_item_cinema_address, "field 'address'");
    target.address = (TextView) finder.castView(view, R.id.cinema_list_item_cinema_address, "field 'address'");
    view = finder.findRequiredView(source, R.id.cinema_list_item_distance, "field 'distanceCinema'");
    target.distanceCinema = (TextView) finder.castView(view, R.id.cinema_list_item_distance, "field 'distanceCinema'");
  }

  /**
   * Sets every field that inject filled back to null, so the target holds no views once this runs.
   * Reading any of these fields after reset gives null.
   */
  @Override public void reset(T target) {
    target.closeBtn = null;
    target.header = null;
    target.venueDetails = null;
    target.cinemaDetails = null;
    target.choosePin = null;
    target.nameOfVenue = null;
    target.distance = null;
    target.friends = null;
    target.likes = null;
    target.pin = null;
    target.rightlayout = null;
    target.nameOfKino = null;
    target.address = null;
    target.distanceCinema = null;
  }
}
