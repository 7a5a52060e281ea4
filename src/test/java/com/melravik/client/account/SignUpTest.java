/*
 * Tests the sign-up screen. fillIn sets every field, including gender and a birthday from the date
 * picker. The tests then register, empty one field, or register with an address that is already
 * taken. A successful sign-up must finish the screen, start the main activity and store a token
 * whose server data holds the birthday month first.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.activity.SignUpScreenActivity_v4;
import com.melravik.client.data.PrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignUpTest extends AccountTestCase {

    private SignUpScreenActivity_v4 fillIn(String email, String password) {
        SignUpScreenActivity_v4 signUp = start(SignUpScreenActivity_v4.class, new Intent());
        ((EditText) signUp.findViewById(R.id.signup_name)).setText("Greta");
        ((EditText) signUp.findViewById(R.id.signup_surname)).setText("Gruber");
        ((EditText) signUp.findViewById(R.id.signup_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.signup_password)).setText(password);
        ((Spinner) signUp.findViewById(R.id.gender_dropdown)).setSelection(1);
        click(signUp.findViewById(R.id.birthday_dropdown));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 is May because DatePicker months count from zero, so the server later shows
        // 05/17/1992.
        picker.updateDate(1992, 4, 17);
        // The choice is confirmed through the dialog's onClick directly, with the positive
        // button's id.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        return signUp;
    }

    @Test
    public void signsUpWithEmailAndGoesOn() {
        SignUpScreenActivity_v4 signUp = fillIn("greta@example.com", "greta123");
        // With every field filled in, register becomes clickable.
        assertTrue(signUp.findViewById(R.id.register_button).isClickable());
        click(signUp.findViewById(R.id.register_button));
        waitUntil("sign-up closes", signUp::isFinishing);

        assertEquals(SatteliteMainActivity_v4.class.getName(), nextStarted(signUp).getComponent().getClassName());
        String token = PrefManager.getInstance(app).getString("accesstoken");
        String data = call("GET", "/api/userapp/mycluelist/data", "accesstoken", token);
        assertTrue(data, data.contains("\"birthday\":\"05/17/1992\"") && data.contains("Greta"));
    }

    @Test
    public void registerStaysInactiveUntilEveryFieldIsSet() {
        SignUpScreenActivity_v4 signUp = fillIn("greta@example.com", "greta123");
        ((EditText) signUp.findViewById(R.id.signup_surname)).setText("");
        // Emptying one field after all were set makes register unclickable again.
        assertFalse(signUp.findViewById(R.id.register_button).isClickable());
    }

    @Test
    public void showsTheServersMessages() {
        // The address belongs to an existing account, so the server answers with an error.
        SignUpScreenActivity_v4 signUp = fillIn("anna@example.com", "greta123");
        click(signUp.findViewById(R.id.register_button));
        waitUntil("error", () -> !lastError().isEmpty());

        // lastError holds the server's message followed by a newline.
        assertEquals("The e-mail address is already registered.\n", lastError());
        // On the error the screen stays open and no login is stored.
        assertFalse(signUp.isFinishing());
        assertTrue(PrefManager.getInstance(app).isNotLoggedIn());
    }
}
