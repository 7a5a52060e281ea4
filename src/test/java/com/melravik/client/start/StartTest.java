package com.melravik.client.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.melravik.client.AppTestCase;
import com.melravik.client.R;
import com.melravik.client.SplashScreen;
import com.melravik.client.activity.GPSAllowedActivity_v4;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.LocManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

public class StartTest extends AppTestCase {

    @Before
    public void freshInstall() throws Exception {
        set(DataContext.class, "instance", null);
        set(DataContext.class, "context", null);
        set(DataContext.class, "chosenDate", null);
        set(PrefManager.class, "cfgReader", null);
        set(LocManager.class, "lastLocation", null);
    }

    @Test
    public void firstStartChoosesCityAndShowsTheDaysItems() {
        Activity splash = launch();
        Intent next = waitForNext(splash);
        assertEquals(GPSAllowedActivity_v4.class.getName(), next.getComponent().getClassName());

        GPSAllowedActivity_v4 gps = start(GPSAllowedActivity_v4.class, next);
        ((EditText) gps.findViewById(R.id.gps_edit_text)).setText("Berl");
        ListView list = gps.findViewById(R.id.gps_list_view);
        waitUntil("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        System.out.println(texts(gps));
        list.performItemClick(list.getChildAt(0), 0, 0);
        next = waitForNext(gps);
        assertEquals(SatteliteMainActivity_v4.class.getName(), next.getComponent().getClassName());

        SatteliteMainActivity_v4 sat = Robolectric.buildActivity(SatteliteMainActivity_v4.class, next).setup().windowFocusChanged(true).get();
        System.out.println("focus? " + sat.hasWindowFocus());
        View items = sat.findViewById(R.id.main_satellite_relative_layout);
        waitUntil("items", () -> ((android.view.ViewGroup) items).getChildCount() > 1);
        System.out.println(texts(sat));
    }

    private static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("launcher", main);
        try {
            return start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent waitForNext(Activity a) {
        Intent[] next = new Intent[1];
        waitUntil("next screen of " + a.getClass().getSimpleName(), () -> (next[0] = nextStarted(a)) != null);
        return next[0];
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
