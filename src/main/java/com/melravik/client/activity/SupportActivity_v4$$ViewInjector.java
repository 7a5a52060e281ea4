/*
 * Binds the eight views of the support screen to the matching fields of a SupportActivity_v4, and
 * clears them again. inject runs once the layout is set, and reset drops the references. Each
 * lookup goes through findRequiredView, so a layout that lacks one of these ids fails at injection
 * time, and the quoted field text names the missing binding.
 */
package com.melravik.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SupportActivity_v4$$ViewInjector<T extends SupportActivity_v4> implements ButterKnife.Injector<T> {
  /**
   * Each pair finds a view by id in source and then casts it to the field's declared type. Both
   * calls pass the same id and description, so any error points at the same field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.support_top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.support_top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.support_wrong_email, "field 'wrongEmailImageView'");
    target.wrongEmailImageView = finder.castView(view, R.id.support_wrong_email, "field 'wrongEmailImageView'");
    view = finder.findRequiredView(source, R.id.support_view_flipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, R.id.support_view_flipper, "field 'viewFlipper'");
    view = finder.findRequiredView(source, R.id.support_email_edit_text, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, R.id.support_email_edit_text, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.support_content_edit_text, "field 'contentEditText'");
    target.contentEditText = finder.castView(view, R.id.support_content_edit_text, "field 'contentEditText'");
    view = finder.findRequiredView(source, R.id.support_send_btn, "field 'sendButton'");
    target.sendButton = finder.castView(view, R.id.support_send_btn, "field 'sendButton'");
    view = finder.findRequiredView(source, R.id.support_form_greeting_text_view, "field 'greetingTextView'");
    target.greetingTextView = finder.castView(view, R.id.support_form_greeting_text_view, "field 'greetingTextView'");
    // The id support_greeting_text_view fills afterMessageTextView, the text shown after sending.
    // The form's own greeting comes from support_form_greeting_text_view.
    view = finder.findRequiredView(source, R.id.support_greeting_text_view, "field 'afterMessageTextView'");
    target.afterMessageTextView = finder.castView(view, R.id.support_greeting_text_view, "field 'afterMessageTextView'");
  }

  /**
   * Nulls every field that inject set, so the target keeps no view references after reset.
   */
  @Override public void reset(T target) {
    target.topLayout = null;
    target.wrongEmailImageView = null;
    target.viewFlipper = null;
    target.emailEditText = null;
    target.contentEditText = null;
    target.sendButton = null;
    target.greetingTextView = null;
    target.afterMessageTextView = null;
  }
}
