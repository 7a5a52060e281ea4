/*
 * Changes the password through the profile screen, then checks the result twice: by the text the
 * screen shows and by logging in with the new password directly against the backend. change() logs
 * in, opens the change screen from the intent the profile screen started, fills all three fields
 * (new and repeat get the same value) and taps the button.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.melravik.client.R;
import com.melravik.client.activity.ChangePasswordActivity_v4;
import com.melravik.client.activity.MyProfileActivity_v4;

import org.junit.Test;

public class ChangePasswordTest extends AccountTestCase {

    private ChangePasswordActivity_v4 change(String old, String fresh) {
        loggedIn("anna@example.com", "anna1234");
        MyProfileActivity_v4 profile = start(MyProfileActivity_v4.class, new Intent());
        click(profile.findViewById(R.id.my_profile_change_password_button));
        // Built from the intent the profile's button started, so any extras it set are kept.
        ChangePasswordActivity_v4 change = start(ChangePasswordActivity_v4.class, nextStarted(profile));
        ((EditText) change.findViewById(R.id.change_password_write_old_password)).setText(old);
        ((EditText) change.findViewById(R.id.change_password_write_new_password)).setText(fresh);
        ((EditText) change.findViewById(R.id.change_password_repeat_new_password)).setText(fresh);
        click(change.findViewById(R.id.change_password_button));
        return change;
    }

    @Test
    public void changesThePassword() {
        ChangePasswordActivity_v4 change = change("anna1234", "anna-new-1");
        // Waits until the app's own success string appears among the screen's texts.
        waitUntil("answer", () -> texts(change).contains(change.getString(R.string.change_password_succes)));

        // This direct login succeeds only if the backend stored the new password.
        assertTrue(call("POST", "/api/userapp/login", "email", "anna@example.com", "password", "anna-new-1").contains("\"success\":true"));
    }

    @Test
    public void wrongOldPasswordShowsTheServersError() {
        ChangePasswordActivity_v4 change = change("not-annas", "anna-new-1");
        // The shown message is the backend's own error text, not a string resource.
        waitUntil("answer", () -> texts(change).contains("The current password is wrong."));
    }
}
