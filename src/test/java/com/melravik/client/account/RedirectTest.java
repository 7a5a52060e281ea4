/*
 * Tests what happens when a guest likes an event. The details fragment shows a redirect prompt,
 * its login button starts the login screen, and after login the listing resumes and reloads the
 * event's details instead of moving to another screen. detailCalls counts the server calls for the
 * event's details, which tells the first load from the reload. The test also checks that the
 * sticky EventBus events carrying the return are removed once used.
 */
package com.melravik.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.LoginScreenActivity_v4;
import com.melravik.client.events.LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent;
import com.melravik.client.fragments.EventDetailsFragment;
import com.melravik.client.utils.Event;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

public class RedirectTest extends AccountTestCase {

    private int detailCalls() {
        // Counts the recorded backend calls whose path ends with this event's detail path.
        return (int) backend.calls().stream().filter(c -> c.endsWith("/app/v2/events/ev-sundowner")).count();
    }

    @Test
    public void guestLikingAnEventLogsInAndComesBackToIt() {
        ActivityController<EventsAndVenuesListingActivity_v4> c = Robolectric.buildActivity(EventsAndVenuesListingActivity_v4.class,
                new Intent().putExtra("categoryCode", "party").putExtra("categoryName", "Party").putExtra("categoryColor", "#E91E63")).setup();
        EventsAndVenuesListingActivity_v4 listing = c.get();
        // As a tap on the event's row does.
        EventDetailsFragment.addDetailFragment(listing.getSupportFragmentManager(), listing.getFragmentContainer(),
                "ev-sundowner", "event", "#E91E63", "Sundowner", "", "", "2026-12-17T18:00:00+0100", 0);
        // Waits for exactly one detail call and for the like button to have a listener, so the
        // click lands on a wired button.
        waitUntil("details", () -> detailCalls() == 1 && listing.findViewById(R.id.event_details_like_btn).hasOnClickListeners());

        click(listing.findViewById(R.id.event_details_like_btn));
        Fragment details = listing.getSupportFragmentManager().findFragmentByTag("EventDetailsFragment");
        Fragment redirect = details.getChildFragmentManager().findFragmentByTag("RedirectFragment");
        click(redirect.getView().findViewById(R.id.redirect_login_btn));
        // Tapping log in removes the prompt from the details fragment's children.
        assertNull(details.getChildFragmentManager().findFragmentByTag("RedirectFragment"));
        Intent toLogin = nextStarted(listing);
        assertEquals(LoginScreenActivity_v4.class.getName(), toLogin.getComponent().getClassName());

        // The listing is paused and stopped, as it would be under the login screen.
        c.pause().stop();
        LoginScreenActivity_v4 login = start(LoginScreenActivity_v4.class, toLogin);
        ((EditText) login.findViewById(R.id.login_email)).setText("anna@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("anna1234");
        click(login.findViewById(R.id.login_button));
        waitUntil("login closes", login::isFinishing);
        // Back to the event rather than on to another screen; the prompt is used up.
        assertNull(nextStarted(login));
        // The sticky login event must already be removed once login closes.
        assertNull(EventBus.getDefault().getStickyEvent(LoginFromOtherPartOfAppThatShouldBeDisplayedAfterLoginEvent.class));

        // Bringing the listing back starts the reload, which takes the detail call count from 1 to
        // 2.
        c.restart().start().resume();
        waitUntil("details reloaded", () -> detailCalls() == 2);
        // The reload event is used up as well, and the listing starts no further screen.
        assertNull(EventBus.getDefault().getStickyEvent(Event.LoggedReturnToFragmentReloadData.class));
        assertTrue(nextStarted(listing) == null);
    }
}
