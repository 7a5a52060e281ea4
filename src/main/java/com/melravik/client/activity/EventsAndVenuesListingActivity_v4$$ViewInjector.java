/*
 * Binds the listing activity's seven view fields to views looked up by resource id in a given
 * source, and clears them again. inject pairs each findRequiredView with castView to the field's
 * declared type, passing a description that names the field for the finder's errors; reset sets
 * the same seven fields to null so the target no longer holds those views.
 */
package com.melravik.client.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.SlidingUpPanelLayout_v4;

public class EventsAndVenuesListingActivity_v4$$ViewInjector<T extends EventsAndVenuesListingActivity_v4> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps: findRequiredView fetches the view for the id from source, then
   * castView converts it to the field's type. The same id and field description go to both calls.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.events_and_venues_choose_category, "field 'chooseEventCategory'");
    target.chooseEventCategory = (LinearLayout) finder.castView(view, R.id.events_and_venues_choose_category, "field 'chooseEventCategory'");
    view = finder.findRequiredView(source, R.id.events_and_venues_category_underline, "field 'underline'");
    target.underline = (ImageView) finder.castView(view, R.id.events_and_venues_category_underline, "field 'underline'");
    view = finder.findRequiredView(source, R.id.events_and_venues_listing_title, "field 'categoryTitle'");
    target.categoryTitle = (TextView) finder.castView(view, R.id.events_and_venues_listing_title, "field 'categoryTitle'");
    view = finder.findRequiredView(source, R.id.events_and_venues_listing_panel, "field 'panel'");
    target.panel = (SlidingUpPanelLayout_v4) finder.castView(view, R.id.events_and_venues_listing_panel, "field 'panel'");
    view = finder.findRequiredView(source, R.id.events_and_venues_listng_view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.events_and_venues_listng_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.events_and_venues_listing_teaser_container, "field 'teaserContainer'");
    target.teaserContainer = (RelativeLayout) finder.castView(view, R.id.events_and_venues_listing_teaser_container, "field 'teaserContainer'");
    view = finder.findRequiredView(source, R.id.events_and_venues_button_container, "field 'buttonsContainer'");
    target.buttonsContainer = (LinearLayout) finder.castView(view, R.id.events_and_venues_button_container, "field 'buttonsContainer'");
  }

  /**
   * Nulls exactly the fields that inject sets, in the same order, so inject and reset must be
   * changed together when a field is added or removed.
   */
  @Override public void reset(T target) {
    target.chooseEventCategory = null;
    target.underline = null;
    target.categoryTitle = null;
    target.panel = null;
    target.viewPager = null;
    target.teaserContainer = null;
    target.buttonsContainer = null;
  }
}
