package com.melravik.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TwitterHelper {

    private static final String TWITTER_PACKAGE = "com.twitter.android";

    private final Activity activity;

    public TwitterHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hands the text to the Twitter app when it is installed, else opens the web tweet intent
     * with the text filled in.
     */
    public void shareOnTwitter(String text) {
        Intent intent;
        try {
            // Used only as an installed check, as UberHelper does.
            activity.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setPackage(TWITTER_PACKAGE);
            intent.putExtra(Intent.EXTRA_TEXT, text);
        } catch (PackageManager.NameNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
        }
        activity.startActivity(intent);
    }
}
