/*
 * Checks native ads, whose state NativeAds keeps in static fields shared by every test in the
 * process. Before each test, the fields are reset by reflection and the Berlin config is loaded so
 * that a fresh ad fetch completes. Four tests then cover the ad row in a listing, the ad card in
 * the main screen's popup, ad rows cycling through the ads, and an answer with no ads. For the
 * impression checks, each poll advances the clock in 200 ms steps until the beacon is recorded.
 * Click checks read the URL last loaded into NativeAds' hidden WebView.
 */
package com.melravik.client.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.ads.AdsModel;
import com.melravik.client.ads.AdViewHolder;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.data.DataContext;
import com.melravik.client.ui.SatellitePopupPageAsView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class NativeAdsTest extends MiscTestCase {

    @Before
    public void forgetAds() throws Exception {
        // Clears the cached ads, the hidden WebView and the in-progress flag, so the next fetch
        // starts from nothing.
        setStatic(NativeAds.class, "ads", null);
        setStatic(NativeAds.class, "hiddenWebView", null);
        setStatic(NativeAds.class, "alreadyObtaining", false);
        ((List<?>) getStatic("adsList")).clear();
        // The config must be stored before ads can be fetched; the test then waits until an ad is
        // available.
        chooseBerlin();
        waitUntil("the ads", NativeAds::isAdAvailable);
    }

    /** A listing's 8th row is an ad: seen for a second its beacon is called, a tap opens its link. */
    @Test
    public void adRowInListing() throws Exception {
        DataContext.setChosenDate(backend.today().plusDays(4).toString()); // eight opera tours that day
        EventsAndVenuesListingActivity_v4 a = start(EventsAndVenuesListingActivity_v4.class, new Intent()
                .putExtra("categoryCode", "sightseeing").putExtra("categoryName", "Sightseeing").putExtra("categoryColor", "#009688"));
        ListView list = (ListView) a.findViewById(R.id.events_listview);
        // At least 8 rows are needed so that index 7, the 8th row, exists.
        waitUntil("the tours", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 8);
        // Scrolling to row 6 brings index 7 into the laid-out children.
        list.setSelection(6);
        waitUntil("the ad row", () -> list.getLastVisiblePosition() >= 7);
        // Children are indexed from the first visible row; for example, with first visible 6, row
        // 7 is child 1.
        View ad = list.getChildAt(7 - list.getFirstVisiblePosition()).findViewById(R.id.ad_view_row);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ticket Wallet", ((TextView) ad.findViewById(R.id.ad_view_title)).getText().toString());

        // Each poll advances the clock 200 ms, so the one-second visibility timer can fire and
        // call the "ad2" beacon.
        waitUntil("the impression beacon", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return backend.beaconHits().contains("ad2");
        });
        ad.performClick();
        // The click must load the ad's link in the WebView held by NativeAds.
        assertEquals("https://api.pubnative.net/click?id=ad2", shadowOf((WebView) getStatic("hiddenWebView")).getLastLoadedUrl());
    }

    /** Tapping the ad's circle on the main screen shows its card; seen for a second its beacon is called; its button opens the link. */
    @Test
    public void adCardInMainScreenPopup() throws Exception {
        SatteliteMainActivity_v4 a = start(SatteliteMainActivity_v4.class, new Intent());
        // Reports window focus as a shown window would; the satellite view is then awaited.
        a.onWindowFocusChanged(true);
        waitUntil("the satellite", () -> field(a, "satellitePopupPageAsView") != null);
        // The activity's private adPosition and adID fields give the circle to tap and the index
        // of the ad it shows.
        int adPosition = (Integer) field(a, "adPosition");
        AdsModel.Ad shown = NativeAds.getAds().getAds().get((Integer) field(a, "adID"));
        a.preparePopups(adPosition); // as the ad's circle does when tapped

        ViewPager pager = ((SatellitePopupPageAsView) field(a, "satellitePopupPageAsView")).getViewPager();
        // Each popup page is tagged "viewPagerPage" plus its index.
        View card = pager.findViewWithTag("viewPagerPage" + pager.getCurrentItem());
        assertEquals(shown.getTitle(), ((TextView) card.findViewById(R.id.ad_view_title)).getText().toString());
        // The id is the text after "id="; +3 skips those three characters. For example,
        // "...click?id=ad2" gives "ad2".
        String id = shown.getClickUrl().substring(shown.getClickUrl().indexOf("id=") + 3);
        waitUntil("the impression beacon", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return backend.beaconHits().contains(id);
        });
        card.findViewById(R.id.ad_view_row).performClick();
        assertEquals(shown.getClickUrl(), shadowOf((WebView) getStatic("hiddenWebView")).getLastLoadedUrl());
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the runtime class, so a field declared in a
            // superclass ends in an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Ad rows take the ads in turn: the 15th row shows the third of three ads, not the first. */
    @Test
    public void rowsCycleThroughAllAds() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.events_listing_item_v4, null);
        // Index 14 is the 15th row; with three ads loaded, it must show the third ad.
        NativeAds.fillView(new AdViewHolder(row), 14, true);
        assertEquals("Night Owl Radio", ((TextView) row.findViewById(R.id.ad_view_title)).getText().toString());
    }

    /** An ad answer without ads (no fill) leaves the ad row unfilled; it does not fail the listing's row. */
    @Test
    public void anAnswerWithoutAdsFillsNoRow() throws Exception {
        @SuppressWarnings("unchecked") List<AdsModel> adsList = (List<AdsModel>) getStatic("adsList");
        // Replaces the first stored answer with an "ok" answer whose ads array is empty.
        adsList.set(0, new Gson().fromJson("{\"status\":\"ok\",\"ads\":[]}", AdsModel.class));
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.events_listing_item_v4, null);
        NativeAds.fillView(new AdViewHolder(row), 14, true);
        // An empty answer leaves the title empty, and filling the row does not throw.
        assertEquals("", ((TextView) row.findViewById(R.id.ad_view_title)).getText().toString());
    }

    private static Object getStatic(String name) throws Exception {
        // Reads a NativeAds static field by name, whatever its access.
        Field f = NativeAds.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
