/*
 * A fresh account without interests logs in and lands on the interests screen, where the test
 * either picks two categories or presses next with none. loginWithoutInterests adds the account to
 * the backend, logs in through the form, asserts that the next intent targets the interests
 * screen, starts it from that intent and waits for the category list. Outcomes are checked in
 * preferences, the next started activity, the backend's call log and the interests the backend
 * stored.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melravik.client.R;
import com.melravik.client.activity.GPSAllowedActivity_v4;
import com.melravik.client.activity.InterestsActivity_v4;
import com.melravik.client.activity.LoginScreenActivity_v4;
import com.melravik.client.data.PrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InterestsTest extends AccountTestCase {

    /** A new account with no interests logs in: the login goes on to the interests screen. */
    private InterestsActivity_v4 loginWithoutInterests() {
        // Added in each test, since startBackend resets the backend data before every test.
        backend.addAccount("hans@example.com", "hans1234", "Hans", "Huber");
        LoginScreenActivity_v4 login = start(LoginScreenActivity_v4.class, new Intent());
        ((EditText) login.findViewById(R.id.login_email)).setText("hans@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("hans1234");
        click(login.findViewById(R.id.login_button));
        waitUntil("login closes", login::isFinishing);
        Intent next = nextStarted(login);
        assertEquals(InterestsActivity_v4.class.getName(), next.getComponent().getClassName());
        InterestsActivity_v4 interests = start(InterestsActivity_v4.class, next);
        ListView list = interests.findViewById(R.id.interests_categories_list_view);
        // Waits until exactly eight categories are shown; any other count keeps it waiting until
        // the 20 s timeout.
        waitUntil("interests", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        return interests;
    }

    @Test
    public void choosesInterestsAndGoesOn() {
        InterestsActivity_v4 interests = loginWithoutInterests();
        assertTrue(texts(interests).contains("Hans"));
        ListView list = interests.findViewById(R.id.interests_categories_list_view);
        // Clicks positions 1 and 6, each with a row view freshly built by getView and id 0; the
        // assertion below expects these to be "Live music" and "Cinema".
        for (int i : new int[] {1, 6}) list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        click(interests.findViewById(R.id.interests_next_button));
        waitUntil("saved", interests::isFinishing);

        String token = PrefManager.getInstance(app).getString("accesstoken");
        // Reads the stored interests back from the backend as the logged-in user.
        String chosen = call("GET", "/app/v2/user/interests", "accesstoken", token);
        assertTrue(chosen, chosen.contains("\"name\":\"Live music\",\"selected\":true") && chosen.contains("\"name\":\"Cinema\",\"selected\":true"));
        // The interests flag in preferences must be set after saving.
        assertTrue(PrefManager.getInstance(app).getBoolean("interests"));
        assertEquals(GPSAllowedActivity_v4.class.getName(), nextStarted(interests).getComponent().getClassName());
    }

    @Test
    public void nextWithoutAChoiceOnlyAsks() {
        InterestsActivity_v4 interests = loginWithoutInterests();
        click(interests.findViewById(R.id.interests_next_button));

        // With nothing chosen, the screen shows the app's own "no choice" string as a toast.
        assertEquals(interests.getString(R.string.interests_no_chosen), ShadowToast.getTextOfLatestToast());
        // No PUT was recorded, so nothing was sent to the backend.
        assertTrue(backend.calls().stream().noneMatch(c -> c.startsWith("PUT")));
    }
}
