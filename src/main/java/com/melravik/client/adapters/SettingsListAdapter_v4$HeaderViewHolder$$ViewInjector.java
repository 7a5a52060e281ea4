/*
 * Binds the two views of a settings header row into a HeaderViewHolder. ButterKnife.inject on the
 * holder reaches this class, which finds each required view by id in the inflated layout and casts
 * it to the field's type; reset sets both fields back to null.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SettingsListAdapter_v4$HeaderViewHolder$$ViewInjector<T extends com.melravik.client.adapters.SettingsListAdapter_v4.HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_header_item_text_view, "field 'textInHeader'");
    target.textInHeader = finder.castView(view, R.id.settings_header_item_text_view, "field 'textInHeader'");
    view = finder.findRequiredView(source, R.id.settings_header_root_layout, "field 'containerHeader'");
    target.containerHeader = finder.castView(view, R.id.settings_header_root_layout, "field 'containerHeader'");
  }

  @Override public void reset(T target) {
    target.textInHeader = null;
    target.containerHeader = null;
  }
}
