/*
 * Binds the filter fragment's calendar and outer layout by id; inject throws if either view is
 * missing or is not of the field's declared type.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SatteliteFilterFragment_v4$$ViewInjector<T extends com.melravik.client.fragments.SatteliteFilterFragment_v4> implements ButterKnife.Injector<T> {
    /**
     * The calendar is bound first, so a missing calendar aborts before filterOutLayout is set.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_satellite_calendar_view, "field 'calendar'");
        target.calendar = finder.castView(view, R.id.fragment_satellite_calendar_view, "field 'calendar'");
        view = finder.findRequiredView(source, R.id.fragment_satellite_filter_main_layout, "field 'filterOutLayout'");
        target.filterOutLayout = finder.castView(view, R.id.fragment_satellite_filter_main_layout, "field 'filterOutLayout'");
    }

    /**
     * Called through ButterKnife.reset in onDestroyView; both fields stay null until the next
     * inject.
     */
    @Override public void reset(T target) {
        target.calendar = null;
        target.filterOutLayout = null;
    }
}
