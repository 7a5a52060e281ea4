/*
 * Binds three views of the city-picker screen into the activity's fields and clears them again.
 * inject finds each view by id in the given source, fails through the finder if it is absent, and
 * casts it to the field's widget type; reset sets the same three fields back to null.
 */
package com.melravik.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class GPSAllowedActivity_v4$$ViewInjector<T extends GPSAllowedActivity_v4> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is passed along only so that a lookup or cast failure can say which
    // field it was for.
    view = finder.findRequiredView(source, R.id.gps_auto_detect, "field 'gpsLocation'");
    target.gpsLocation = (RelativeLayout) finder.castView(view, R.id.gps_auto_detect, "field 'gpsLocation'");
    view = finder.findRequiredView(source, R.id.gps_edit_text, "field 'inputEditText'");
    target.inputEditText = (EditText) finder.castView(view, R.id.gps_edit_text, "field 'inputEditText'");
    view = finder.findRequiredView(source, R.id.gps_list_view, "field 'citiesListView'");
    target.citiesListView = (ListView) finder.castView(view, R.id.gps_list_view, "field 'citiesListView'");
  }

  @Override public void reset(T target) {
    target.gpsLocation = null;
    target.inputEditText = null;
    target.citiesListView = null;
  }
}
