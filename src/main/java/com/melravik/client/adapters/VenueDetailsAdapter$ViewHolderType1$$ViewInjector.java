/*
 * Binds each view field of the venue-events row holder to the view with the matching layout id,
 * and clears those fields again. In inject, the parent injector runs first so the AdViewHolder
 * fields are set before this holder's own fields. Each lookup is required: if the layout lacks an
 * id, the Finder fails with a message naming the field, so a layout and holder that drift apart
 * fail as soon as the holder is created. The reset method undoes exactly the fields that inject
 * set.
 */
package com.melravik.client.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ads.AdViewHolder$$ViewInjector;

public class VenueDetailsAdapter$ViewHolderType1$$ViewInjector<T extends VenueDetailsAdapter.ViewHolderType1> extends AdViewHolder$$ViewInjector<T> {
    /**
     * Each field takes two steps: findRequiredView locates the view under source, and castView
     * converts it to the field's declared type, such as TextView, ImageView, RoundedImageView or
     * LinearLayout.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = (View) finder.findRequiredView(source, R.id.event_listing_item_title, "field 'eventTitle'");
        target.eventTitle = finder.castView(view, R.id.event_listing_item_title, "field 'eventTitle'");
        view = (View) finder.findRequiredView(source, R.id.event_listing_hour, "field 'eventTime'");
        target.eventTime = finder.castView(view, R.id.event_listing_hour, "field 'eventTime'");
        view = (View) finder.findRequiredView(source, R.id.event_listing_distance, "field 'eventDistance'");
        target.eventDistance = finder.castView(view, R.id.event_listing_distance, "field 'eventDistance'");
        view = (View) finder.findRequiredView(source, R.id.event_listing_item_likes_count, "field 'eventLikesCount'");
        target.eventLikesCount = finder.castView(view, R.id.event_listing_item_likes_count, "field 'eventLikesCount'");
        view = (View) finder.findRequiredView(source, R.id.event_listing_item_attends_count, "field 'eventAttends'");
        target.eventAttends = finder.castView(view, R.id.event_listing_item_attends_count, "field 'eventAttends'");
        view = (View) finder.findRequiredView(source, R.id.event_listing_item_top_indicator, "field 'topIndicator'");
        target.topIndicator = finder.castView(view, R.id.event_listing_item_top_indicator, "field 'topIndicator'");
        view = (View) finder.findRequiredView(source, R.id.event_listing_item_like_indicator, "field 'likeIndicator'");
        target.likeIndicator = finder.castView(view, R.id.event_listing_item_like_indicator, "field 'likeIndicator'");
        view = (View) finder.findRequiredView(source, R.id.event_listing_item_attend_indicator, "field 'attendIndicator'");
        target.attendIndicator = finder.castView(view, R.id.event_listing_item_attend_indicator, "field 'attendIndicator'");
        view = (View) finder.findRequiredView(source, R.id.event_listing_item_circle, "field 'circle'");
        target.circle = finder.castView(view, R.id.event_listing_item_circle, "field 'circle'");
        // The divider and the two pipe separators are declared as plain View, so the found view is
        // assigned directly without a cast.
        view = finder.findRequiredView(source, R.id.event_listing_item_divider, "field 'cellDivider'");
        target.cellDivider = view;
        view = finder.findRequiredView(source, R.id.event_listing_before_distance_pipe, "field 'beforeDistancePipe'");
        target.beforeDistancePipe = view;
        view = finder.findRequiredView(source, R.id.event_listing_after_date_pipe, "field 'afterDatePipe'");
        target.afterDatePipe = view;
        view = (View) finder.findRequiredView(source, R.id.event_listing_item_normal, "field 'cellContent'");
        target.cellContent = finder.castView(view, R.id.event_listing_item_normal, "field 'cellContent'");
        view = (View) finder.findRequiredView(source, R.id.event_listing_row, "field 'row'");
        target.row = finder.castView(view, R.id.event_listing_row, "field 'row'");
    }

    /**
     * Nulls every field that inject assigned, in the same order, so the holder stops referencing
     * the row's view tree; the parent's reset runs first for the inherited fields.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.eventTitle = null;
        target.eventTime = null;
        target.eventDistance = null;
        target.eventLikesCount = null;
        target.eventAttends = null;
        target.topIndicator = null;
        target.likeIndicator = null;
        target.attendIndicator = null;
        target.circle = null;
        target.cellDivider = null;
        target.beforeDistancePipe = null;
        target.afterDatePipe = null;
        target.cellContent = null;
        target.row = null;
    }
}
