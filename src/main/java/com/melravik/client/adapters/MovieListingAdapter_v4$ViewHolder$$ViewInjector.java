/*
 * Binds the view fields of the movie listing adapter's ViewHolder to the views of one inflated
 * row, and clears them again. ButterKnife.inject on the holder reaches inject here. It first lets
 * the AdViewHolder injector bind the ad fields, then looks up each movie view by id in the source
 * and stores it in the matching field. reset calls the parent's reset and then nulls every field
 * that inject set. Each lookup goes through findRequiredView, so a row layout lacking one of these
 * ids fails during injection instead of leaving a null field.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ads.AdViewHolder$$ViewInjector;
import com.makeramen.RoundedImageView;

/**
 * The bound on T lets one injector serve the holder and any subclass of it, while the parent
 * injector handles the fields declared in AdViewHolder.
 */
public class MovieListingAdapter_v4$ViewHolder$$ViewInjector<T extends MovieListingAdapter_v4.ViewHolder> extends AdViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent runs first so the ad fields are bound before the movie fields; both are looked up
    // in the same source view.
    super.inject(finder, target, source);

    View view;
    // findRequiredView finds the view by id or fails with the quoted field description; castView
    // then casts it to the field's declared type, naming the field if the type does not match.
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_title, "field 'movieTitle'");
    target.movieTitle = (TextView) finder.castView(view, R.id.movie_listing_item_title, "field 'movieTitle'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_date_time, "field 'movieDateAndTime'");
    target.movieDateAndTime = (TextView) finder.castView(view, R.id.movie_listing_item_date_time, "field 'movieDateAndTime'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_categories, "field 'movieCategories'");
    target.movieCategories = (TextView) finder.castView(view, R.id.movie_listing_item_categories, "field 'movieCategories'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_likes_count, "field 'movieLikesCount'");
    target.movieLikesCount = (TextView) finder.castView(view, R.id.movie_listing_item_likes_count, "field 'movieLikesCount'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_friends_count, "field 'movieFriendsCount'");
    target.movieFriendsCount = (TextView) finder.castView(view, R.id.movie_listing_item_friends_count, "field 'movieFriendsCount'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_top_indicator, "field 'topIndicator'");
    target.topIndicator = (TextView) finder.castView(view, R.id.movie_listing_top_indicator, "field 'topIndicator'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_release_date, "field 'releaseDate'");
    target.releaseDate = (TextView) finder.castView(view, R.id.movie_listing_item_release_date, "field 'releaseDate'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_circle, "field 'circle'");
    target.circle = (RoundedImageView) finder.castView(view, R.id.movie_listing_item_circle, "field 'circle'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_attend_indicator, "field 'attendIndicator'");
    target.attendIndicator = (ImageView) finder.castView(view, R.id.movie_listing_attend_indicator, "field 'attendIndicator'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_friends_photos_container, "field 'friendsPhotoContainer'");
    target.friendsPhotoContainer = (RelativeLayout) finder.castView(view, R.id.movie_listing_item_friends_photos_container, "field 'friendsPhotoContainer'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_divider, "field 'cellDivider'");
    // cellDivider and view are declared as plain View, so these two lookups skip the castView
    // step.
    target.cellDivider = (View) view;
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_normal, "field 'cellContent'");
    target.cellContent = (LinearLayout) finder.castView(view, R.id.movie_listing_item_normal, "field 'cellContent'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_row, "field 'row'");
    target.row = (LinearLayout) finder.castView(view, R.id.movie_listing_row, "field 'row'");
    view = (View) finder.findRequiredView(source, R.id.movie_listing_item_release_date_text_view, "field 'view'");
    target.view = (View) view;
  }

  @Override public void reset(T target) {
    // Nulls the same fourteen fields that inject assigned, after the parent has cleared its own.
    super.reset(target);

    target.movieTitle = null;
    target.movieDateAndTime = null;
    target.movieCategories = null;
    target.movieLikesCount = null;
    target.movieFriendsCount = null;
    target.topIndicator = null;
    target.releaseDate = null;
    target.circle = null;
    target.attendIndicator = null;
    target.friendsPhotoContainer = null;
    target.cellDivider = null;
    target.cellContent = null;
    target.row = null;
    target.view = null;
  }
}
