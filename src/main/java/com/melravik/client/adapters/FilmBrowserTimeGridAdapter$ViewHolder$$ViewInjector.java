/*
 * Binds a time-grid row holder's time text and 3D indicator to views in a row, looked up by id.
 * Each lookup fails with an error naming the field if its view is missing. reset clears both
 * references so the holder no longer points at the row's views.
 */
package com.melravik.client.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;

/**
 * ButterKnife for view holder in FilmBrowserTimeGridAdapter class
 */
public class FilmBrowserTimeGridAdapter$ViewHolder$$ViewInjector<T extends FilmBrowserTimeGridAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view = (View) finder.findRequiredView(source, R.id.time_item_time, "field 'time'");
    target.time = finder.castView(view, R.id.time_item_time, "field 'time'");
    view = (View) finder.findRequiredView(source, R.id.time_item_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.time_item_indicator, "field 'indicator'");
  }

  @Override public void reset(T target) {
    target.time = null;
    target.indicator = null;
  }
}
