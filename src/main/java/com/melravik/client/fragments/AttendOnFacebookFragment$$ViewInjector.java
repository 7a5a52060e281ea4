/*
 * ButterKnife binder for AttendOnFacebookFragment, run through ButterKnife.inject in onViewCreated
 * and ButterKnife.reset in onDestroyView. inject looks up four views by id in the inflated layout,
 * casts each to the type of its field and assigns it. findRequiredView fails with the quoted field
 * name if an id is missing from the layout.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class AttendOnFacebookFragment$$ViewInjector<T extends AttendOnFacebookFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.attend_on_fb_main_layout, "field 'attendMainLayout'");
    target.attendMainLayout = finder.castView(view, R.id.attend_on_fb_main_layout, "field 'attendMainLayout'");
    view = finder.findRequiredView(source, R.id.attend_on_fb_button, "field 'attendButton'");
    target.attendButton = finder.castView(view, R.id.attend_on_fb_button, "field 'attendButton'");
    view = finder.findRequiredView(source, R.id.attend_on_fb_close, "field 'closeBtn'");
    target.closeBtn = finder.castView(view, R.id.attend_on_fb_close, "field 'closeBtn'");
    view = finder.findRequiredView(source, R.id.attend_on_fb_main_text, "field 'mainText'");
    target.mainText = finder.castView(view, R.id.attend_on_fb_main_text, "field 'mainText'");
  }

  /**
   * Clears every bound field so the fragment holds no views after its view hierarchy is destroyed;
   * the fields stay null until the next inject.
   */
  @Override public void reset(T target) {
    target.attendMainLayout = null;
    target.attendButton = null;
    target.closeBtn = null;
    target.mainText = null;
  }
}
