/*
 * Binds an interest row holder's name text, check icon and divider to views in a row, looked up by
 * id. Each lookup fails with an error naming the field if its view is missing. The divider is
 * stored as a plain View with no cast. reset drops all three references.
 */
package com.melravik.client.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class InterestsAdapter_v4$ViewHolder$$ViewInjector<T extends InterestsAdapter_v4.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.filter_list_item_name, "field 'categoryName'");
    target.categoryName = finder.castView(view, R.id.filter_list_item_name, "field 'categoryName'");

    view = (View) finder.findRequiredView(source, R.id.filter_list_item_check, "field 'circle'");
    target.circle = finder.castView(view, R.id.filter_list_item_check, "field 'circle'");

    view = (View) finder.findRequiredView(source, R.id.filter_list_item_custom_divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void reset(T target) {
    target.categoryName = null;
    target.circle = null;
    target.divider = null;
  }
}
