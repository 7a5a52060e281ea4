/*
 * Tests the three actions in an event's action menu, opened from the details of the first party in
 * the listing. chooseAction opens the menu, taps an item and returns only once the menu fragment
 * is removed. reportAsSpam goes on to the report fragment and selects the spam reason. The first
 * test checks the share e-mail intent, the calendar insert intent and the sent report. The second
 * checks that a report failing after its overlay was closed still raises an error dialog.
 */
package com.melravik.client.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.fragments.EventDetailsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The event's action menu (listing → row → details → the menu button). */
public class ActionMenuTest extends EventsTestCase {

    /** Opens the menu and taps an action: 0 share, 1 calendar, 2 report. */
    private static void chooseAction(EventDetailsFragment d, int action) {
        click(d, R.id.event_details_submenu);
        Fragment menu = d.getChildFragmentManager().findFragmentByTag("ActionsFragment");
        ListView actions = (ListView) menu.getView().findViewById(R.id.action_popup_list);
        // The menu must hold exactly three items, so the index maps to share, calendar or report.
        assertEquals(3, actions.getAdapter().getCount());
        // performItemClick needs the row's view, so getView builds one for that position; the
        // position is also passed as the id.
        actions.performItemClick(actions.getAdapter().getView(action, null, actions), action, action);
        waitUntil("the menu closed", () -> d.getChildFragmentManager().findFragmentByTag("ActionsFragment") == null);
    }

    /** Opens the report from the menu and picks its reason "spam". */
    private static Fragment reportAsSpam(EventDetailsFragment d) {
        chooseAction(d, 2);
        Fragment report = d.getChildFragmentManager().findFragmentByTag("ReportFragment");
        Spinner reasons = (Spinner) report.getView().findViewById(R.id.report_reason_dropdown_spinner);
        assertEquals(3, reasons.getAdapter().getCount()); // private, spam, adult
        // Index 1 is spam, following the order noted above.
        reasons.setSelection(1);
        // Waits until the spinner reports position 1 before the report can be sent.
        waitUntil("the reason", () -> reasons.getSelectedItemPosition() == 1);
        return report;
    }

    @Test
    public void shareAddToCalendarAndReport() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        EventDetailsFragment d = openDetails(a, 0);

        chooseAction(d, 0);
        Fragment share = d.getChildFragmentManager().findFragmentByTag("ShareFragment");
        assertNotNull(share);
        click(share, R.id.fragment_share_by_email_relative_layout);
        // The share intent is started as a wrapper; the mail intent is read from its EXTRA_INTENT.
        Intent mail = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("\"Techno Night\""));
        // Share is closed before the next action reopens the menu.
        click(share, R.id.share_close);

        chooseAction(d, 1);
        Intent calendar = nextStarted(a);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Techno Night", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // End minus begin must be eight hours: 8 × 3,600,000 ms = 28,800,000 ms.
        assertEquals(8 * 3600000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        Fragment report = reportAsSpam(d);
        click(report, R.id.report_send);
        waitUntil("the report sent", () -> backend.feedback().size() == 1);
        Map<String, String> sent = backend.feedback().get(0);
        // The message starts with the id and name lines and carries the reason as a line of its
        // own.
        assertTrue(sent.get("message"), sent.get("message").startsWith("Event id: ev-techno-night\nEvent name: Techno Night\n"));
        assertTrue(sent.get("message"), sent.get("message").contains("\nReport reason: Spam\n"));
        waitUntil("the thanks", () -> text(report, R.id.report_thank_you_text).getVisibility() == View.VISIBLE);
    }

    /** A report that fails after its overlay was closed still tells the user so. */
    @Test
    public void aReportThatFailsAfterItWasClosedShowsTheError() {
        EventsAndVenuesListingActivity_v4 a = openListing("party");
        EventDetailsFragment d = openDetails(a, 0);
        Fragment report = reportAsSpam(d);
        // The feedback endpoint is set to fail before anything is sent.
        backend.setDown("/app/v2/feedback", true);

        // Send is followed at once by close, so the failure arrives after the overlay is gone.
        report.getView().findViewById(R.id.report_send).performClick();
        report.getView().findViewById(R.id.report_close).performClick();
        String error = a.getString(R.string.message_server_or_network_error);
        // The latest alert dialog's message must equal the server-or-network error string.
        waitUntil("the error", () -> error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
