/*
 * Opens a cinema's details inside the films listing and walks through each share channel. The
 * share panel is a child fragment of the details fragment. After each button click, the test
 * checks the next started intent. The e-mail text becomes the reference text that SMS, WhatsApp
 * and the Facebook share must repeat exactly. WhatsApp is first tapped with no matching app and
 * must show the not-found toast. Then installWhatsApp registers a resolver entry, and the same tap
 * must start a send intent bound to that package.
 */
package com.melravik.client.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.melravik.client.R;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.fragments.CinemaDetailsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends MiscTestCase {

    /** Cinema details → share: e-mail, SMS, Twitter and WhatsApp by intent, Facebook by its share dialog. */
    @Test
    public void sharesCinemaEverywhere() {
        chooseBerlin();
        FilmsListingActivity_v4 a = start(FilmsListingActivity_v4.class, new Intent().putExtra("categoryName", "Movies"));
        CinemaDetailsFragment.addDetailFragment(a.getSupportFragmentManager(), R.id.films_listing_main_layout, "ci-zoo-palace");
        // The title view is looked up again on every poll, and the null check keeps the cast from
        // failing while the fragment's view does not exist yet.
        waitUntil("the cinema", () -> a.findViewById(R.id.cinema_details_top_title) != null
                && "Zoo Palace".equals(((TextView) a.findViewById(R.id.cinema_details_top_title)).getText().toString()));
        a.findViewById(R.id.cinema_details_share).performClick();
        Fragment cinema = a.getSupportFragmentManager().findFragmentByTag("CinemaDetailsFragment");
        // The panel is added to the cinema fragment's child manager, so looking it up in the
        // activity's manager would never find it.
        waitUntil("the share panel", () -> cinema.getChildFragmentManager().findFragmentByTag("ShareFragment") != null);

        a.findViewById(R.id.fragment_share_by_email_relative_layout).performClick();
        // The started intent wraps the mail intent in its EXTRA_INTENT extra, and the assertions
        // read the inner one.
        Intent mail = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Zoo Palace"));
        // The recipient list must be present and empty; a null array would fail assertArrayEquals.
        assertArrayEquals(new String[0], mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        a.findViewById(R.id.fragment_share_by_sms_relative_layout).performClick();
        assertEquals(text, nextStarted(a).getStringExtra("sms_body"));

        a.findViewById(R.id.fragment_share_by_twitter_relative_layout).performClick();
        assertTrue(nextStarted(a).getDataString().startsWith("https://twitter.com/intent/tweet?text="));

        a.findViewById(R.id.fragment_share_by_whatsapp_relative_layout).performClick();
        // No activity yet answers a send aimed at the WhatsApp package, so the first click must
        // end in the not-found toast.
        assertEquals(a.getString(R.string.app_not_found_error), ShadowToast.getTextOfLatestToast());
        installWhatsApp(a);
        a.findViewById(R.id.fragment_share_by_whatsapp_relative_layout).performClick();
        Intent whatsApp = nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(text, whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.fragment_share_by_fb_relative_layout).performClick();
        // Facebook gets the same text through its share dialog, read back as the last share's
        // description.
        assertEquals(text, FacebookDialog.getLastShare().getString("description"));
    }

    /**
     * Registers a resolver entry for exactly a text/plain ACTION_SEND bound to the WhatsApp
     * package, so a package-manager query for that intent finds an activity.
     */
    private static void installWhatsApp(FilmsListingActivity_v4 a) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.whatsapp";
        ri.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp"), ri);
    }
}
