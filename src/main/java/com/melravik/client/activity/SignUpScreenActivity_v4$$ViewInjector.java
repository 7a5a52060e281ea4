/*
 * Binds the sign-up screen's ten form views into the activity's fields by resource id, and nulls
 * them all on reset. The ten views are four text fields, the disclaimer text, the register button,
 * the back area, the social register area, the birthday area and the gender spinner. Each field is
 * found with `findRequiredView`, which fails with the quoted field description when the id is
 * missing. It is then cast to the field's declared type, so a view of the wrong class fails at
 * bind time instead of at first use.
 */
package com.melravik.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SignUpScreenActivity_v4$$ViewInjector<T extends SignUpScreenActivity_v4> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_email, "field 'emailEdit'");
    target.emailEdit = finder.castView(view, R.id.signup_email, "field 'emailEdit'");
    view = finder.findRequiredView(source, R.id.signup_password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.signup_password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.signup_name, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.signup_name, "field 'nameEdit'");
    view = finder.findRequiredView(source, R.id.signup_surname, "field 'surnameEdit'");
    target.surnameEdit = finder.castView(view, R.id.signup_surname, "field 'surnameEdit'");
    view = finder.findRequiredView(source, R.id.sign_up_disclaimer_text_view, "field 'disclaimerText'");
    target.disclaimerText = finder.castView(view, R.id.sign_up_disclaimer_text_view, "field 'disclaimerText'");
    view = finder.findRequiredView(source, R.id.register_button, "field 'registerButton'");
    target.registerButton = finder.castView(view, R.id.register_button, "field 'registerButton'");
    // The back field is bound to the top layout id `signUpTopLayout`, so a tap anywhere on that
    // layout reaches the back handler the activity sets.
    view = finder.findRequiredView(source, R.id.signUpTopLayout, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.signUpTopLayout, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.register_facebook, "field 'facebookButton'");
    target.facebookButton = finder.castView(view, R.id.register_facebook, "field 'facebookButton'");
    view = finder.findRequiredView(source, R.id.birthday_dropdown, "field 'birthdayDropdown'");
    target.birthdayDropdown = finder.castView(view, R.id.birthday_dropdown, "field 'birthdayDropdown'");
    view = finder.findRequiredView(source, R.id.gender_dropdown, "field 'genderDropdown'");
    target.genderDropdown = finder.castView(view, R.id.gender_dropdown, "field 'genderDropdown'");
  }

  /**
   * Clears every field that `inject` set, in the same order, so the activity keeps no reference to
   * an unbound view.
   */
  @Override
  public void reset(T target) {
    target.emailEdit = null;
    target.passwordEdit = null;
    target.nameEdit = null;
    target.surnameEdit = null;
    target.disclaimerText = null;
    target.registerButton = null;
    target.backButton = null;
    target.facebookButton = null;
    target.birthdayDropdown = null;
    target.genderDropdown = null;
  }
}
