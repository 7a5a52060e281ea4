package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melravik.client.R;
import com.melravik.client.activity.LoginScreenActivity_v4;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.activity.SettingsActivity_v4;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;

import com.facebook.Session;

import org.junit.Test;

public class LogoutTest extends AccountTestCase {

    /** The shown logout button (the list's other rows hold hidden ones). */
    private static View logoutButton(View v) {
        if (v.getId() == R.id.settings_logout_btn && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = logoutButton(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void logsOutAndIsAGuestAgain() {
        String token = loggedIn("anna@example.com", "anna1234");
        SettingsActivity_v4 settings = start(SettingsActivity_v4.class, new Intent());
        click(logoutButton(settings.getWindow().getDecorView()));
        waitUntil("back to the main screen", settings::isFinishing);

        assertEquals(SatteliteMainActivity_v4.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(call("GET", "/api/userapp/mycluelist/data", "accesstoken", token).contains("Please log in first."));
        assertTrue(PrefManager.getInstance(app).isNotLoggedIn());
        assertNull(PrefManager.getInstance(app).getString("accesstoken"));
        assertNull(DataContext.getInstance(app).getUserData());
    }

    @Test
    public void facebookLogoutAlsoClosesTheSession() {
        LoginScreenActivity_v4 login = start(LoginScreenActivity_v4.class, new Intent());
        click(login.findViewById(R.id.login_facebook));
        waitUntil("logged in", login::isFinishing);
        String token = PrefManager.getInstance(app).getString("accesstoken");

        SettingsActivity_v4 settings = start(SettingsActivity_v4.class, new Intent());
        click(logoutButton(settings.getWindow().getDecorView()));
        waitUntil("back to the main screen", settings::isFinishing);

        assertNull(Session.getActiveSession());
        assertTrue(call("GET", "/api/userapp/mycluelist/data", "accesstoken", token).contains("Please log in first."));
        assertFalse(PrefManager.getInstance(app).isLoggedInWithFB());
    }
}
