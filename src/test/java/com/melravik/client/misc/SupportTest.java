/*
 * Tests the support form end to end. The send button may be clickable only once both the message
 * and the address are filled in. A sent message must reach the backend's feedback list and flip
 * the screen to page 1. An address the server refuses must bring up its message in an alert while
 * page 0 stays. A login without loaded user data must still send, with an empty name. An address
 * rejected on the device must be marked and keep the form showing. Each test starts a fresh
 * activity and fills the two edit texts before clicking send.
 */
package com.melravik.client.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.melravik.client.R;
import com.melravik.client.activity.SupportActivity_v4;
import com.melravik.client.data.PrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SupportTest extends MiscTestCase {

    /** Settings → support: a message with an e-mail address is sent and the sent page shows. */
    @Test
    public void sendsMessage() {
        SupportActivity_v4 a = start(SupportActivity_v4.class, new Intent());
        View send = a.findViewById(R.id.support_send_btn);
        // Clickability is checked after each text change, so the button must respond to edits in
        // both fields, not just one.
        assertFalse("nothing to send yet", send.isClickable());

        ((EditText) a.findViewById(R.id.support_content_edit_text)).setText("The map is empty.");
        assertFalse("no address yet", send.isClickable());
        ((EditText) a.findViewById(R.id.support_email_edit_text)).setText("anna@example.org");
        assertTrue(send.isClickable());
        send.performClick();

        ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.support_view_flipper);
        // Child 1 of the flipper is the sent page and child 0 the form.
        waitUntil("the sent page", () -> flipper.getDisplayedChild() == 1);
        // The first feedback entry is this test's message, with the address and text exactly as
        // typed.
        assertEquals("anna@example.org", backend.feedback().get(0).get("email"));
        assertEquals("The map is empty.", backend.feedback().get(0).get("message"));
    }

    /** An address the server refuses: its message is shown and the form stays. */
    @Test
    public void showsServerMessage() {
        SupportActivity_v4 a = start(SupportActivity_v4.class, new Intent());
        ((EditText) a.findViewById(R.id.support_content_edit_text)).setText("Hello");
        ((EditText) a.findViewById(R.id.support_email_edit_text)).setText("anna@example");
        a.findViewById(R.id.support_send_btn).performClick();

        // The wait needs a dialog with a non-empty message, so a dialog that exists but has no
        // message yet does not end it.
        waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0);
        assertEquals("Please enter a valid e-mail address.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Page 0 still showing means the form stays for correction.
        assertEquals(0, ((ViewFlipper) a.findViewById(R.id.support_view_flipper)).getDisplayedChild());
    }

    /** Logged in, but the user's data is not loaded (as after a restart): the screen still opens and sends, without a name. */
    @Test
    public void loggedInWithoutUserData() {
        // A token is stored, but DataContext is given no user data, as after a restart, so the
        // screen has no name to send.
        PrefManager.getInstance(RuntimeEnvironment.getApplication())
                .logIn(backend.addAccount("anna@example.org", "secret1", "Anna", "Berg"), false);
        SupportActivity_v4 a = start(SupportActivity_v4.class, new Intent());
        ((EditText) a.findViewById(R.id.support_content_edit_text)).setText("Hello");
        ((EditText) a.findViewById(R.id.support_email_edit_text)).setText("anna@example.org");
        a.findViewById(R.id.support_send_btn).performClick();
        waitUntil("the message", () -> backend.feedback().size() == 1);
        // The name is sent as an empty string rather than left out of the feedback.
        assertEquals("", backend.feedback().get(0).get("name"));
    }

    /** An address without a domain is marked and nothing is sent. */
    @Test
    public void badAddressIsMarked() {
        SupportActivity_v4 a = start(SupportActivity_v4.class, new Intent());
        ((EditText) a.findViewById(R.id.support_content_edit_text)).setText("Hello");
        ((EditText) a.findViewById(R.id.support_email_edit_text)).setText("anna@");
        a.findViewById(R.id.support_send_btn).performClick();

        // The wrong-address mark becomes visible while the flipper stays on the form, so the click
        // ends on the device.
        assertEquals(View.VISIBLE, a.findViewById(R.id.support_wrong_email).getVisibility());
        assertEquals(0, ((ViewFlipper) a.findViewById(R.id.support_view_flipper)).getDisplayedChild());
    }
}
