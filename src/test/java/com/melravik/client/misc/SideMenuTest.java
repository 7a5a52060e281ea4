/*
 * Checks the side menu that the settings activity carries, first for a guest and then for a
 * logged-in user. The guest test reads the drawer's views directly and builds group and child rows
 * from the expandable adapter. It then clicks a category, two special items, settings and the top
 * part, checking each started intent or the login prompt fragment. The logged-in test stores a
 * login before the screen starts, so the same top part must open My Vyda instead.
 */
package com.melravik.client.misc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.MyVydaActivity;
import com.melravik.client.activity.SettingsActivity_v4;
import com.melravik.client.activity.WebViewActivity;
import com.melravik.client.data.PrefManager;

import org.junit.Test;

public class SideMenuTest extends MiscTestCase {

    /** A guest's side menu: city, login prompt, a category's listing, the special items and settings. */
    @Test
    public void guestMenu() {
        chooseBerlin();
        SettingsActivity_v4 a = start(SettingsActivity_v4.class, new Intent());
        // The closed drawer is not drawn here, so its views are read directly.
        assertEquals("Log in", text(a.findViewById(R.id.side_menu_username)));
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.side_menu_expandable_list_view);
        ExpandableListAdapter cats = list.getExpandableListAdapter();
        // Group 0 holds the chosen city; the next line reads child 0 of group 1, the first
        // category.
        assertEquals("Berlin", text(cats.getGroupView(0, false, null, list).findViewById(R.id.side_menu_group_value)));
        assertEquals("Party", text(cats.getChildView(1, 0, false, null, list).findViewById(R.id.side_menu_category_name)));
        // The click goes to a newly built child view, so it only leads anywhere if that row view
        // carries its own click listener.
        cats.getChildView(1, 0, false, null, list).performClick();
        Intent listing = nextStarted(a);
        assertEquals(EventsAndVenuesListingActivity_v4.class.getName(), listing.getComponent().getClassName());
        // The listing gets the category's code, party, as an extra, not its display name.
        assertEquals("party", listing.getStringExtra("categoryCode"));

        ViewGroup specials = (ViewGroup) a.findViewById(R.id.side_menu_special_items);
        // The special items are added later, so the test waits until exactly two children exist
        // before clicking.
        waitUntil("the special items", () -> specials.getChildCount() == 2);
        viewWithText(specials, "Imprint").performClick();
        Intent page = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.eventguide.example/pages/imprint", page.getStringExtra("webViewUrl"));
        viewWithText(specials, "Terms of use").performClick();
        // Unlike Imprint, this item starts an intent whose data is the page URL rather than one
        // with a webViewUrl extra.
        assertEquals("https://api.eventguide.example/pages/terms", nextStarted(a).getDataString());

        a.findViewById(R.id.side_menu_settings_main).performClick();
        assertEquals(SettingsActivity_v4.class.getName(), nextStarted(a).getComponent().getClassName());

        a.findViewById(R.id.side_menu_top_part).performClick();
        // With no login stored, the top part shows a prompt fragment instead of starting an
        // activity.
        waitUntil("the login prompt", () -> a.getSupportFragmentManager().findFragmentByTag("RedirectFragment") != null);
    }

    /** A logged-in user's name opens My Vyda. */
    @Test
    public void userOpensMyVyda() {
        chooseBerlin();
        // The account is added to the backend and the value it returns is stored as the login
        // before the activity starts, so the menu is built for a logged-in user.
        PrefManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .logIn(backend.addAccount("anna@example.org", "secret1", "Anna", "Berg"), false);
        SettingsActivity_v4 a = start(SettingsActivity_v4.class, new Intent());
        a.findViewById(R.id.side_menu_top_part).performClick();
        assertEquals(MyVydaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /**
     * The cast is unchecked, so an id that names a non-text view fails with ClassCastException.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
