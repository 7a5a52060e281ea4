/*
 * Binds the four views of the satellite category chooser layout to the target fragment's fields by
 * id, and clears them again. findRequiredView throws inside inject when an id is missing from the
 * view, so a bound field is never left null after a successful inject.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class SatelliteCategoryChooserFragment$$ViewInjector<T extends com.melravik.client.fragments.SatelliteCategoryChooserFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.satellite_chooser_main, "field 'mainLayout'");
        target.mainLayout = finder.castView(view, R.id.satellite_chooser_main, "field 'mainLayout'");
        view = finder.findRequiredView(source, R.id.categories_grid, "field 'categories'");
        target.categories = finder.castView(view, R.id.categories_grid, "field 'categories'");
        view = finder.findRequiredView(source, R.id.close_category, "field 'close'");
        target.close = finder.castView(view, R.id.close_category, "field 'close'");
        view = finder.findRequiredView(source, R.id.satellite_chooser_bg, "field 'bg'");
        target.bg = finder.castView(view, R.id.satellite_chooser_bg, "field 'bg'");
    }

    /**
     * Called through ButterKnife.reset in the fragment's onDestroyView; nulls all four fields, so
     * they hold no views outside the view's lifetime.
     */
    @Override public void reset(T target) {
        target.mainLayout = null;
        target.categories = null;
        target.close = null;
        target.bg = null;
    }
}
