/*
 * Binds the four views of the redirect layout to RedirectFragment's fields and clears them again;
 * inject must run once the view exists and reset once it is torn down, which the fragment does in
 * its view lifecycle.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class RedirectFragment$$ViewInjector<T extends RedirectFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // then checks the view against the field's type.
    view = (View) finder.findRequiredView(source, R.id.redirect_register_btn, "field 'registerBtn'");
    target.registerBtn = (Button) finder.castView(view, R.id.redirect_register_btn, "field 'registerBtn'");
    view = (View) finder.findRequiredView(source, R.id.redirect_login_btn, "field 'loginBtn'");
    target.loginBtn = (Button) finder.castView(view, R.id.redirect_login_btn, "field 'loginBtn'");
    view = (View) finder.findRequiredView(source, R.id.redirect_close, "field 'close'");
    target.close = (ImageView) finder.castView(view, R.id.redirect_close, "field 'close'");
    view = (View) finder.findRequiredView(source, R.id.redirect_main_layout, "field 'mainLayout'");
    target.mainLayout = (RelativeLayout) finder.castView(view, R.id.redirect_main_layout, "field 'mainLayout'");
  }

  /**
   * Nulls the same four fields inject set, so the fragment holds no destroyed views.
   */
  @Override public void reset(T target) {
    target.registerBtn = null;
    target.loginBtn = null;
    target.close = null;
    target.mainLayout = null;
  }
}
