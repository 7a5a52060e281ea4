/*
 * Binds the event row's views into the adapter's ViewHolder. It looks up each view by its resource
 * ID in the inflated row, casts it to the field's declared type and stores it on the holder. The
 * reset method clears the same fields. Together they give the holder its widgets once, so the
 * adapter can reach them without searching the row again.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.makeramen.RoundedImageView;

/**
 * Works for ViewHolder or any subclass of it, so each assignment goes straight to the holder's
 * package-visible fields.
 */
public class MyClueListEventsAdapter$ViewHolder$$ViewInjector<T extends MyClueListEventsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * ButterKnife.inject in the ViewHolder constructor calls this with the row view as source.
   * findRequiredView fails with an error naming the field if the ID is not in the layout. castView
   * fails with a similar error if the view is the wrong widget type. A layout missing any of these
   * IDs therefore stops construction of the holder rather than leaving a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_title, "field 'eventTitle'");
    target.eventTitle = (TextView) finder.castView(view, R.id.mycluelist_event_item_title, "field 'eventTitle'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_day, "field 'eventDay'");
    target.eventDay = (TextView) finder.castView(view, R.id.mycluelist_event_item_day, "field 'eventDay'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_month, "field 'eventMonth'");
    target.eventMonth = (TextView) finder.castView(view, R.id.mycluelist_event_item_month, "field 'eventMonth'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_time, "field 'eventTime'");
    target.eventTime = (TextView) finder.castView(view, R.id.mycluelist_event_item_time, "field 'eventTime'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_category, "field 'eventCategory'");
    target.eventCategory = (ImageView) finder.castView(view, R.id.mycluelist_event_item_category, "field 'eventCategory'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_attends_count, "field 'eventAttendsCount'");
    target.eventAttendsCount = (TextView) finder.castView(view, R.id.mycluelist_event_item_attends_count, "field 'eventAttendsCount'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_likes_count, "field 'eventLikeCount'");
    target.eventLikeCount = (TextView) finder.castView(view, R.id.mycluelist_event_item_likes_count, "field 'eventLikeCount'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_place, "field 'eventPlace'");
    target.eventPlace = (TextView) finder.castView(view, R.id.mycluelist_event_item_place, "field 'eventPlace'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_circle, "field 'circle'");
    target.circle = (RoundedImageView) finder.castView(view, R.id.mycluelist_event_item_circle, "field 'circle'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_listing_item_top_indicator, "field 'topIndicator'");
    target.topIndicator = (ImageView) finder.castView(view, R.id.mycluelist_event_listing_item_top_indicator, "field 'topIndicator'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_listing_item_like_indicator, "field 'likeIndicator'");
    target.likeIndicator = (ImageView) finder.castView(view, R.id.mycluelist_event_listing_item_like_indicator, "field 'likeIndicator'");
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_listing_item_attend_indicator, "field 'attendIndicator'");
    target.attendIndicator = (ImageView) finder.castView(view, R.id.mycluelist_event_listing_item_attend_indicator, "field 'attendIndicator'");
    // The three dividers are typed as plain View, so they skip the cast and are stored as found.
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_divider1, "field 'textDivider'");
    target.textDivider = view;
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_divider2, "field 'textDivider2'");
    target.textDivider2 = view;
    view = (View) finder.findRequiredView(source, R.id.mycluelist_event_item_divider, "field 'cellDivider'");
    target.cellDivider = view;
  }

  /**
   * Nulls each field that inject sets, so the holder stops referencing the row's views.
   * friendsCircles is not touched here because inject never sets it.
   */
  @Override public void reset(T target) {
    target.eventTitle = null;
    target.eventDay = null;
    target.eventMonth = null;
    target.eventTime = null;
    target.eventCategory = null;
    target.eventAttendsCount = null;
    target.eventLikeCount = null;
    target.eventPlace = null;
    target.circle = null;
    target.topIndicator = null;
    target.likeIndicator = null;
    target.attendIndicator = null;
    target.textDivider = null;
    target.textDivider2 = null;
    target.cellDivider = null;
  }
}
