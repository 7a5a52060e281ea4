/*
 * Fills the six view fields of a settings row holder from its inflated layout, and clears them
 * again in reset. Each lookup goes through findRequiredView, so a layout lacking any listed id
 * fails during binding rather than leaving a field null. The quoted field name is the text used in
 * that failure.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SettingsListAdapter_v4$ViewHolder$$ViewInjector<T extends com.melravik.client.adapters.SettingsListAdapter_v4.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_item_text_view, "field 'textInItem'");
    target.textInItem = finder.castView(view, R.id.settings_item_text_view, "field 'textInItem'");
    view = finder.findRequiredView(source, R.id.settings_item_image_view, "field 'imageInItem'");
    target.imageInItem = finder.castView(view, R.id.settings_item_image_view, "field 'imageInItem'");
    view = finder.findRequiredView(source, R.id.settings_item_divider_view, "field 'dividerInItem'");
    // The divider field is typed as plain View, so the found view is stored without a cast.
    target.dividerInItem = view;
    view = finder.findRequiredView(source, R.id.settings_item_root_layout, "field 'containerItem'");
    target.containerItem = finder.castView(view, R.id.settings_item_root_layout, "field 'containerItem'");
    view = finder.findRequiredView(source, R.id.settings_item_content, "field 'listItem'");
    target.listItem = finder.castView(view, R.id.settings_item_content, "field 'listItem'");
    view = finder.findRequiredView(source, R.id.settings_logout_btn, "field 'logoutBtn'");
    target.logoutBtn = finder.castView(view, R.id.settings_logout_btn, "field 'logoutBtn'");
  }

  /**
   * Drops every reference so the holder no longer keeps the row's views.
   */
  @Override public void reset(T target) {
    target.textInItem = null;
    target.imageInItem = null;
    target.dividerInItem = null;
    target.containerItem = null;
    target.listItem = null;
    target.logoutBtn = null;
  }
}
