/*
 * Binds the settings screen's sticky-header list view into the activity's `list` field by resource
 * id, and clears that field again on reset.
 */
package com.melravik.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

/**
 * The type bound lets `inject` and `reset` write the package-private fields of
 * `SignUpScreenActivity_v4` or of any subclass of it.
 */
public class SettingsActivity_v4$$ViewInjector<T extends SettingsActivity_v4> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` fails with the quoted field description when the layout has no view with
    // this id, rather than leaving `list` null.
    view = finder.findRequiredView(source, R.id.settings_list_view, "field 'list'");
    target.list = finder.castView(view, R.id.settings_list_view, "field 'list'");
  }

  @Override
  public void reset(T target) {
    target.list = null;
  }
}
