/*
 * Binds the login screen's views into the activity's package-visible fields, and clears them
 * again. ButterKnife.inject on the activity calls inject with the activity as both target and view
 * source, and reset undoes every assignment.
 */
package com.melravik.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class LoginScreenActivity_v4$$ViewInjector<T extends LoginScreenActivity_v4>
    implements ButterKnife.Injector<T> {
  /**
   * Each pair of lines looks up a view by id, then casts it to the field's declared type. The
   * lookup fails with the quoted field name in its message if the layout lacks that view. The
   * backButton field takes the whole top layout view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_email, "field 'emailEdit'");
    target.emailEdit = finder.castView(view, R.id.login_email, "field 'emailEdit'");
    view = finder.findRequiredView(source, R.id.login_password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.login_password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'loginButton'");
    target.loginButton = finder.castView(view, R.id.login_button, "field 'loginButton'");
    view = finder.findRequiredView(source, R.id.login_top_layout, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.login_top_layout, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.login_wrong_email, "field 'wrongEmail'");
    target.wrongEmail = finder.castView(view, R.id.login_wrong_email, "field 'wrongEmail'");
    view = finder.findRequiredView(source, R.id.login_wrong_password, "field 'wrongPassword'");
    target.wrongPassword = finder.castView(view, R.id.login_wrong_password, "field 'wrongPassword'");
    view = finder.findRequiredView(source, R.id.login_facebook, "field 'loginFacebookButton'");
    target.loginFacebookButton = finder.castView(view, R.id.login_facebook, "field 'loginFacebookButton'");
  }

  /**
   * Sets the same seven fields back to null, so the target no longer holds the views.
   */
  @Override public void reset(T target) {
    target.emailEdit = null;
    target.passwordEdit = null;
    target.loginButton = null;
    target.backButton = null;
    target.wrongEmail = null;
    target.wrongPassword = null;
    target.loginFacebookButton = null;
  }
}
