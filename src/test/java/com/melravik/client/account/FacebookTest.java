/*
 * Drives the Facebook button on the login screen and checks the backend's records afterwards.
 * freshInstall clears the facebook.account property before each test; useAccountWith writes an
 * edited copy of stubs/facebook-account.json and sets the property to that copy's path. Results
 * are read by calling the backend directly with the token stored in preferences, and by counting
 * recorded calls per path.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.melravik.client.R;
import com.melravik.client.activity.InterestsActivity_v4;
import com.melravik.client.activity.LoginScreenActivity_v4;
import com.melravik.client.data.PrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class FacebookTest extends AccountTestCase {

    private LoginScreenActivity_v4 tapFacebook() {
        LoginScreenActivity_v4 login = start(LoginScreenActivity_v4.class, new Intent());
        click(login.findViewById(R.id.login_facebook));
        return login;
    }

    private String myData() {
        // Reads the logged-in user's data with the access token the app stored in preferences.
        return call("GET", "/api/userapp/mycluelist/data", "accesstoken", PrefManager.getInstance(app).getString("accesstoken"));
    }

    /** The Facebook account of stubs/facebook-account.json, with one part of it replaced. */
    private static void useAccountWith(String part, String replacement) throws Exception {
        // Each call gets a new temp file, so the file under stubs is never changed.
        File account = File.createTempFile("facebook-account", ".json");
        // String.replace changes every occurrence of part; if part is absent, the copy equals the
        // original.
        Files.write(account.toPath(), new String(Files.readAllBytes(new File("stubs/facebook-account.json").toPath()))
                .replace(part, replacement).getBytes());
        System.setProperty("facebook.account", account.getPath());
    }

    private long calls(String path) {
        // A call counts only when its recorded text ends with the path, so anything recorded after
        // the path keeps it from counting.
        return backend.calls().stream().filter(c -> c.endsWith(path)).count();
    }

    @Test
    public void registersANewAccountWithItsPictureThenLogsItIn() {
        LoginScreenActivity_v4 first = tapFacebook();
        // The login screen finishing marks the end of registration.
        waitUntil("registered", first::isFinishing);
        assertEquals(1, calls("/api/userapp/facebook/register"));
        String data = myData();
        assertTrue(data, data.contains("\"email\":\"fiona.booker@example.com\"") && data.contains("/images/user-"));
        assertTrue(PrefManager.getInstance(app).isLoggedInWithFB());
        // A new account has no interests yet.
        assertEquals(InterestsActivity_v4.class.getName(), nextStarted(first).getComponent().getClassName());

        // The second tap on a new login screen finds the account already registered: the register
        // count stays at 1, while userdata reaches 2, one call per tap.
        LoginScreenActivity_v4 again = tapFacebook();
        waitUntil("logged in", again::isFinishing);
        assertEquals(1, calls("/api/userapp/facebook/register"));
        assertEquals(2, calls("/api/userapp/facebook/userdata"));
        assertTrue(myData().contains("Fiona"));
    }

    @Test
    public void asksForADeclinedEmail() throws Exception {
        useAccountWith("\"declined_permissions\": []", "\"declined_permissions\": [\"email\"]");
        LoginScreenActivity_v4 login = tapFacebook();
        // Waits for the fragment tagged "PermissionsFragment", which appears once the declined
        // email is noticed.
        waitUntil("asked", () -> login.getSupportFragmentManager().findFragmentByTag("PermissionsFragment") != null);
        Fragment ask = login.getSupportFragmentManager().findFragmentByTag("PermissionsFragment");

        ((EditText) ask.getView().findViewById(R.id.missing_permissions_email)).setText("fiona@example.com");
        click(ask.getView().findViewById(R.id.missing_permissions_dropdown));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 is December; this is why the expected birthday
        // below reads "12/04/1990".
        picker.updateDate(1990, 11, 4);
        // Calls the dialog's positive-button handler directly, as tapping OK would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        click(ask.getView().findViewById(R.id.missing_permissions_send));
        waitUntil("registered", login::isFinishing);

        String data = myData();
        // The typed email replaces the account's own, and the picked date is stored month first:
        // 1990, 11, 4 becomes "12/04/1990".
        assertTrue(data, data.contains("\"email\":\"fiona@example.com\"") && data.contains("\"birthday\":\"12/04/1990\""));
    }

    /** A profile that shows no gender registers too, with the gender that is not "male". */
    @Test
    public void registersAProfileWithoutAGender() throws Exception {
        // Removes the gender entry together with its trailing comma and space, so the JSON stays
        // valid.
        useAccountWith("\"gender\": \"female\", ", "");
        LoginScreenActivity_v4 login = tapFacebook();
        waitUntil("registered", login::isFinishing);
        assertEquals(1, calls("/api/userapp/facebook/register"));
    }
}
