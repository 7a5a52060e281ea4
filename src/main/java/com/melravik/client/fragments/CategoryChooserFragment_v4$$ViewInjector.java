/*
 * ButterKnife binder for CategoryChooserFragment_v4: inject finds the category list by id and
 * assigns it to list, failing with the field name if absent, and reset clears it when the view is
 * destroyed.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class CategoryChooserFragment_v4$$ViewInjector<T extends CategoryChooserFragment_v4> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_chooser_list_view, "field 'list'");
    target.list = finder.castView(view, R.id.category_chooser_list_view, "field 'list'");
  }

  @Override public void reset(T target) {
    target.list = null;
  }
}
