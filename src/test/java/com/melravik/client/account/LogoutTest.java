/*
 * Tests logging out from the settings screen, once for an e-mail account and once for a Facebook
 * account. mainScreen sets a GPS fix and location data, builds the main activity, waits for its
 * items, then pauses and stops it so settings can be started over it. logOut taps the shown logout
 * button, checks that settings finishes with a CLEAR_TOP intent back to the main activity,
 * destroys the old main screen and builds a new one from that intent. Each test then checks that
 * the server turns the old token away and that the local login state is cleared.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.LoginScreenActivity_v4;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.activity.SettingsActivity_v4;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;

import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LogoutTest extends AccountTestCase {

    /** The shown logout button (the list's other rows hold hidden ones). */
    private static View logoutButton(View v) {
        // Returns the first match in depth-first order: a view with the logout id that is also
        // shown. Hidden copies in other rows are passed over, and null comes back when no shown
        // one exists.
        if (v.getId() == R.id.settings_logout_btn && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = logoutButton(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The main screen with its items, left for the settings (paused and stopped under them). */
    private ActivityController<SatteliteMainActivity_v4> mainScreen() {
        gpsFixAt(52.52, 13.405);
        DataContext.getInstance(app).init("52.52", "13.405", true, false);
        // The activity is built only once the config preference is non-null.
        waitUntil("the config", () -> PrefManager.getInstance(app).getString("config") != null);
        ActivityController<SatteliteMainActivity_v4> main = Robolectric.buildActivity(SatteliteMainActivity_v4.class)
                .setup().windowFocusChanged(true);
        waitUntil("the items", () -> loaded(main.get()));
        // Pausing and stopping leaves the main screen as Android leaves it while settings covers
        // it, so logOut can destroy it the way CLEAR_TOP does.
        return main.pause().stop();
    }

    /**
     * Settings → "Log out". The main screen is started with CLEAR_TOP, so, as Android does, the
     * one under settings is destroyed and a new one is created; the answers are let in.
     */
    private SatteliteMainActivity_v4 logOut(ActivityController<SatteliteMainActivity_v4> main) {
        SettingsActivity_v4 settings = start(SettingsActivity_v4.class, new Intent());
        click(logoutButton(settings.getWindow().getDecorView()));
        // Settings finishing marks the logout as done; only after that is its next started intent
        // read.
        waitUntil("back to the main screen", settings::isFinishing);
        Intent back = nextStarted(settings);
        assertEquals(SatteliteMainActivity_v4.class.getName(), back.getComponent().getClassName());
        // The flag is tested by masking, so other flags on the intent do not matter.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The old instance is destroyed before the new one is built from the returned intent,
        // matching what CLEAR_TOP does to the activity under settings.
        main.destroy();
        SatteliteMainActivity_v4 fresh = Robolectric.buildActivity(SatteliteMainActivity_v4.class, back)
                .setup().windowFocusChanged(true).get();
        waitUntil("the items", () -> loaded(fresh));
        // end is fixed before the wait starts, so the wait lasts one wall-clock second after the
        // items appear, giving late server answers time to arrive.
        long end = System.currentTimeMillis() + 1000;
        waitUntil("the answers", () -> System.currentTimeMillis() > end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the items' animations end
        // The side menu shows the log-in label, the visible sign that the user is a guest again.
        assertEquals("Log in", ((TextView) fresh.findViewById(R.id.side_menu_username)).getText().toString());
        return fresh;
    }

    @Test
    public void logsOutAndIsAGuestAgain() {
        // loggedIn hands back the access token, which is sent again after logout.
        String token = loggedIn("anna@example.com", "anna1234");
        logOut(mainScreen());

        // The old token is sent once more; the server's log-in message shows it is no longer
        // accepted.
        assertTrue(call("GET", "/api/userapp/mycluelist/data", "accesstoken", token).contains("Please log in first."));
        assertTrue(PrefManager.getInstance(app).isNotLoggedIn());
        assertNull(PrefManager.getInstance(app).getString("accesstoken"));
        assertNull(DataContext.getInstance(app).getUserData());
    }

    @Test
    public void facebookLogoutAlsoClosesTheSession() {
        // Logs in through the Facebook button rather than with e-mail; the token is read from
        // preferences only after the login screen finishes.
        LoginScreenActivity_v4 login = start(LoginScreenActivity_v4.class, new Intent());
        click(login.findViewById(R.id.login_facebook));
        waitUntil("logged in", login::isFinishing);
        String token = PrefManager.getInstance(app).getString("accesstoken");

        logOut(mainScreen());

        // Logout must also close the active Facebook session.
        assertNull(Session.getActiveSession());
        assertTrue(call("GET", "/api/userapp/mycluelist/data", "accesstoken", token).contains("Please log in first."));
        assertFalse(PrefManager.getInstance(app).isLoggedInWithFB());
    }
}
