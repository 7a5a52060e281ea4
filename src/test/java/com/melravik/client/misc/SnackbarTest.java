/*
 * Checks the download bar on the main screen. On a first start it must slide into place within 1.5
 * s, record one showing under the snackbar preference, and open the bar's link when its button is
 * tapped. With a stored count of 3, the bar must stay below its resting place. setSnackbarCount
 * writes that count before the activity starts.
 */
package com.melravik.client.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.data.PrefManager;

import org.junit.Test;

import java.time.Duration;

public class SnackbarTest extends MiscTestCase {

    /** Opening the main screen slides the "get the free app" bar up; its button opens the adjust link. */
    @Test
    public void mainScreenShowsSnackbar() {
        SatteliteMainActivity_v4 a = start(SatteliteMainActivity_v4.class, new Intent());
        View bar = a.findViewById(R.id.snackbar_stream);
        assertEquals("one offer, not two", 1, ((ViewGroup) bar).getChildCount());
        // The looper is advanced 1.5 s so the slide can finish; a translationY near 0 means the
        // bar sits at its laid-out place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0f, bar.getTranslationY(), 0.01f);
        assertEquals(1, PrefManager.getInstance(a).getInt("snackbar", 0));

        bar.findViewById(R.id.snackbar_get_button).performClick();
        // The button starts an intent whose data is the download link.
        assertEquals("https://app.adjust.com/u94sl3", nextStarted(a).getDataString());
    }

    /** After three showings the bar stays down. */
    @Test
    public void shownAtMostThreeTimes() {
        setSnackbarCount(3);
        SatteliteMainActivity_v4 a = start(SatteliteMainActivity_v4.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // A positive translationY means the bar is still pushed down out of view after the same
        // 1.5 s.
        assertTrue(a.findViewById(R.id.snackbar_stream).getTranslationY() > 0);
    }

    private static void setSnackbarCount(int n) {
        PrefManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setInt("snackbar", n);
    }
}
