/*
 * Binds the update button, close icon and background layout of the refresh-location view to
 * RefreshLocationFragment's fields; reset nulls the same three once the view is destroyed.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class RefreshLocationFragment$$ViewInjector<T extends RefreshLocationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails, naming the quoted field, if the id is missing, and castView checks that
    // the view fits the field type.
    view = (View) finder.findRequiredView(source, R.id.refresh_location_update, "field 'updateBtn'");
    target.updateBtn = (Button) finder.castView(view, R.id.refresh_location_update, "field 'updateBtn'");
    view = (View) finder.findRequiredView(source, R.id.refresh_location_close, "field 'close'");
    target.close = (ImageView) finder.castView(view, R.id.refresh_location_close, "field 'close'");
    view = (View) finder.findRequiredView(source, R.id.refresh_location_main_layout, "field 'mainLayout'");
    target.mainLayout = (RelativeLayout) finder.castView(view, R.id.refresh_location_main_layout, "field 'mainLayout'");
  }

  @Override public void reset(T target) {
    target.updateBtn = null;
    target.close = null;
    target.mainLayout = null;
  }
}
