/*
 * Binds the fragment's four view fields to their views in the layout and clears them again. inject
 * looks up each required view by id and casts it to the field's type, so a missing view or one of
 * the wrong type fails right away. reset nulls the same four fields.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.ListView_v4;

public class MyClueListFavoritesFragment$$ViewInjector<T extends com.melravik.client.fragments.MyClueListFavoritesFragment> implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.favorites_events_text_view, "field 'eventButton'");
        target.eventButton = (TextView) finder.castView(view, R.id.favorites_events_text_view, "field 'eventButton'");
        view = finder.findRequiredView(source, R.id.favorites_venues_text_view, "field 'venuesButton'");
        target.venuesButton = (TextView) finder.castView(view, R.id.favorites_venues_text_view, "field 'venuesButton'");
        view = finder.findRequiredView(source, R.id.empty_list_text_view, "field 'emptyView'");
        target.emptyView = (TextView) finder.castView(view, R.id.empty_list_text_view, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.mycluelist_favorites_list, "field 'listView'");
        target.listView = (ListView_v4) finder.castView(view, R.id.mycluelist_favorites_list, "field 'listView'");
    }

    /**
     * Nulling the fields lets the destroyed view hierarchy be released while the fragment object
     * itself lives on.
     */
    @Override public void reset(T target) {
        target.eventButton = null;
        target.venuesButton = null;
        target.emptyView = null;
        target.listView = null;
    }
}
