/*
 * Binds the category grid cell's icon and name views, looked up by resource id in the inflated
 * cell, onto a ViewHolder's image and title fields, and clears both fields again on reset.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

// Generated code from Butter Knife. Do not modify!
public class CategorySatelliteGridAdapter$ViewHolder$$ViewInjector<T extends CategorySatelliteGridAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when an id is missing, so the cell layout must contain both ids;
    // castView fits each found view to its field's type.
    view = finder.findRequiredView(source, R.id.category_icon, "field 'image'");
    target.image = finder.castView(view, R.id.category_icon, "field 'image'");
    view = finder.findRequiredView(source, R.id.category_name, "field 'title'");
    target.title = finder.castView(view, R.id.category_name, "field 'title'");
  }

  @Override public void reset(T target) {
    target.image = null;
    target.title = null;
  }
}
