/*
 * Tests the lost-password screen reached from the login screen. send opens it through the login
 * screen's link, types an address and taps send, and each test waits for the server's message to
 * appear among the screen's texts.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.melravik.client.R;
import com.melravik.client.activity.LoginScreenActivity_v4;
import com.melravik.client.activity.LostPasswordActivity_v4;

import org.junit.Test;

public class LostPasswordTest extends AccountTestCase {

    private LostPasswordActivity_v4 send(String email) {
        LoginScreenActivity_v4 login = start(LoginScreenActivity_v4.class, new Intent());
        click(login.findViewById(R.id.lost_password));
        // The screen is started from the intent the login screen emitted on the tap.
        LostPasswordActivity_v4 lost = start(LostPasswordActivity_v4.class, nextStarted(login));
        ((EditText) lost.findViewById(R.id.lost_password_email_edit_text)).setText(email);
        click(lost.findViewById(R.id.lost_password_send_button));
        return lost;
    }

    @Test
    public void sendsANewPasswordAndShowsTheServersMessage() {
        LostPasswordActivity_v4 lost = send("anna@example.com");
        waitUntil("answer", () -> texts(lost).contains("A new password has been sent to anna@example.com."));

        // For a known address the backend records a mailed password.
        assertNotNull(backend.mailedPassword("anna@example.com"));
    }

    @Test
    public void unknownAddressShowsTheServersMessage() {
        LostPasswordActivity_v4 lost = send("nobody@example.com");
        waitUntil("answer", () -> texts(lost).contains("There is no account with this e-mail address."));
    }
}
