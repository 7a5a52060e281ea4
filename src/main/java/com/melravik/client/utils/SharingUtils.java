/*
 * Shares text through SMS, email, one fixed messaging package, or the Facebook and Twitter helper
 * classes. Every method records the text in textToShare. The SMS, email and messaging-package
 * methods also store the Intent they build, and both values can be read back through the getters.
 * If no app can handle the share, a toast with the not-found message is shown.
 */
package com.melravik.client.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.melravik.client.R;

public class SharingUtils {

    /**
     * Holds the Intent from the last SMS, email or messaging-package share. A Facebook or Twitter
     * share leaves any earlier Intent here.
     */
    private static Intent intent = null;
    private static String textToShare = null;

    public static void shareViaSms(Activity cntx, String shareText) {
        textToShare = shareText;
        intent = new Intent(Intent.ACTION_VIEW);
        // The text goes in the sms_body extra with a fixed MIME type rather than a recipient
        // address.
        intent.putExtra("sms_body", shareText);
        intent.setType("vnd.android-dir/mms-sms");
        try {
            cntx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(cntx, cntx.getString(R.string.app_not_found_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareViaEmail(Activity cntx, String subject, String shareText) {
        textToShare = shareText;
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        // An empty recipient array leaves the To field for the user to fill in.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        try {
            cntx.startActivity(Intent.createChooser(intent, "Send Email"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(cntx, cntx.getString(R.string.app_not_found_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareViaFB(FacebookHelper fbHelper, String name, String shareText, String link) {
        textToShare = shareText;
        // The second argument is always an empty string.
        fbHelper.shareOnFacebook(name, "", shareText, link);
    }

    public static void shareViaTwitter(Activity cntx, String shareText) {
        textToShare = shareText;
        TwitterHelper twitterHelper = new TwitterHelper(cntx);
        twitterHelper.shareOnTwitter(shareText);
    }

    public static void shareViaWhatsApp(Activity cntx, String shareText) {
        textToShare = shareText;
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String text = shareText;
        intent.setPackage("com.whatsapp");
        // The app is checked for before launching, rather than catching the launch failure, and
        // the text is added only when the package resolves.
        if (intent.resolveActivity(cntx.getPackageManager()) != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            cntx.startActivity(Intent.createChooser(intent, "Share with"));
        } else {
            Toast.makeText(cntx, cntx.getString(R.string.app_not_found_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static Intent getIntent() {
        return intent;
    }

    public static String getTextToShare() {
        return textToShare;
    }

}
