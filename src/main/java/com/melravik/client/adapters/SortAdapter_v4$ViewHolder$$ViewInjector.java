/*
 * Binds the name text, check icon and divider of a sort option row into SortAdapter_v4's holder,
 * finding each as a required view by id; reset nulls all three.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SortAdapter_v4$ViewHolder$$ViewInjector<T extends com.melravik.client.adapters.SortAdapter_v4.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_list_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.filter_list_item_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.filter_list_item_check, "field 'circle'");
    target.circle = finder.castView(view, R.id.filter_list_item_check, "field 'circle'");
    view = finder.findRequiredView(source, R.id.filter_list_item_custom_divider, "field 'divider'");
    // The divider is declared as plain View, so no cast is needed.
    target.divider = view;
  }

  @Override public void reset(T target) {
    target.name = null;
    target.circle = null;
    target.divider = null;
  }
}
