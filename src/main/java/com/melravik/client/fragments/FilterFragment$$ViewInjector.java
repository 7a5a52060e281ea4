/*
 * Binds the 24 views of the filter screen onto FilterFragment's non-private fields and later
 * clears them again. inject looks up each id in source through the ButterKnife finder and assigns
 * the cast view to the matching field, and reset sets the same fields back to null. FilterFragment
 * calls ButterKnife.inject in onViewCreated and ButterKnife.reset in onDestroyView, and
 * ButterKnife passes those calls on to these two methods. As a result, the fields hold views only
 * between those two callbacks.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

/**
 * The bound T extends FilterFragment lets the same injector serve subclasses. The direct field
 * writes compile only because this class is in FilterFragment's package and the fields are not
 * private.
 */
public class FilterFragment$$ViewInjector<T extends FilterFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the root view that onViewCreated passes in. Lookups run in declaration order. The
   * first id that is missing, or whose view has the wrong type, stops the method with an error
   * that names the quoted field description, and fields assigned before it keep their views.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local is reused for every lookup. The description string only feeds the error message.
    view = finder.findRequiredView(source, R.id.filter_main_layout, "field 'mainLayout'");
    // castView takes its target type from the field, here RelativeLayout, so a layout that gives
    // this id another widget type fails at this point rather than at first use.
    target.mainLayout = finder.castView(view, R.id.filter_main_layout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.filter_sorting_button, "field 'sortingBtn'");
    target.sortingBtn = finder.castView(view, R.id.filter_sorting_button, "field 'sortingBtn'");
    view = finder.findRequiredView(source, R.id.filter_sorting_dropdown, "field 'sortingDropdown'");
    target.sortingDropdown = finder.castView(view, R.id.filter_sorting_dropdown, "field 'sortingDropdown'");
    view = finder.findRequiredView(source, R.id.filter_sorting_listview, "field 'sortingListView'");
    target.sortingListView = finder.castView(view, R.id.filter_sorting_listview, "field 'sortingListView'");
    view = finder.findRequiredView(source, R.id.filter_time_button, "field 'timeBtn'");
    target.timeBtn = finder.castView(view, R.id.filter_time_button, "field 'timeBtn'");
    view = finder.findRequiredView(source, R.id.filter_time_seek_container, "field 'timeSeekBarContainer'");
    target.timeSeekBarContainer = finder.castView(view, R.id.filter_time_seek_container, "field 'timeSeekBarContainer'");
    view = finder.findRequiredView(source, R.id.filter_time_dropdown, "field 'timeDropdown'");
    target.timeDropdown = finder.castView(view, R.id.filter_time_dropdown, "field 'timeDropdown'");
    view = finder.findRequiredView(source, R.id.filter_time_indicator, "field 'timeIndicator'");
    target.timeIndicator = finder.castView(view, R.id.filter_time_indicator, "field 'timeIndicator'");
    // timeBtnTextView comes from R.id.filter_time, which is a different id from the
    // filter_time_button container above. FilterFragment tints the compound drawables of this
    // TextView.
    view = finder.findRequiredView(source, R.id.filter_time, "field 'timeBtnTextView'");
    target.timeBtnTextView = finder.castView(view, R.id.filter_time, "field 'timeBtnTextView'");
    view = finder.findRequiredView(source, R.id.filter_time_seekbar, "field 'timeSeekBar'");
    target.timeSeekBar = finder.castView(view, R.id.filter_time_seekbar, "field 'timeSeekBar'");
    view = finder.findRequiredView(source, R.id.filter_3d_or_imax_button, "field 'imaxOr3dBtn'");
    target.imaxOr3dBtn = finder.castView(view, R.id.filter_3d_or_imax_button, "field 'imaxOr3dBtn'");
    view = finder.findRequiredView(source, R.id.filter_3d_or_imax_dropdown, "field 'imaxOr3dDropdown'");
    target.imaxOr3dDropdown = finder.castView(view, R.id.filter_3d_or_imax_dropdown, "field 'imaxOr3dDropdown'");
    view = finder.findRequiredView(source, R.id.filter_3d_or_imax_listview, "field 'imaxOr3dListView'");
    target.imaxOr3dListView = finder.castView(view, R.id.filter_3d_or_imax_listview, "field 'imaxOr3dListView'");
    view = finder.findRequiredView(source, R.id.filter_genres_button, "field 'genresBtn'");
    target.genresBtn = finder.castView(view, R.id.filter_genres_button, "field 'genresBtn'");
    view = finder.findRequiredView(source, R.id.filter_genres_dropdown, "field 'genresDropdown'");
    target.genresDropdown = finder.castView(view, R.id.filter_genres_dropdown, "field 'genresDropdown'");
    view = finder.findRequiredView(source, R.id.filter_genres_listview, "field 'genresListView'");
    target.genresListView = finder.castView(view, R.id.filter_genres_listview, "field 'genresListView'");
    // genresIndicator is a TextView bound from R.id.filter_genres. FilterFragment rewrites its
    // text with the number of checked genres.
    view = finder.findRequiredView(source, R.id.filter_genres, "field 'genresIndicator'");
    target.genresIndicator = finder.castView(view, R.id.filter_genres, "field 'genresIndicator'");
    view = finder.findRequiredView(source, R.id.filter_distance_button, "field 'distanceBtn'");
    target.distanceBtn = finder.castView(view, R.id.filter_distance_button, "field 'distanceBtn'");
    view = finder.findRequiredView(source, R.id.filter_distance_dropdown, "field 'distanceDropDown'");
    target.distanceDropDown = finder.castView(view, R.id.filter_distance_dropdown, "field 'distanceDropDown'");
    view = finder.findRequiredView(source, R.id.filter_distance_container, "field 'distanceContainer'");
    target.distanceContainer = finder.castView(view, R.id.filter_distance_container, "field 'distanceContainer'");
    view = finder.findRequiredView(source, R.id.filter_distance_indicator, "field 'distanceIndicator'");
    target.distanceIndicator = finder.castView(view, R.id.filter_distance_indicator, "field 'distanceIndicator'");
    view = finder.findRequiredView(source, R.id.filter_distance_seekbar, "field 'distanceSeekBar'");
    target.distanceSeekBar = finder.castView(view, R.id.filter_distance_seekbar, "field 'distanceSeekBar'");
    view = finder.findRequiredView(source, R.id.filter_show_from_today, "field 'showFromTodayLayout'");
    target.showFromTodayLayout = finder.castView(view, R.id.filter_show_from_today, "field 'showFromTodayLayout'");
    view = finder.findRequiredView(source, R.id.filter_show_from_today_btn, "field 'showFromTodayBtn'");
    target.showFromTodayBtn = finder.castView(view, R.id.filter_show_from_today_btn, "field 'showFromTodayBtn'");
  }

  /**
   * Clears every field that inject set, so the fragment keeps no reference to the destroyed view
   * hierarchy. Code that reads one of these fields after this call sees null, which is why
   * FilterFragment checks showFromTodayBtn before using it in its click handler.
   */
  @Override public void reset(T target) {
    target.mainLayout = null;
    target.sortingBtn = null;
    target.sortingDropdown = null;
    target.sortingListView = null;
    target.timeBtn = null;
    target.timeSeekBarContainer = null;
    target.timeDropdown = null;
    target.timeIndicator = null;
    target.timeBtnTextView = null;
    target.timeSeekBar = null;
    target.imaxOr3dBtn = null;
    target.imaxOr3dDropdown = null;
    target.imaxOr3dListView = null;
    target.genresBtn = null;
    target.genresDropdown = null;
    target.genresListView = null;
    target.genresIndicator = null;
    target.distanceBtn = null;
    target.distanceDropDown = null;
    target.distanceContainer = null;
    target.distanceIndicator = null;
    target.distanceSeekBar = null;
    target.showFromTodayLayout = null;
    target.showFromTodayBtn = null;
  }
}
