/*
 * Copies views from an inflated layout into the view fields of a MovieDetailsFragment, and later
 * clears them. inject looks up each layout id in source through the ButterKnife Finder, casts the
 * view to the field's type and assigns it. reset sets the same fields back to null. The fragment
 * calls ButterKnife.inject in onViewCreated and ButterKnife.reset in onDestroyView, so the fields
 * hold views only between those two calls.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.makeramen.RoundedImageView;
import com.lanrolix.parallaxscroll.views.ParallaxScrollView;

/**
 * T is bounded by MovieDetailsFragment, so inject and reset can write its package-private view
 * fields directly. That access only compiles while this class stays in the same package as the
 * fragment.
 */
public class  MovieDetailsFragment$$ViewInjector<T extends  com.melravik.client.fragments.MovieDetailsFragment>  implements ButterKnife.Injector<T> {


    /**
     * Every lookup is required. findRequiredView throws when source has no view with the id, and
     * castView throws when the view is not of the field's type. So one missing or mistyped view in
     * the layout stops the whole injection. The quoted field descriptions appear only in those
     * error messages.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        // One local is reused for every lookup; each pair of statements finds a view, then casts
        // and stores it.
        View view;
        view = finder.findRequiredView(source, R.id.film_details_main_layout, "field 'rootLayout'");
        target.rootLayout = (RelativeLayout) finder.castView(view, R.id.film_details_main_layout, "field 'rootLayout'");

        view = finder.findRequiredView(source, R.id.event_details_scroll, "field 'scroll'");
        target.scroll = (ParallaxScrollView) finder.castView(view, R.id.event_details_scroll, "field 'scroll'");

        view = finder.findRequiredView(source, R.id.event_details_more_desc_btn, "field 'descMoreIcon'");
        target.descMoreIcon = (ImageView) finder.castView(view, R.id.event_details_more_desc_btn, "field 'descMoreIcon'");

        view = finder.findRequiredView(source, R.id.film_details_movie_title, "field 'movieDetailsMovieTitle'");
        target.movieDetailsMovieTitle = (TextView) finder.castView(view, R.id.film_details_movie_title, "field 'movieDetailsMovieTitle'");

        view = finder.findRequiredView(source, R.id.film_details_movie_desc, "field 'filmsDetailsMovieDescription'");
        target.filmsDetailsMovieDescription = (TextView) finder.castView(view, R.id.film_details_movie_desc, "field 'filmsDetailsMovieDescription'");

        view = finder.findRequiredView(source, R.id.film_details_poster_image_view, "field 'filmsDetailsHolderRoundedImageView'");
        target.filmsDetailsHolderRoundedImageView = (RoundedImageView) finder.castView(view, R.id.film_details_poster_image_view, "field 'filmsDetailsHolderRoundedImageView'");

        view = finder.findRequiredView(source, R.id.film_details_holder_rounded_image_view_small, "field 'filmsDetailsHolderRoundedImageViewSmall'");
        target.filmsDetailsHolderRoundedImageViewSmall = (RoundedImageView) finder.castView(view, R.id.film_details_holder_rounded_image_view_small, "field 'filmsDetailsHolderRoundedImageViewSmall'");

        view = finder.findRequiredView(source, R.id.details_top_bar_like_btn, "field 'likeImageView'");
        target.likeImageView = (ImageView) finder.castView(view, R.id.details_top_bar_like_btn, "field 'likeImageView'");

        view = finder.findRequiredView(source, R.id.details_top_share_btn, "field 'shareImageView'");
        target.shareImageView = (ImageView) finder.castView(view, R.id.details_top_share_btn, "field 'shareImageView'");

        view = finder.findRequiredView(source, R.id.film_details_play_button, "field 'playButton'");
        target.playButton = (ImageView) finder.castView(view, R.id.film_details_play_button, "field 'playButton'");

        view = finder.findRequiredView(source, R.id.event_details_desctiption, "field 'descriptionText'");
        target.descriptionText = (TextView) finder.castView(view, R.id.event_details_desctiption, "field 'descriptionText'");

        view = finder.findRequiredView(source, R.id.event_details_desc_layout, "field 'descLayout'");
        target.descLayout = (RelativeLayout) finder.castView(view, R.id.event_details_desc_layout, "field 'descLayout'");

        view = finder.findRequiredView(source, R.id.event_details_top_title, "field 'titleText'");
        target.titleText = (TextView) finder.castView(view, R.id.event_details_top_title, "field 'titleText'");

        view = finder.findRequiredView(source, R.id.event_details_top_date, "field 'titleSubText'");
        target.titleSubText = (TextView) finder.castView(view, R.id.event_details_top_date, "field 'titleSubText'");

        view = finder.findRequiredView(source, R.id.like_see_button, "field 'likeSeeButton'");
        target.likeSeeButton = (LinearLayout) finder.castView(view, R.id.like_see_button, "field 'likeSeeButton'");

        view = finder.findRequiredView(source, R.id.like_see_button_tv, "field 'textOnButtonTV'");
        target.textOnButtonTV = (TextView) finder.castView(view, R.id.like_see_button_tv, "field 'textOnButtonTV'");

        view = finder.findRequiredView(source, R.id.icon_check, "field 'icon'");
        target.icon = (ImageView) finder.castView(view, R.id.icon_check, "field 'icon'");

        view = finder.findRequiredView(source, R.id.movie_details_main_scroll_content, "field 'scrollContent'");
        target.scrollContent = (LinearLayout) finder.castView(view, R.id.movie_details_main_scroll_content, "field 'scrollContent'");

        // The field name and the id differ here: likeButtonRoot receives the view found under
        // event_details_bottom_layout. The fragment animates that view into sight once the details
        // have loaded.
        view = finder.findRequiredView(source, R.id.event_details_bottom_layout, "field 'likeButtonRoot'");
        target.likeButtonRoot = (RelativeLayout) finder.castView(view, R.id.event_details_bottom_layout, "field 'likeButtonRoot'");

        // The fragment's initVariables attaches a click listener to menuBtn right after injection,
        // so this field must already be set by then.
        view = finder.findRequiredView(source, R.id.details_top_main_menu_btn, "field 'menuBtn'");
        target.menuBtn = (ImageView) finder.castView(view, R.id.details_top_main_menu_btn, "field 'menuBtn'");
    }

    /**
     * Clears each field that inject sets, so the fragment no longer refers to the destroyed view
     * tree. A field added to inject needs a matching line here, or it keeps its old view after the
     * view is destroyed.
     */
    @Override public void reset(T target) {

        target.rootLayout = null;
        target.scroll = null;
        target.descMoreIcon = null;
        target.movieDetailsMovieTitle = null;
        target.filmsDetailsMovieDescription = null;
        target.filmsDetailsHolderRoundedImageView = null;
        target.filmsDetailsHolderRoundedImageViewSmall = null;
        target.likeImageView = null;
        target.shareImageView = null;
        target.playButton = null;
        target.descriptionText = null;
        target.descLayout = null;
        target.titleText = null;
        target.titleSubText = null;
        target.likeSeeButton = null;
        target.textOnButtonTV = null;
        target.icon = null;
        target.scrollContent = null;
        target.likeButtonRoot = null;
        target.menuBtn = null;
    }
}
