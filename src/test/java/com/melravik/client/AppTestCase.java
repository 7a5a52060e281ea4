package com.melravik.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import com.facebook.Session;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.utils.LocManager;
import com.melravik.client.utils.PopupManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import standin.Api;
import standin.Backend;

/** Runs the app under Robolectric against the backend stand-in, with fresh stand-in data each test. */
@RunWith(AppTestCase.Runner.class)
public abstract class AppTestCase {

    /** Robolectric's runner, with the backend stand-in outside the sandboxes: one server for either graphics mode. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("standin.").build();
        }
    }

    protected Api backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.reset();
    }

    /**
     * The app's static state outlives a test's application: each test starts as a fresh install
     * would, with no preferences, data, location client, dialogs, EventBus subscribers of earlier
     * screens, or Facebook session.
     */
    @Before
    public void forgetStaticState() throws Exception {
        setStatic(PrefManager.class, "instance", null);
        setStatic(PrefManager.class, "cfgReader", null);
        setStatic(PrefManager.class, "cfgWriter", null);
        setStatic(DataContext.class, "instance", null);
        setStatic(DataContext.class, "context", null);
        setStatic(DataContext.class, "chosenDate", null);
        setStatic(LocManager.class, "googleApiClient", null);
        setStatic(LocManager.class, "lastLocation", null);
        setStatic(LocManager.class, "locationRequest", null);
        setStatic(PopupManager.class, "errorPopupAlreadyShown", false);
        setStatic(PopupManager.class, "progressdialog", null);
        setStatic(EventBus.class, "defaultInstance", null);
        if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The device's last known location, a GPS fix taken now, as the location service reports it. */
    protected static Location gpsFixAt(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        return l;
    }

    @After
    public void clearStickyEvents() {
        // Answers still on their way reach this test's screens, not the next test's.
        long end = System.currentTimeMillis() + 300;
        waitUntil("answers in flight", () -> System.currentTimeMillis() > end);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Runs the main looper until the condition holds (answers arrive there), or fails after 20 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The main screen's items are in: its loader is hidden. */
    public static boolean loaded(Activity main) {
        return main.findViewById(R.id.main_satellite_loader).getVisibility() != View.VISIBLE;
    }

    /** Starts an activity as Android does (create, start, resume, visible). */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /**
     * Scrolls the list to the row and lays it out at once, so its scroll listener runs now and
     * no answer already on its way comes in between.
     */
    public static void scrollNow(ListView list, int row) {
        list.setSelection(row);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The next activity that this one started, or null. */
    public static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Every text shown on the screen, one per line. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
