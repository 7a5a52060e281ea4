/*
 * Binds the three view fields of MovieDetailsFilmBrowser from a layout by id: inject finds each
 * required view, casts it to its field's type and assigns it, and reset nulls the same three
 * fields.
 */
package com.melravik.client.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class MovieDetailsFilmBrowser$$ViewInjector<T extends MovieDetailsFilmBrowser> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given field description when the id is absent, so the
        // layout must contain all three ids.
        view = finder.findRequiredView(source, R.id.movie_browser_day_select, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.movie_browser_day_select, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.movie_browser_cinema_select, "field 'cinemaViewPager'");
        target.cinemaViewPager = finder.castView(view, R.id.movie_browser_cinema_select, "field 'cinemaViewPager'");
        view = finder.findRequiredView(source, R.id.movie_browser_time_table, "field 'timeGrid'");
        target.timeGrid = finder.castView(view, R.id.movie_browser_time_table, "field 'timeGrid'");
    }

    @Override
    public void reset(T target) {
        // Nulls every field that inject set, so the target holds no views afterwards.
        target.viewPager = null;
        target.cinemaViewPager = null;
        target.timeGrid = null;
    }
}
