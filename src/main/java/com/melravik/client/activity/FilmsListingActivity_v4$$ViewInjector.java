/*
 * Binds the seven views of FilmsListingActivity_v4 into its fields and clears them again, as a
 * ButterKnife injector. inject looks up each view by its layout id and casts it to the field's
 * type, and reset sets the same fields back to null.
 */
package com.melravik.client.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.SlidingUpPanelLayout_v4;

public class FilmsListingActivity_v4$$ViewInjector<T extends FilmsListingActivity_v4> implements ButterKnife.Injector<T> {
    /**
     * Each pair of calls finds a required view by id in source and casts it to the field's
     * declared type. A missing id makes findRequiredView throw, and the quoted field name is the
     * description used in that error.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.films_listing_title, "field 'categoryTitle'");
        target.categoryTitle = finder.castView(view, R.id.films_listing_title, "field 'categoryTitle'");
        view = finder.findRequiredView(source, R.id.films_listing_choose_category, "field 'filmsListingChooseCategory'");
        target.filmsListingChooseCategory = finder.castView(view, R.id.films_listing_choose_category, "field 'filmsListingChooseCategory'");
        view = finder.findRequiredView(source, R.id.underline, "field 'filmsListingUnderline'");
        target.filmsListingUnderline = finder.castView(view, R.id.underline, "field 'filmsListingUnderline'");
        view = finder.findRequiredView(source, R.id.films_listing_panel, "field 'panel'");
        target.panel = finder.castView(view, R.id.films_listing_panel, "field 'panel'");
        view = finder.findRequiredView(source, R.id.films_listing_view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.films_listing_view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.films_listing_teaser_container, "field 'teaserContainer'");
        target.teaserContainer = finder.castView(view, R.id.films_listing_teaser_container, "field 'teaserContainer'");
        view = finder.findRequiredView(source, R.id.films_listing_buttons_container, "field 'buttonsContainer'");
        target.buttonsContainer = finder.castView(view, R.id.films_listing_buttons_container, "field 'buttonsContainer'");
    }

    /**
     * Drops the activity's references to all seven bound views, so later use of any of them sees
     * null.
     */
    @Override public void reset(T target) {
        target.categoryTitle = null;
        target.filmsListingChooseCategory = null;
        target.filmsListingUnderline = null;
        target.panel = null;
        target.viewPager = null;
        target.teaserContainer = null;
        target.buttonsContainer = null;
    }
}
