/*
 * Binds the seven change-password screen fields of a ChangePasswordActivity_v4 to the views behind
 * their layout ids, and sets them back to null on reset. For each field, inject looks up the view
 * by id in the source, casts it to the field's declared type, and assigns it directly on the
 * target, so the fields must be non-private. The quoted field names are used only in the messages
 * the finder produces when a lookup or cast fails.
 */
package com.melravik.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class ChangePasswordActivity_v4$$ViewInjector<T extends ChangePasswordActivity_v4> implements ButterKnife.Injector<T> {
    /**
     * Each field needs two calls: findRequiredView fails at once, naming the field, if the id is
     * absent from the source, and castView then checks the widget type against the field, so a
     * layout change surfaces here and not later as a null or wrong-class error.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.change_password_write_old_password, "field 'oldPassword'");
        target.oldPassword = (EditText) finder.castView(view, R.id.change_password_write_old_password, "field 'oldPassword'");
        view = (View) finder.findRequiredView(source, R.id.change_password_write_new_password, "field 'newPassword'");
        target.newPassword = (EditText) finder.castView(view, R.id.change_password_write_new_password, "field 'newPassword'");
        view = (View) finder.findRequiredView(source, R.id.change_password_repeat_new_password, "field 'repeatNewPassword'");
        target.repeatNewPassword = (EditText) finder.castView(view, R.id.change_password_repeat_new_password, "field 'repeatNewPassword'");
        // The button is cast to Button and the back control to ImageView, so the layout must use
        // those widget classes for these ids.
        view = (View) finder.findRequiredView(source, R.id.change_password_button, "field 'changePassword'");
        target.changePassword = (Button) finder.castView(view, R.id.change_password_button, "field 'changePassword'");
        view = (View) finder.findRequiredView(source, R.id.change_password_go_back, "field 'backButton'");
        target.backButton = (ImageView) finder.castView(view, R.id.change_password_go_back, "field 'backButton'");
        view = (View) finder.findRequiredView(source, R.id.change_password_view_flipper, "field 'viewFlipper'");
        target.viewFlipper = (ViewFlipper) finder.castView(view, R.id.change_password_view_flipper, "field 'viewFlipper'");
        view = (View) finder.findRequiredView(source, R.id.change_password_success, "field 'changePasswordSucces'");
        target.changePasswordSucces = (TextView) finder.castView(view, R.id.change_password_success, "field 'changePasswordSucces'");
    }

    /**
     * Clears the same seven fields that inject sets, so the target no longer holds views after
     * unbinding; keep both lists in step when fields are added.
     */
    @Override public void reset(T target) {
        target.oldPassword = null;
        target.newPassword = null;
        target.repeatNewPassword = null;
        target.changePassword = null;
        target.backButton = null;
        target.viewFlipper = null;
        target.changePasswordSucces = null;
    }
}
