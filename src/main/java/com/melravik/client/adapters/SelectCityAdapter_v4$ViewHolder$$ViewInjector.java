/*
 * Binds the place-name text and the row container of a city-choice row to the ViewHolder. inject
 * finds each required view by id and casts it, failing if either one is missing. reset sets both
 * fields back to null.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SelectCityAdapter_v4$ViewHolder$$ViewInjector<T extends SelectCityAdapter_v4.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_place_name, "field 'nameOfPlace'");
    target.nameOfPlace = finder.castView(view, R.id.select_place_name, "field 'nameOfPlace'");
    view = finder.findRequiredView(source, R.id.select_place_main_layout, "field 'container'");
    target.container = finder.castView(view, R.id.select_place_main_layout, "field 'container'");
  }

  @Override public void reset(T target) {
    target.nameOfPlace = null;
    target.container = null;
  }
}
