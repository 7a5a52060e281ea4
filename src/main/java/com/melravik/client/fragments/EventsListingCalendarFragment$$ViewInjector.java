/*
 * Binds the calendar view and root layout of an EventsListingCalendarFragment from its inflated
 * layout. reset nulls both fields so the fragment keeps no views after onDestroyView.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.CalendarView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class EventsListingCalendarFragment$$ViewInjector<T extends EventsListingCalendarFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws with the quoted field description if the id is missing, so both ids must exist in
    // fragment_event_listing_calendar.
    view = finder.findRequiredView(source, R.id.event_listing_calendar_view, "field 'calendar'");
    target.calendar = finder.castView(view, R.id.event_listing_calendar_view, "field 'calendar'");
    view = finder.findRequiredView(source, R.id.event_listing_calendar_main_layout, "field 'mainLay'");
    target.mainLay = finder.castView(view, R.id.event_listing_calendar_main_layout, "field 'mainLay'");
  }

  @Override public void reset(T target) {
    target.calendar = null;
    target.mainLay = null;
  }
}
