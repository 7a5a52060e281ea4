/*
 * Drives the settings list by row position. Row 0 must switch push registration and its stored
 * flag off, and a second tap must switch registration back on. Rows 2 to 5 must each start
 * WebViewActivity with the matching English page URL. tap builds the row view from the adapter, so
 * the list does not need to be laid out first.
 */
package com.melravik.client.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.arellomobile.android.push.PushManager;
import com.melravik.client.R;
import com.melravik.client.activity.SettingsActivity_v4;
import com.melravik.client.activity.WebViewActivity;
import com.melravik.client.data.PrefManager;

import org.junit.Test;

public class SettingsTest extends MiscTestCase {

    /** Side menu → settings: the friends-updates row switches push off and on; the page rows open WebViewActivity. */
    @Test
    public void pushToggleAndPagesInWebView() {
        SettingsActivity_v4 a = start(SettingsActivity_v4.class, new Intent());
        ListView list = (ListView) a.findViewById(R.id.settings_list_view);
        assertTrue("push is on from the start", PushManager.isRegistered());

        tap(list, 0);
        assertFalse(PushManager.isRegistered());
        // The flag is read with a default of true, so this assert passes only if the screen
        // actually wrote false.
        assertFalse(PrefManager.getInstance(a).getBoolean("push_woosh", true));
        tap(list, 0);
        assertTrue(PushManager.isRegistered());

        String[] pages = {"about", "terms", "privacy", "licenses"}; // rows 2 to 5
        // Row and page stay in step through row - 2: row 3 reads pages[1], terms, and row 5 reads
        // pages[3], licenses.
        for (int row = 2; row <= 5; row++) {
            tap(list, row);
            Intent page = nextStarted(a);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://api.eventguide.example/pages/en/" + pages[row - 2], page.getStringExtra("webViewUrl"));
        }
    }

    private static void tap(ListView list, int row) {
        // getView with a null convertView makes a new row view, which is passed as the clicked
        // view along with position row and id 0.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
    }
}
