/*
 * Binds the event row holder's fields to the views of an inflated row. inject first lets the ad
 * holder binder fill its own fields, then looks up each required id in source and stores the view,
 * cast to the field's type, on the target. reset mirrors this, clearing the ad fields through the
 * parent and then each row field. inject must run before the holder's fields are read, and after
 * reset they are all null.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ads.AdViewHolder$$ViewInjector;
import com.makeramen.RoundedImageView;

/**
 * Extends the ad holder binder, so one call binds both the ad views and the event row views of a
 * row holder.
 */
public class EventsAdapter_v4$ViewHolder$$ViewInjector<T extends EventsAdapter_v4.ViewHolder> extends AdViewHolder$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Binds the ad holder's fields before this row's own fields.
    super.inject(finder, target, source);

    View view;
    // Each lookup is required: findRequiredView fails with the quoted field description when the
    // id is absent from source, so a layout missing any of these ids breaks here instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.event_listing_item_title, "field 'eventTitle'");
    target.eventTitle = finder.castView(view, R.id.event_listing_item_title, "field 'eventTitle'");
    view = finder.findRequiredView(source, R.id.event_listing_hour, "field 'eventTime'");
    target.eventTime = finder.castView(view, R.id.event_listing_hour, "field 'eventTime'");
    view = finder.findRequiredView(source, R.id.event_listing_venue, "field 'eventVenue'");
    target.eventVenue = finder.castView(view, R.id.event_listing_venue, "field 'eventVenue'");
    view = finder.findRequiredView(source, R.id.event_listing_distance, "field 'eventDistance'");
    target.eventDistance = finder.castView(view, R.id.event_listing_distance, "field 'eventDistance'");
    view = finder.findRequiredView(source, R.id.event_listing_item_likes_count, "field 'eventLikesCount'");
    target.eventLikesCount = finder.castView(view, R.id.event_listing_item_likes_count, "field 'eventLikesCount'");
    view = finder.findRequiredView(source, R.id.event_listing_item_attends_count, "field 'eventAttends'");
    target.eventAttends = finder.castView(view, R.id.event_listing_item_attends_count, "field 'eventAttends'");
    view = finder.findRequiredView(source, R.id.event_listing_item_top_indicator, "field 'topIndicator'");
    target.topIndicator = finder.castView(view, R.id.event_listing_item_top_indicator, "field 'topIndicator'");
    view = finder.findRequiredView(source, R.id.event_listing_item_circle, "field 'circle'");
    target.circle = finder.castView(view, R.id.event_listing_item_circle, "field 'circle'");
    view = finder.findRequiredView(source, R.id.event_listing_item_like_indicator, "field 'likeIndicator'");
    target.likeIndicator = finder.castView(view, R.id.event_listing_item_like_indicator, "field 'likeIndicator'");
    view = finder.findRequiredView(source, R.id.event_listing_item_attend_indicator, "field 'attendIndicator'");
    target.attendIndicator = finder.castView(view, R.id.event_listing_item_attend_indicator, "field 'attendIndicator'");
    // The three friend image views are bound separately; the holder's constructor later collects
    // them, in this order, into its friendsCircles list.
    view = finder.findRequiredView(source, R.id.event_listing_item_friend1, "field 'f1'");
    target.f1 = finder.castView(view, R.id.event_listing_item_friend1, "field 'f1'");
    view = finder.findRequiredView(source, R.id.event_listing_item_friend2, "field 'f2'");
    target.f2 = finder.castView(view, R.id.event_listing_item_friend2, "field 'f2'");
    view = finder.findRequiredView(source, R.id.event_listing_item_friend3, "field 'f3'");
    target.f3 = finder.castView(view, R.id.event_listing_item_friend3, "field 'f3'");
    view = finder.findRequiredView(source, R.id.event_listing_item_friends_photos_container, "field 'friendsPhotoContainer'");
    target.friendsPhotoContainer = finder.castView(view, R.id.event_listing_item_friends_photos_container, "field 'friendsPhotoContainer'");
    // The divider and the pipe are stored as plain View fields, so no cast is needed.
    view = finder.findRequiredView(source, R.id.event_listing_item_divider, "field 'cellDivider'");
    target.cellDivider = view;
    view = finder.findRequiredView(source, R.id.event_listing_before_distance_pipe, "field 'distancePipe'");
    target.distancePipe = view;
    view = finder.findRequiredView(source, R.id.event_listing_item_normal, "field 'cellContent'");
    target.cellContent = finder.castView(view, R.id.event_listing_item_normal, "field 'cellContent'");
    view = finder.findRequiredView(source, R.id.event_listing_row, "field 'row'");
    target.row = finder.castView(view, R.id.event_listing_row, "field 'row'");
  }

  @Override public void reset(T target) {
    // Clears the ad holder's fields before the row fields, mirroring inject.
    super.reset(target);

    // Every field set in inject is cleared here, so a field added to inject needs a matching line.
    target.eventTitle = null;
    target.eventTime = null;
    target.eventVenue = null;
    target.eventDistance = null;
    target.eventLikesCount = null;
    target.eventAttends = null;
    target.topIndicator = null;
    target.circle = null;
    target.likeIndicator = null;
    target.attendIndicator = null;
    target.f1 = null;
    target.f2 = null;
    target.f3 = null;
    target.friendsPhotoContainer = null;
    target.cellDivider = null;
    target.distancePipe = null;
    target.cellContent = null;
    target.row = null;
  }
}
