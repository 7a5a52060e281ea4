/*
 * Binds and clears the name text, check image and divider of the filter list item's ViewHolder for
 * ButterKnife.inject, each a required view that fails injection if its id is absent.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class MovieListingFilterCategoriesAdapter_v4$ViewHolder$$ViewInjector<T extends MovieListingFilterCategoriesAdapter_v4.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = (View) finder.findRequiredView(source, R.id.filter_list_item_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.filter_list_item_name, "field 'name'");
    view = (View) finder.findRequiredView(source, R.id.filter_list_item_check, "field 'circle'");
    target.circle = (ImageView) finder.castView(view, R.id.filter_list_item_check, "field 'circle'");
    view = (View) finder.findRequiredView(source, R.id.filter_list_item_custom_divider, "field 'divider'");
    // The divider is declared as a plain View, so no cast is needed.
    target.divider = (View) view;
  }

  @Override public void reset(T target) {

    target.name = null;
    target.circle = null;
    target.divider = null;
  }
}
