/*
 * Binds each view of the event details layout to the matching package-private field of an
 * EventDetailsFragment, and clears those same fields again. inject looks up every id in the given
 * source through ButterKnife's Finder, casts the view to the field's declared type and stores it.
 * reset sets the same thirty-three fields to null. The fragment calls ButterKnife.inject from
 * onViewCreated and ButterKnife.reset from onDestroyView, so the fields hold views only between
 * those two callbacks.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.makeramen.RoundedImageView;
import com.lanrolix.parallaxscroll.views.ParallaxScrollView;

/**
 * Each lookup uses findRequiredView, so every id here must exist in the inflated layout. A missing
 * id or a view of the wrong class makes inject fail instead of leaving the field null, and the
 * quoted field name in each call is the text that names the field in that failure. Fields are
 * assigned directly, which works because the fragment declares them without private and this class
 * sits in the same package.
 */
public class EventDetailsFragment$$ViewInjector<T extends com.melravik.client.fragments.EventDetailsFragment> implements ButterKnife.Injector<T> { @Override public void inject(ButterKnife.Finder finder, T target, Object source) { View view;
    // The single local view is reused for every lookup. Each pair of lines finds by id, then casts
    // and assigns, and the id passed to castView must match the one passed to findRequiredView so
    // an error names the right view.
    view = finder.findRequiredView(source, R.id.like_layout, "field 'likeLayout'");
    target.likeLayout = (RelativeLayout) finder.castView(view, R.id.like_layout, "field 'likeLayout'");
    view = finder.findRequiredView(source, R.id.event_details_attends_grid, "field 'attendsGrid'");
    target.attendsGrid = (GridView) finder.castView(view, R.id.event_details_attends_grid, "field 'attendsGrid'");
    view = finder.findRequiredView(source, R.id.new_event_details_attends_count, "field 'attendsCountText'");
    target.attendsCountText = (TextView) finder.castView(view, R.id.new_event_details_attends_count, "field 'attendsCountText'");
    view = finder.findRequiredView(source, R.id.event_details_friends_follow_count, "field 'attendsFriendsText'");
    target.attendsFriendsText = (TextView) finder.castView(view, R.id.event_details_friends_follow_count, "field 'attendsFriendsText'");
    view = finder.findRequiredView(source, R.id.event_details_desctiption, "field 'descriptionText'");
    target.descriptionText = (TextView) finder.castView(view, R.id.event_details_desctiption, "field 'descriptionText'");
    view = finder.findRequiredView(source, R.id.event_details_more_desc_btn, "field 'descMoreIcon'");
    target.descMoreIcon = (ImageView) finder.castView(view, R.id.event_details_more_desc_btn, "field 'descMoreIcon'");
    view = finder.findRequiredView(source, R.id.event_details_location_address, "field 'addressText'");
    target.addressText = (TextView) finder.castView(view, R.id.event_details_location_address, "field 'addressText'");
    view = finder.findRequiredView(source, R.id.event_details_desc_layout, "field 'descLayout'");
    target.descLayout = (RelativeLayout) finder.castView(view, R.id.event_details_desc_layout, "field 'descLayout'");
    view = finder.findRequiredView(source, R.id.event_details_map_preview, "field 'mapImage'");
    // mapImage and smallPoster are cast to RoundedImageView from the imported library, so those
    // layout elements must be that class and not a plain ImageView.
    target.mapImage = (RoundedImageView) finder.castView(view, R.id.event_details_map_preview, "field 'mapImage'");
    view = finder.findRequiredView(source, R.id.event_details_map_pin, "field 'mapPinImage'");
    target.mapPinImage = (ImageView) finder.castView(view, R.id.event_details_map_pin, "field 'mapPinImage'");
    view = finder.findRequiredView(source, R.id.event_details_location_btn, "field 'locationButton'");
    target.locationButton = (Button) finder.castView(view, R.id.event_details_location_btn, "field 'locationButton'");
    view = finder.findRequiredView(source, R.id.event_details_scroll, "field 'scroll'");
    // This is the ParallaxScrollView that the fragment later configures with its factors and its
    // alpha listener.
    target.scroll = (ParallaxScrollView) finder.castView(view, R.id.event_details_scroll, "field 'scroll'");
    view = finder.findRequiredView(source, R.id.event_details_title, "field 'titleText'");
    target.titleText = (TextView) finder.castView(view, R.id.event_details_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.event_details_main_picture, "field 'mainImage'");
    target.mainImage = (ImageView) finder.castView(view, R.id.event_details_main_picture, "field 'mainImage'");
    view = finder.findRequiredView(source, R.id.event_details_header, "field 'headerContainer'");
    // headerContainer, dividersContainer and dropShadowBottom are declared as plain View, so the
    // found view is stored without castView and any view class is accepted for these ids.
    target.headerContainer = view;
    view = finder.findRequiredView(source, R.id.event_details_header_date, "field 'dateText'");
    target.dateText = (TextView) finder.castView(view, R.id.event_details_header_date, "field 'dateText'");
    view = finder.findRequiredView(source, R.id.event_details_header_time, "field 'timeText'");
    target.timeText = (TextView) finder.castView(view, R.id.event_details_header_time, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.event_details_header_address, "field 'headerAddressText'");
    target.headerAddressText = (TextView) finder.castView(view, R.id.event_details_header_address, "field 'headerAddressText'");
    view = finder.findRequiredView(source, R.id.event_details_distance, "field 'distance'");
    target.distance = (TextView) finder.castView(view, R.id.event_details_distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.event_details_top_title, "field 'topTitle'");
    target.topTitle = (TextView) finder.castView(view, R.id.event_details_top_title, "field 'topTitle'");
    view = finder.findRequiredView(source, R.id.event_details_top_date, "field 'topDate'");
    target.topDate = (TextView) finder.castView(view, R.id.event_details_top_date, "field 'topDate'");
    view = finder.findRequiredView(source, R.id.event_details_time_arrival, "field 'uberTime'");
    target.uberTime = (TextView) finder.castView(view, R.id.event_details_time_arrival, "field 'uberTime'");
    view = finder.findRequiredView(source, R.id.event_details_small_poster, "field 'smallPoster'");
    target.smallPoster = (RoundedImageView) finder.castView(view, R.id.event_details_small_poster, "field 'smallPoster'");
    view = finder.findRequiredView(source, R.id.event_details_attend_btn, "field 'attendButton'");
    // attendButton and ticketsButton are LinearLayouts, not Buttons. The fragment walks the attend
    // layout's children to swap its icon and label.
    target.attendButton = (LinearLayout) finder.castView(view, R.id.event_details_attend_btn, "field 'attendButton'");
    view = finder.findRequiredView(source, R.id.event_details_tickets_btn, "field 'ticketsButton'");
    target.ticketsButton = (LinearLayout) finder.castView(view, R.id.event_details_tickets_btn, "field 'ticketsButton'");
    view = finder.findRequiredView(source, R.id.event_details_dividers_container, "field 'dividersContainer'");
    target.dividersContainer = view;
    view = finder.findRequiredView(source, R.id.event_details_bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = (RelativeLayout) finder.castView(view, R.id.event_details_bottom_layout, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.event_details_uber_btn, "field 'uberBtn'");
    target.uberBtn = (RelativeLayout) finder.castView(view, R.id.event_details_uber_btn, "field 'uberBtn'");
    view = finder.findRequiredView(source, R.id.event_details_main_scroll_content, "field 'mainScrollContent'");
    target.mainScrollContent = (LinearLayout) finder.castView(view, R.id.event_details_main_scroll_content, "field 'mainScrollContent'");
    view = finder.findRequiredView(source, R.id.event_details_drop_shadow_bottom, "field 'dropShadowBottom'");
    target.dropShadowBottom = view;
    view = finder.findRequiredView(source, R.id.event_details_like_btn, "field 'likeBtn'");
    target.likeBtn = (ImageView) finder.castView(view, R.id.event_details_like_btn, "field 'likeBtn'");
    view = finder.findRequiredView(source, R.id.event_details_submenu, "field 'submenu'");
    target.submenu = (ImageView) finder.castView(view, R.id.event_details_submenu, "field 'submenu'");
    view = finder.findRequiredView(source, R.id.event_details_action_bar_menu, "field 'menuBtn'");
    target.menuBtn = (ImageView) finder.castView(view, R.id.event_details_action_bar_menu, "field 'menuBtn'");
  }

  /**
   * Nulls the same fields that inject filled, in the same order, so the fragment keeps no
   * references into a destroyed view hierarchy. After this, fragment code that runs late, such as
   * network callbacks and delayed animations, finds null fields, which is why it checks them or
   * catches NullPointerException. Every field set in inject must also appear here.
   */
  @Override public void reset(T target) {
    target.likeLayout = null;
    target.attendsGrid = null;
    target.attendsCountText = null;
    target.attendsFriendsText = null;
    target.descriptionText = null;
    target.descMoreIcon = null;
    target.addressText = null;
    target.descLayout = null;
    target.mapImage = null;
    target.mapPinImage = null;
    target.locationButton = null;
    target.scroll = null;
    target.titleText = null;
    target.mainImage = null;
    target.headerContainer = null;
    target.dateText = null;
    target.timeText = null;
    target.headerAddressText = null;
    target.distance = null;
    target.topTitle = null;
    target.topDate = null;
    target.uberTime = null;
    target.smallPoster = null;
    target.attendButton = null;
    target.ticketsButton = null;
    target.dividersContainer = null;
    target.bottomLayout = null;
    target.uberBtn = null;
    target.mainScrollContent = null;
    target.dropShadowBottom = null;
    target.likeBtn = null;
    target.submenu = null;
    target.menuBtn = null;
  }
}
