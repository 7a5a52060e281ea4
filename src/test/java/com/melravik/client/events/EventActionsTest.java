/*
 * Tests the actions on an event's details screen: liking and unliking with the listing's
 * indicator, a like made in search results, RSVP with its reminder alarm, the Facebook attend
 * offer, and the reminder firing as a notification. flag reads server state back by parsing the
 * event's JSON and taking one boolean under data. indicator builds the listing row at a position
 * and returns the visibility of one of its views. The tests reach details from the listing, go
 * back with onBackPressed, and then read the rebuilt rows.
 */
package com.melravik.client.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.google.gson.JsonParser;
import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.fragments.AttendOnFacebookFragment;
import com.melravik.client.fragments.EventDetailsFragment;
import com.melravik.client.localnotifications.NotificationReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

/** Like, RSVP with its reminder, and the reminder firing (listing → row → details). */
public class EventActionsTest extends EventsTestCase {

    private boolean flag(String event, String name, String token) {
        return new JsonParser().parse(call("GET", "/app/v2/events/" + event, token).text())
                .getAsJsonObject().getAsJsonObject("data").get(name).getAsBoolean();
    }

    private static int indicator(EventsAndVenuesListingActivity_v4 a, int position, int id) {
        ListView l = list(a);
        // The row is built from the adapter at call time, so it reflects the listing's current
        // data.
        return l.getAdapter().getView(position, null, l).findViewById(id).getVisibility();
    }

    @Test
    public void likeAndUnlikeShowOnTheListingOnReturn() {
        String clara = logIn("clara@example.com", "clara123");
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        // Before the like, row 0's like indicator is invisible.
        assertEquals(View.INVISIBLE, indicator(a, 0, R.id.event_listing_item_like_indicator));

        EventDetailsFragment d = openDetails(a, 0);
        click(d, R.id.event_details_like_btn);
        // The wait for the server to store the like comes before going back, so the listing reads
        // the new state.
        waitUntil("the like stored", () -> flag("ev-techno-night", "liked", clara));
        a.onBackPressed();
        waitUntil("back on the listing", () -> details(a) == null);
        // Back on the listing, row 0 shows the like.
        assertEquals(View.VISIBLE, indicator(a, 0, R.id.event_listing_item_like_indicator));

        d = openDetails(a, 0);
        click(d, R.id.event_details_like_btn);
        waitUntil("the like removed", () -> !flag("ev-techno-night", "liked", clara));
        a.onBackPressed();
        waitUntil("back on the listing", () -> details(a) == null);
        assertEquals(View.INVISIBLE, indicator(a, 0, R.id.event_listing_item_like_indicator));
    }

    @Test
    public void aLikeInSearchResultsMarksThatEventNotTheRowAtItsPositionInTheList() {
        logIn("clara@example.com", "clara123");
        EventsAndVenuesListingActivity_v4 a = openListing("party"); // Techno Night, Rooftop Sundowner
        a.findViewById(R.id.events_search).performClick();
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("sundown");
        later(800);
        // The search leaves a single row, the second event of the full list.
        waitUntil("the results", () -> rows(a).equals("Rooftop Sundowner\n"));
        click(openDetails(a, 0), R.id.event_details_like_btn);
        a.onBackPressed();
        waitUntil("back on the results", () -> details(a) == null);
        // Row 0 of the results is the event that was just liked.
        assertEquals(View.VISIBLE, indicator(a, 0, R.id.event_listing_item_like_indicator));

        a.findViewById(R.id.search_icon_close).performClick();
        // With search closed, the full list returns and row 0 is the first event, which was never
        // liked. Its invisible indicator shows that the like follows the event and not the
        // position.
        assertEquals("Techno Night\nRooftop Sundowner\n", rows(a));
        assertEquals(View.INVISIBLE, indicator(a, 0, R.id.event_listing_item_like_indicator));
    }

    @Test
    public void rsvpSchedulesTheReminderAndWithdrawingCancelsIt() {
        String clara = logIn("clara@example.com", "clara123");
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        pickDay(a, 1);
        // On the next day the listing holds a single party.
        waitUntil("tomorrow's parties", () -> rows(a).equals("Salsa Party\n"));
        EventDetailsFragment d = openDetails(a, 0);
        // The attend button's second child is its label, which flips between Join and Going.
        TextView label = (TextView) ((android.view.ViewGroup) d.getView().findViewById(R.id.event_details_attend_btn)).getChildAt(1);
        assertEquals("Join", label.getText().toString());

        click(d, R.id.event_details_attend_btn);
        waitUntil("the RSVP stored", () -> flag("ev-salsa", "rsvp_yes", clara));
        assertEquals("Going", label.getText().toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The RSVP schedules an alarm whose PendingIntent targets NotificationReceiver.
        waitUntil("the reminder", () -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertNull(d.getChildFragmentManager().findFragmentByTag("AttendOnFbFragment")); // not a Facebook user

        click(d, R.id.event_details_attend_btn);
        // Tapping again withdraws the RSVP on the server and brings the label back to Join.
        waitUntil("the RSVP withdrawn", () -> !flag("ev-salsa", "rsvp_yes", clara));
        assertEquals("Join", label.getText().toString());
        // Withdrawing removes the alarm, so none is left scheduled.
        waitUntil("the reminder cancelled", () -> alarms.peekNextScheduledAlarm() == null);
    }

    @Test
    public void aFacebookUserIsOfferedToAttendOnFacebook() {
        logIn("clara@example.com", "clara123");
        EventsAndVenuesListingActivity_v4 a = openListing("concert");
        // Opens a Facebook session and logs in again with the stored token and true as the second
        // argument.
        Session.openActiveSession(a, true, Arrays.asList("public_profile", "email"), null);
        com.melravik.client.data.PrefManager.getInstance(app).logIn(
                com.melravik.client.data.PrefManager.getInstance(app).getString("accesstoken"), true);
        EventDetailsFragment d = openDetails(a, 0); // Indie Rock Concert, on Facebook too
        click(d, R.id.event_details_attend_btn);
        waitUntil("the offer", () -> d.getChildFragmentManager().findFragmentByTag("AttendOnFbFragment") != null);
        AttendOnFacebookFragment fb = (AttendOnFacebookFragment) d.getChildFragmentManager().findFragmentByTag("AttendOnFbFragment");
        assertEquals(a.getString(R.string.attend_main_text), text(fb, R.id.attend_on_fb_main_text).getText().toString());

        click(fb, R.id.attend_on_fb_button);
        // The Facebook RSVP goes to the Graph path made of the event's Facebook id and attending;
        // after it, the offer fragment is removed.
        waitUntil("the Facebook RSVP", () -> "/100200300400/attending".equals(Request.getLastGraphPath()));
        assertNull(d.getChildFragmentManager().findFragmentByTag("AttendOnFbFragment"));
    }

    @Test
    public void theReminderFiresAsANotificationThatOpensTheApp() throws Exception {
        logIn("clara@example.com", "clara123");
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        pickDay(a, 1);
        waitUntil("tomorrow's parties", () -> rows(a).equals("Salsa Party\n"));
        click(openDetails(a, 0), R.id.event_details_attend_btn);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitUntil("the reminder", () -> alarms.peekNextScheduledAlarm() != null);

        alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // the alarm goes off
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the fired alarm.
        waitUntil("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // It is posted on the event_reminders channel, and its text starts with the event's name.
        assertEquals("event_reminders", n.getChannelId());
        assertTrue(String.valueOf(shadowOf(n).getContentText()), shadowOf(n).getContentText().toString().startsWith("Salsa Party starts at"));

        n.contentIntent.send(); // the tap
        // The tap starts the main activity with the event's id in the eventID extra.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(SatteliteMainActivity_v4.class.getName(), opened.getComponent().getClassName());
        assertEquals("ev-salsa", opened.getStringExtra("eventID"));
    }
}
