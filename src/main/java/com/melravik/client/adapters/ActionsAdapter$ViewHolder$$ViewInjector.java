/*
 * Binds an ActionsAdapter row's icon and label onto its ViewHolder. inject looks up each view by
 * id as a required view and casts it to the field's type. reset nulls both fields, so the holder
 * stops referencing the row's views.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class ActionsAdapter$ViewHolder$$ViewInjector<T extends com.melravik.client.adapters.ActionsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_item_icon, "field 'ico'");
    target.ico = finder.castView(view, R.id.action_item_icon, "field 'ico'");
    view = finder.findRequiredView(source, R.id.action_item_name, "field 'name'");
    target.name = finder.castView(view, R.id.action_item_name, "field 'name'");
  }

  @Override public void reset(T target) {
    target.ico = null;
    target.name = null;
  }
}
