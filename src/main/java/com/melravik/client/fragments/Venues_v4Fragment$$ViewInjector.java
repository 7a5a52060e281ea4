/*
 * Binds the venue list fragment's views through ButterKnife, which calls inject once the
 * fragment's view exists and reset when that view is torn down. inject looks up eleven views by
 * layout id in the given source and stores each one in the matching package-visible field of the
 * fragment. reset sets the same fields back to null, so the fragment holds no views from a
 * destroyed layout. Each lookup carries the field's name, so a missing view or a wrong view type
 * fails with an error that names the field.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.ListView_v4;

public class Venues_v4Fragment$$ViewInjector<T extends com.melravik.client.fragments.Venues_v4Fragment> implements ButterKnife.Injector<T> {
    /**
     * Each view is required, so a layout without one of these ids makes the lookup fail at once
     * instead of leaving the field null. castView turns the found View into the field's declared
     * type, such as ImageView or ListView_v4.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.venues_map_in_back, "field 'mapStripe'");
        target.mapStripe = finder.castView(view, R.id.venues_map_in_back, "field 'mapStripe'");
        view = finder.findRequiredView(source, R.id.venues_main_lay, "field 'mainLay'");
        target.mainLay = finder.castView(view, R.id.venues_main_lay, "field 'mainLay'");
        view = finder.findRequiredView(source, R.id.venues_listview, "field 'venuesListingListView'");
        target.venuesListingListView = finder.castView(view, R.id.venues_listview, "field 'venuesListingListView'");
        view = finder.findRequiredView(source, R.id.venues_no_venues, "field 'venuesListingNoLocations'");
        target.venuesListingNoLocations = finder.castView(view, R.id.venues_no_venues, "field 'venuesListingNoLocations'");
        view = finder.findRequiredView(source, R.id.venues_show_map, "field 'showMap'");
        target.showMap = finder.castView(view, R.id.venues_show_map, "field 'showMap'");
        view = finder.findRequiredView(source, R.id.venues_filter, "field 'filter'");
        target.filter = finder.castView(view, R.id.venues_filter, "field 'filter'");
        view = finder.findRequiredView(source, R.id.venues_search, "field 'venueListingSearch'");
        target.venueListingSearch = finder.castView(view, R.id.venues_search, "field 'venueListingSearch'");
        view = finder.findRequiredView(source, R.id.search_root, "field 'searchRoot'");
        target.searchRoot = finder.castView(view, R.id.search_root, "field 'searchRoot'");
        view = finder.findRequiredView(source, R.id.search_edit_text, "field 'searchInput'");
        target.searchInput = finder.castView(view, R.id.search_edit_text, "field 'searchInput'");
        view = finder.findRequiredView(source, R.id.search_icon_close, "field 'searchClose'");
        target.searchClose = finder.castView(view, R.id.search_icon_close, "field 'searchClose'");
        // clickableMapStripe is declared as a plain View, so the found view is stored without a
        // cast.
        view = finder.findRequiredView(source, R.id.venues_clickable_stripe, "field 'clickableMapStripe'");
        target.clickableMapStripe = view;
    }

    /**
     * Clears every field that inject set; any later use of these views from the fragment before
     * the next inject sees null.
     */
    @Override public void reset(T target) {
        target.mapStripe = null;
        target.mainLay = null;
        target.venuesListingListView = null;
        target.venuesListingNoLocations = null;
        target.showMap = null;
        target.filter = null;
        target.venueListingSearch = null;
        target.searchRoot = null;
        target.searchInput = null;
        target.searchClose = null;
        target.clickableMapStripe = null;
    }
}
