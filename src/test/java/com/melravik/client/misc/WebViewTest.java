package com.melravik.client.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.melravik.client.R;
import com.melravik.client.activity.WebViewActivity;

import org.junit.Test;

public class WebViewTest extends MiscTestCase {

    /** A vyda:// link opens its page over http; without a link the webViewUrl extra is loaded. */
    @Test
    public void opensLinkOrExtra() {
        WebViewActivity byLink = start(WebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("vyda://api.eventguide.example/pages/en/about")));
        // Only the scheme changes; host and path stay as in the link.
        assertEquals("http://api.eventguide.example/pages/en/about", loaded(byLink));

        WebViewActivity byExtra = start(WebViewActivity.class, new Intent()
                .putExtra("webViewUrl", "https://api.eventguide.example/pages/en/terms").putExtra("webViewTitle", "Terms"));
        assertEquals("https://api.eventguide.example/pages/en/terms", loaded(byExtra));
    }

    private static String loaded(WebViewActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view_activity_item)).getLastLoadedUrl();
    }
}
