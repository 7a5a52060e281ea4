/*
 * Binds the eleven views that MovieFragment uses from its inflated layout into the fragment's
 * fields, and clears them again. inject fills each field from its layout id, and reset sets the
 * same fields to null. MovieFragment calls ButterKnife.inject in onViewCreated and
 * ButterKnife.reset in onDestroyView, so the fields hold views only between those two calls.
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
import com.tippingcanoe.quickreturn.library.QuickReturnContainer;

/**
 * The type bound T extends MovieFragment lets this class write the fragment's package-private view
 * fields directly; ButterKnife.inject and ButterKnife.reset reach it through the fragment's class.
 */
public class MovieFragment$$ViewInjector<T extends MovieFragment> implements ButterKnife.Injector<T> {
  /**
   * Looks up each id in source, the root view given to ButterKnife.inject, and casts it to the
   * field's declared type. The quoted field name is used only in the error when an id is missing
   * or the view has another type. One such failure stops the bindings after it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.events_quick_return_header, "field 'moviesQuickReturn'");
    target.moviesQuickReturn = finder.castView(view, R.id.events_quick_return_header, "field 'moviesQuickReturn'");
    view = finder.findRequiredView(source, R.id.events_fragment_container, "field 'moviesFragmentContainer'");
    target.moviesFragmentContainer = finder.castView(view, R.id.events_fragment_container, "field 'moviesFragmentContainer'");
    view = finder.findRequiredView(source, R.id.events_listview, "field 'filmsListingListView'");
    target.filmsListingListView = finder.castView(view, R.id.events_listview, "field 'filmsListingListView'");
    view = finder.findRequiredView(source, R.id.events_calendar, "field 'moviesCalendar'");
    target.moviesCalendar = finder.castView(view, R.id.events_calendar, "field 'moviesCalendar'");
    view = finder.findRequiredView(source, R.id.events_no_events, "field 'moviesNoEvents'");
    target.moviesNoEvents = finder.castView(view, R.id.events_no_events, "field 'moviesNoEvents'");
    view = finder.findRequiredView(source, R.id.events_filter, "field 'moviesFilter'");
    target.moviesFilter = finder.castView(view, R.id.events_filter, "field 'moviesFilter'");
    view = finder.findRequiredView(source, R.id.events_search, "field 'moviesSearch'");
    target.moviesSearch = finder.castView(view, R.id.events_search, "field 'moviesSearch'");
    view = finder.findRequiredView(source, R.id.events_list_panel, "field 'listPanel'");
    target.listPanel = finder.castView(view, R.id.events_list_panel, "field 'listPanel'");
    view = finder.findRequiredView(source, R.id.search_root, "field 'searchRoot'");
    target.searchRoot = finder.castView(view, R.id.search_root, "field 'searchRoot'");
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'searchInput'");
    target.searchInput = finder.castView(view, R.id.search_edit_text, "field 'searchInput'");
    view = finder.findRequiredView(source, R.id.search_icon_close, "field 'searchClose'");
    target.searchClose = finder.castView(view, R.id.search_icon_close, "field 'searchClose'");
  }

  /**
   * Drops every reference that inject set, so the fragment holds none of the destroyed view
   * hierarchy until the next inject.
   */
  @Override public void reset(T target) {
    target.moviesQuickReturn = null;
    target.moviesFragmentContainer = null;
    target.filmsListingListView = null;
    target.moviesCalendar = null;
    target.moviesNoEvents = null;
    target.moviesFilter = null;
    target.moviesSearch = null;
    target.listPanel = null;
    target.searchRoot = null;
    target.searchInput = null;
    target.searchClose = null;
  }
}
