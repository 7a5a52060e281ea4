/*
 * Tests the profile screen for a logged-in user: saving an edited field, using the birthday picker
 * on an account that has no birthday, and toggling interests. Each change is checked on the server
 * through the same API the app calls, by waiting for the returned text to contain the expected
 * JSON fragment. A saved edit is also checked in the stored user_data preference.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.MyProfileActivity_v4;
import com.melravik.client.data.PrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyProfileTest extends AccountTestCase {

    @Test
    public void editsTheProfile() {
        String token = loggedIn("anna@example.com", "anna1234");
        MyProfileActivity_v4 profile = start(MyProfileActivity_v4.class, new Intent());
        // The screen shows the birthday day first; the server keeps it month first, as the check
        // after saving shows.
        assertEquals("14/03/1991", ((EditText) profile.findViewById(R.id.my_profile_user_date_of_birth)).getText().toString());

        ((EditText) profile.findViewById(R.id.my_profile_user_last_name)).setText("Berger");
        click(profile.findViewById(R.id.my_profile_save_button));
        // Saving the last name also sends the birthday back unchanged, converted: 14/03/1991 on
        // screen becomes 03/14/1991 on the server.
        waitUntil("saved", () -> call("GET", "/api/userapp/mycluelist/data", "accesstoken", token).contains("\"lastname\":\"Berger\""));
        assertTrue(call("GET", "/api/userapp/mycluelist/data", "accesstoken", token).contains("\"birthday\":\"03/14/1991\""));
        waitUntil("kept", () -> PrefManager.getInstance(app).getString("user_data").contains("Berger"));
    }

    @Test
    public void aBirthdayPickedForAnEmptyFieldLetsTheProfileBeSaved() {
        // A newly added account has no birthday, so the field shows the hint text and save is not
        // clickable.
        backend.addAccount("hans@example.com", "hans1234", "Hans", "Huber");
        loggedIn("hans@example.com", "hans1234");
        MyProfileActivity_v4 profile = start(MyProfileActivity_v4.class, new Intent());
        EditText birthday = profile.findViewById(R.id.my_profile_user_date_of_birth);
        assertEquals(profile.getString(R.string.profile_hint_birthday), birthday.getText().toString());
        assertFalse(profile.findViewById(R.id.my_profile_save_button).isClickable());

        click(birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 1990, 2, 5 means 5 March 1990 and shows as
        // 05/03/1990.
        picker.updateDate(1990, 2, 5);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("05/03/1990", birthday.getText().toString());
        // A birthday picked for the empty field is enough to make save clickable.
        assertTrue(profile.findViewById(R.id.my_profile_save_button).isClickable());
    }

    @Test
    public void togglesInterests() {
        String token = loggedIn("anna@example.com", "anna1234");
        MyProfileActivity_v4 profile = start(MyProfileActivity_v4.class, new Intent());
        LinearLayout rows = profile.findViewById(R.id.my_profile_interests_container);
        // The account's interests load as eight rows into the container.
        waitUntil("interests", () -> rows.getChildCount() == 8);

        // Each tap flips one interest on the server: a selected row becomes false and an
        // unselected one becomes true.
        click(row(rows, "Parties"));
        waitUntil("unselected", () -> interests(token).contains("\"name\":\"Parties\",\"selected\":false"));
        click(row(rows, "Football"));
        waitUntil("selected", () -> interests(token).contains("\"name\":\"Football\",\"selected\":true"));
    }

    private String interests(String token) {
        return call("GET", "/app/v2/user/interests", "accesstoken", token);
    }

    private static android.view.View row(LinearLayout rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) rows.getChildAt(i);
            // Matches a row by the text of its first child; if no row matches, the thrown error
            // names the missing interest.
            if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }
}
