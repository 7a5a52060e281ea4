/*
 * Walks the app screen by screen as a user would. start() builds each activity from the intent the
 * previous one handed to Android, acts only on the city chooser and the satellite screen, and
 * otherwise waits for the next started intent. show() and savePng() share the screens counter, so
 * every PNG name carries one running number in the order the screens were seen. Text dumps come
 * from two recursive walks, texts(View) here and texts(Activity) from AppTestCase, and both skip
 * any view that is not VISIBLE together with its children. All waiting goes through waitUntil,
 * which idles the main looper where backend answers arrive.
 */
package com.melravik.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.melravik.client.backend.model.AutocompleteModel;
import com.melravik.client.activity.GPSAllowedActivity_v4;
import com.melravik.client.activity.SatteliteMainActivity_v4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The README's start command (not a *Test, so the normal test run skips it):
 * mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the app as Android does, from the manifest's launcher activity, against the backend
 * stand-in, follows every activity it starts and prints each screen (its activity and its texts).
 * On the city chooser it types a city of the stand-in's seed and picks the first suggestion; it
 * ends on the satellite screen with the stand-in's items for the day, each item's popup opened by
 * a tap. A PNG of each screen goes to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    /**
     * The typed query; chooseCity only goes on once the backend's autocomplete returns more than
     * one suggestion for it.
     */
    private static final String CITY = "Berlin";

    /**
     * Running count shared by show() and the popup PNG in showItems(); as a two-digit prefix it
     * makes the file names sort in the order they were taken.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Taken from the package manager, so the first screen is whichever activity the manifest
        // marks as launcher rather than a class named here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher activity", intent);
        // The loop ends only by returning from the satellite screen, or by waitUntil throwing an
        // AssertionError after 20 s when a screen starts nothing.
        while (true) {
            // The class comes from the intent's component and the intent itself is passed in, so
            // extras set by the previous screen reach the new one; windowFocusChanged(true) gives
            // it focus as a shown window has.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().windowFocusChanged(true).get();
            show(screen, "started");
            if (screen instanceof GPSAllowedActivity_v4) {
                chooseCity(screen);
            } else if (screen instanceof SatteliteMainActivity_v4) {
                showItems(screen);
                return;
            }
            Activity from = screen;
            // A one-element array lets the lambda hand out the intent it found, since a lambda can
            // only capture effectively final locals.
            Intent[] next = new Intent[1];
            // The failure message carries the current screen's texts, so a timeout shows what was
            // on screen when nothing started.
            waitUntil("the next screen after " + screen.getClass().getSimpleName() + "\n" + texts(screen),
                    () -> (next[0] = nextStarted(from)) != null);
            System.out.println("> " + screen.getClass().getSimpleName() + " started " + next[0].getComponent().getClassName());
            intent = next[0];
        }
    }

    private void chooseCity(Activity screen) throws IOException {
        EditText input = screen.findViewById(R.id.gps_edit_text);
        ListView list = screen.findViewById(R.id.gps_list_view);
        input.setText(CITY);
        System.out.println("> typed \"" + CITY + "\"");
        // Waits for a list with an adapter, no header views and more than one entry; a count of 0
        // or 1 keeps it waiting.
        waitUntil("suggestions for " + CITY, () -> list.getAdapter() != null
                && list.getHeaderViewsCount() == 0 && list.getAdapter().getCount() > 1);
        show(screen, "suggestions");
        System.out.println("> tapped the first suggestion: "
                + ((AutocompleteModel.Prediction) list.getAdapter().getItem(0)).getDescription());
        // Clicks position 0 with the adapter's id for it, passing the first laid-out child as the
        // row view, as a tap on the first row would.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
    }

    private void showItems(Activity screen) throws IOException {
        ViewGroup satellite = screen.findViewById(R.id.main_satellite_relative_layout);
        View loader = screen.findViewById(R.id.main_satellite_loader);
        // Any visibility other than VISIBLE, INVISIBLE or GONE, counts as loaded.
        waitUntil("the satellite's items", () -> loader.getVisibility() != View.VISIBLE);
        View close = screen.findViewById(R.id.satellite_first_run_close);
        // The close view may be missing from the layout or not shown; either case skips the click.
        if (close != null && close.isShown()) {
            System.out.println("> closed the first-run info");
            close.performClick();
        }
        // Lets 3 s of looper time pass so animations that place the items finish before the
        // screenshot.
        shadowIdle(3000);
        show(screen, "items loaded");
        int items = 0;
        for (int i = 0; i < satellite.getChildCount(); i++) {
            View item = satellite.getChildAt(i);
            // Only RoundedImageView children count as items, and the center image is left out even
            // though it has the same type.
            if (item instanceof RoundedImageView && item != screen.findViewById(R.id.main_satellite_center_image_view)) {
                items++;
                System.out.println("> tapped item " + items);
                tap(item);
                System.out.print(pageTexts(screen.findViewById(R.id.main_satellite_popups)));
                // Only the first item's popup is saved; it takes the next number from screens, so
                // it sorts right after the "items loaded" PNG.
                if (items == 1) {
                    savePng(screen, String.format("%02d-%s-item-popup.png", ++screens, screen.getClass().getSimpleName()));
                }
                screen.onBackPressed();
            }
        }
        System.out.println("== " + items + " items on the satellite");
        // Fails when no child matched, for example when the layout holds only the center image.
        assertTrue("no items on the satellite", items > 0);
    }

    /** Texts of the popup page in front (the pager keeps its neighbours laid out beside it). */
    private static String pageTexts(View popups) {
        // Depth-first search for the first ViewPager under the popups view; when none is found the
        // text is empty.
        ViewPager pager = find(popups, ViewPager.class);
        // Pages are looked up by tag, for example current item 2 gives "viewPagerPage2"; the
        // "(?m)^" regex indents each line by two spaces.
        return pager == null ? "" : texts(pager.findViewWithTag("viewPagerPage" + pager.getCurrentItem()))
                .replaceAll("(?m)^", "  ");
    }

    /**
     * Pre-order: the view itself is checked before its children, and the first match in child
     * order wins.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text shown in the view, one per line. */
    private static String texts(View v) {
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        // TextView subclasses such as EditText and Button are included too; empty text adds no
        // line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static void tap(View v) {
        // Both events share one down time, and the up event is stamped 50 ms later; (1, 1) is in
        // the view's own coordinates, just inside its top-left corner.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // One second of looper time lets the popup open before its texts are read.
        shadowIdle(1000);
    }

    /** Lets the screen's animations run for the given time. */
    private static void shadowIdle(long millis) {
        // idleFor advances the main looper's clock and runs every task that falls due within that
        // span.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private void show(Activity screen, String when) throws IOException {
        // Incremented before use, so the first screen is 1 and its file name starts with "01-".
        screens++;
        System.out.println("== screen " + screens + ": " + screen.getClass().getName() + " (" + when + ")");
        System.out.print(texts(screen).replaceAll("(?m)^", "  "));
        // For example, screen 3 of GPSAllowedActivity_v4 taken at "suggestions" gives
        // "03-GPSAllowedActivity_v4-suggestions.png"; spaces in the label become dashes, as in
        // "items-loaded".
        savePng(screen, String.format("%02d-%s-%s.png", screens, screen.getClass().getSimpleName(), when.replace(' ', '-')));
    }

    private static void savePng(Activity screen, String name) throws IOException {
        View root = screen.getWindow().getDecorView();
        // Before layout the decor view has zero size, and createBitmap throws on a zero dimension,
        // so such a screen gets no PNG.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Creates target/screens and any missing parents; the result is ignored, so an existing
        // directory is fine.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [" + dir + "/" + name + "]");
    }
}
