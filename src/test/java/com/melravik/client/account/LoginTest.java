/*
 * Logs in through the email form and checks each outcome. typeIn starts a new login screen, fills
 * the email and password fields and taps the button; click then idles the main looper once. Each
 * test then checks the screen, the preferences, the backend's call log, or the user data that
 * remains once the DataContext singleton is dropped.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melravik.client.R;
import com.melravik.client.activity.GPSAllowedActivity_v4;
import com.melravik.client.activity.LoginScreenActivity_v4;
import com.melravik.client.data.PrefManager;

import org.junit.Test;

public class LoginTest extends AccountTestCase {

    private LoginScreenActivity_v4 typeIn(String email, String password) {
        LoginScreenActivity_v4 login = start(LoginScreenActivity_v4.class, new Intent());
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        click(login.findViewById(R.id.login_button));
        return login;
    }

    @Test
    public void logsInWithEmailAndGoesOn() {
        LoginScreenActivity_v4 login = typeIn("anna@example.com", "anna1234");
        // The login screen finishing is the sign that the login succeeded.
        waitUntil("login closes", login::isFinishing);

        String token = PrefManager.getInstance(app).getString("accesstoken");
        // The stored token must be accepted by the backend and return this account's data.
        assertTrue(call("GET", "/api/userapp/mycluelist/data", "accesstoken", token).contains("Anna"));
        // Anna has interests, so no interests screen; no city chosen yet, so the city screen.
        assertTrue(PrefManager.getInstance(app).getBoolean("interests"));
        // The account already has interests, so the flag is set and the next screen is the city
        // screen rather than the interests screen.
        assertEquals(GPSAllowedActivity_v4.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheLoginError() {
        LoginScreenActivity_v4 login = typeIn("anna@example.com", "wrong-one");
        // Polls until an error dialog is showing; lastError returns "" while none is shown.
        waitUntil("error", () -> !lastError().isEmpty());

        // Compares with the app's own login error string, not the backend's text.
        assertEquals(login.getString(R.string.login_error), lastError());
        // freshInstall set the not-logged-in flag, and a failed login must leave it set.
        assertTrue(PrefManager.getInstance(app).isNotLoggedIn());
    }

    @Test
    public void malformedEmailIsMarkedWithoutACall() {
        LoginScreenActivity_v4 login = typeIn("anna-at-example", "anna1234");

        // Checked right after the click, without waiting: the mark appears at once.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_wrong_email).getVisibility());
        // No recorded call contains "/login", so the malformed email was rejected before any
        // request.
        assertTrue(backend.calls().stream().noneMatch(c -> c.contains("/login")));
    }

    @Test
    public void userDataOutlastsARestart() throws Exception {
        LoginScreenActivity_v4 login = typeIn("anna@example.com", "anna1234");
        waitUntil("login closes", login::isFinishing);

        // Only the singleton is dropped and the preferences stay, so getInstance must rebuild the
        // user data from the stored "user_data".
        freshInstallKeepingPrefs();
        assertEquals("Anna", com.melravik.client.data.DataContext.getInstance(app).getUserData().getMyData().firstname);
    }

    /** A new process: the DataContext singleton is built again from the stored preferences. */
    private void freshInstallKeepingPrefs() throws Exception {
        // Reflection clears the private static field, so the next getInstance call builds a new
        // DataContext.
        java.lang.reflect.Field f = com.melravik.client.data.DataContext.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Makes sure the stored JSON is there to rebuild from; without it, the check above could
        // not pass.
        assertNotNull(PrefManager.getInstance(app).getString("user_data"));
    }
}
