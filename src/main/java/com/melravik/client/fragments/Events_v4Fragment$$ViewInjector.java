/*
 * Binds the views of the events layout to the fragment's fields and clears them again. inject
 * looks up each required view by id in source through the finder, casts it to the field's type and
 * stores it on target. reset sets the same nine fields back to null, so target must not use them
 * after reset until inject runs again.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.ListView_v4;

public class Events_v4Fragment$$ViewInjector<T extends Events_v4Fragment> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView throws, naming the quoted field, when the id is missing from source, so
     * every one of these nine views must exist in the inflated layout. castView then converts each
     * view to its field's type, for example events_listview to ListView_v4.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.events_fragment_container, "field 'eventListingFragmentContainer'");
        target.eventListingFragmentContainer = finder.castView(view, R.id.events_fragment_container, "field 'eventListingFragmentContainer'");
        view = finder.findRequiredView(source, R.id.events_listview, "field 'eventListingListView'");
        target.eventListingListView = finder.castView(view, R.id.events_listview, "field 'eventListingListView'");
        view = finder.findRequiredView(source, R.id.events_calendar, "field 'eventListingDate'");
        target.eventListingDate = finder.castView(view, R.id.events_calendar, "field 'eventListingDate'");
        view = finder.findRequiredView(source, R.id.events_no_events, "field 'eventListingNoEvents'");
        target.eventListingNoEvents = finder.castView(view, R.id.events_no_events, "field 'eventListingNoEvents'");
        view = finder.findRequiredView(source, R.id.events_filter, "field 'distanceFilterImageView'");
        target.distanceFilterImageView = finder.castView(view, R.id.events_filter, "field 'distanceFilterImageView'");
        view = finder.findRequiredView(source, R.id.events_search, "field 'eventsListingSearch'");
        target.eventsListingSearch = finder.castView(view, R.id.events_search, "field 'eventsListingSearch'");
        view = finder.findRequiredView(source, R.id.search_root, "field 'searchRoot'");
        target.searchRoot = finder.castView(view, R.id.search_root, "field 'searchRoot'");
        view = finder.findRequiredView(source, R.id.search_edit_text, "field 'searchInput'");
        target.searchInput = finder.castView(view, R.id.search_edit_text, "field 'searchInput'");
        view = finder.findRequiredView(source, R.id.search_icon_close, "field 'searchClose'");
        target.searchClose = finder.castView(view, R.id.search_icon_close, "field 'searchClose'");
    }

    /**
     * Called through ButterKnife.reset in the fragment's onDestroyView. After it, the fragment's
     * null checks on these fields, such as eventListingListView in getEvents, keep late callbacks
     * from touching the released views.
     */
    @Override public void reset(T target) {
        target.eventListingFragmentContainer = null;
        target.eventListingListView = null;
        target.eventListingDate = null;
        target.eventListingNoEvents = null;
        target.distanceFilterImageView = null;
        target.eventsListingSearch = null;
        target.searchRoot = null;
        target.searchInput = null;
        target.searchClose = null;
    }
}
