/*
 * Binds the nine views of the lost-password screen into LostPasswordActivity_v4's fields, and
 * clears them again. inject runs from ButterKnife.inject in that activity's onCreate, with the
 * activity as target and source, before any field is used.
 */
package com.melravik.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class LostPasswordActivity_v4$$ViewInjector<T extends LostPasswordActivity_v4>
    implements ButterKnife.Injector<T> {
  /**
   * Each pair finds a view by id, failing with the quoted field name if it is absent, then casts
   * it to the field's type. A layout with a different widget type under one of these ids therefore
   * fails here rather than later in the activity.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lost_password_top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.lost_password_top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.lost_password_go_back, "field 'backImageView'");
    target.backImageView = finder.castView(view, R.id.lost_password_go_back, "field 'backImageView'");
    view = finder.findRequiredView(source, R.id.lost_password_wrong_email, "field 'wrongEmailImageView'");
    target.wrongEmailImageView = finder.castView(view, R.id.lost_password_wrong_email, "field 'wrongEmailImageView'");
    // The activity switches this flipper's pages once the reset request completes.
    view = finder.findRequiredView(source, R.id.lost_password_view_flipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, R.id.lost_password_view_flipper, "field 'viewFlipper'");
    view = finder.findRequiredView(source, R.id.lost_password_email_edit_text, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.lost_password_email_edit_text, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.lost_password_send_button, "field 'sendButton'");
    target.sendButton = finder.castView(view, R.id.lost_password_send_button, "field 'sendButton'");
    view = finder.findRequiredView(source, R.id.lost_password_back_in_login, "field 'goBackButton'");
    target.goBackButton = finder.castView(view, R.id.lost_password_back_in_login, "field 'goBackButton'");
    view = finder.findRequiredView(source, R.id.lost_password_form_greeting_text, "field 'greetingTextView'");
    target.greetingTextView = finder.castView(view, R.id.lost_password_form_greeting_text, "field 'greetingTextView'");
    view = finder.findRequiredView(source, R.id.lost_password_greeting_after_text_view, "field 'afterMessageTextView'");
    target.afterMessageTextView = finder.castView(view, R.id.lost_password_greeting_after_text_view, "field 'afterMessageTextView'");
  }

  /**
   * Nulls all nine fields, mirroring inject, so the target stops referencing the views.
   */
  @Override public void reset(T target) {
    target.topLayout = null;
    target.backImageView = null;
    target.wrongEmailImageView = null;
    target.viewFlipper = null;
    target.emailEditText = null;
    target.sendButton = null;
    target.goBackButton = null;
    target.greetingTextView = null;
    target.afterMessageTextView = null;
  }
}
