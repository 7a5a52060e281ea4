package com.melravik.client.misc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravik.client.AppTestCase;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;

import org.robolectric.RuntimeEnvironment;

/** The misc tests' base: the city config, views by their text. */
public abstract class MiscTestCase extends AppTestCase {

    /** As the city screen does: the config for the place (here Berlin) is loaded and stored. */
    static void chooseBerlin() {
        DataContext.getInstance(RuntimeEnvironment.getApplication()).init("52.52", "13.405", true, false);
        waitUntil("the config", () -> PrefManager.getInstance(RuntimeEnvironment.getApplication()).getString("config") != null);
    }

    /** The first visible view under root showing exactly this text, or null. */
    static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = viewWithText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
