package com.melravik.client.misc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravik.client.AppTestCase;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The misc tests' base: forgets the app's static state that outlives a test's application. */
public abstract class MiscTestCase extends AppTestCase {

    @Before
    public void forgetStaticState() throws Exception {
        setStatic(PrefManager.class, "instance", null);
        setStatic(PrefManager.class, "cfgReader", null);
        setStatic(PrefManager.class, "cfgWriter", null);
        setStatic(DataContext.class, "instance", null);
        setStatic(DataContext.class, "context", null);
        setStatic(LocManager.class, "googleApiClient", null);
        setStatic(LocManager.class, "lastLocation", null);
        setStatic(PopupManager.class, "errorPopupAlreadyShown", false);
        setStatic(PopupManager.class, "progressdialog", null);
    }

    /** As the city screen does: the config for the place (here Berlin) is loaded and stored. */
    static void chooseBerlin() {
        DataContext.getInstance(RuntimeEnvironment.getApplication()).init("52.52", "13.405", true, false);
        waitUntil("the config", () -> PrefManager.getInstance(RuntimeEnvironment.getApplication()).getString("config") != null);
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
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
