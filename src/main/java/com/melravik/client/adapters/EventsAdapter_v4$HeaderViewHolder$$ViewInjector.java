/*
 * Connects the header view holder to its layout: inject finds the required date text view by id
 * and casts it into target.date, and reset sets that field back to null.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class EventsAdapter_v4$HeaderViewHolder$$ViewInjector<T extends EventsAdapter_v4.HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.events_listing_header_view_text_view, "field 'date'");
    target.date = finder.castView(view, R.id.events_listing_header_view_text_view, "field 'date'");
  }

  @Override public void reset(T target) {
    target.date = null;
  }
}
