/*
 * Binds the film row's views into a ViewHolderFilm: the inherited ad holder's fields first,
 * through the superclass injector, then the title, date and time, genres, likes and friends
 * counts, poster circle, attend indicator, divider, content layout and four friend image slots.
 * reset clears the same fields, again starting with the inherited ones. Each lookup requires its
 * id to exist in the inflated row, or injection throws.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ads.AdViewHolder$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class CinemaDetailsAdapter_v4$ViewHolderFilm$$ViewInjector<T extends CinemaDetailsAdapter_v4.ViewHolderFilm> extends AdViewHolder$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the inherited ad fields are bound from the same source view before the film
    // fields.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.movie_listing_item_title, "field 'movieTitle'");
    target.movieTitle = finder.castView(view, R.id.movie_listing_item_title, "field 'movieTitle'");
    view = finder.findRequiredView(source, R.id.movie_listing_item_date_time, "field 'movieDateAndTime'");
    target.movieDateAndTime = finder.castView(view, R.id.movie_listing_item_date_time, "field 'movieDateAndTime'");
    view = finder.findRequiredView(source, R.id.movie_listing_item_categories, "field 'movieCategories'");
    target.movieCategories = finder.castView(view, R.id.movie_listing_item_categories, "field 'movieCategories'");
    view = finder.findRequiredView(source, R.id.movie_listing_item_likes_count, "field 'movieLikesCount'");
    target.movieLikesCount = finder.castView(view, R.id.movie_listing_item_likes_count, "field 'movieLikesCount'");
    view = finder.findRequiredView(source, R.id.movie_listing_item_friends_count, "field 'movieFriendsCount'");
    target.movieFriendsCount = finder.castView(view, R.id.movie_listing_item_friends_count, "field 'movieFriendsCount'");
    view = finder.findRequiredView(source, R.id.movie_listing_item_circle, "field 'circle'");
    target.circle = finder.castView(view, R.id.movie_listing_item_circle, "field 'circle'");
    view = finder.findRequiredView(source, R.id.movie_listing_attend_indicator, "field 'attendIndicator'");
    target.attendIndicator = finder.castView(view, R.id.movie_listing_attend_indicator, "field 'attendIndicator'");
    view = finder.findRequiredView(source, R.id.movie_listing_item_divider, "field 'cellDivider'");
    // The divider field is a plain View, so the found view is assigned without a cast.
    target.cellDivider = view;
    view = finder.findRequiredView(source, R.id.movie_listing_item_normal, "field 'cellContent'");
    target.cellContent = finder.castView(view, R.id.movie_listing_item_normal, "field 'cellContent'");
    // The four friend slots are bound one by one here; the holder's constructor then gathers them
    // into its friendsCircles list in this order.
    view = finder.findRequiredView(source, R.id.movie_listing_item_friend1, "field 'f1'");
    target.f1 = finder.castView(view, R.id.movie_listing_item_friend1, "field 'f1'");
    view = finder.findRequiredView(source, R.id.movie_listing_item_friend2, "field 'f2'");
    target.f2 = finder.castView(view, R.id.movie_listing_item_friend2, "field 'f2'");
    view = finder.findRequiredView(source, R.id.movie_listing_item_friend3, "field 'f3'");
    target.f3 = finder.castView(view, R.id.movie_listing_item_friend3, "field 'f3'");
    view = finder.findRequiredView(source, R.id.movie_listing_item_friend4, "field 'f4'");
    target.f4 = finder.castView(view, R.id.movie_listing_item_friend4, "field 'f4'");
  }

  @Override public void reset(T target) {
    // Clears the inherited ad fields before the film fields, mirroring the order of inject.
    super.reset(target);

    target.movieTitle = null;
    target.movieDateAndTime = null;
    target.movieCategories = null;
    target.movieLikesCount = null;
    target.movieFriendsCount = null;
    target.circle = null;
    target.attendIndicator = null;
    target.cellDivider = null;
    target.cellContent = null;
    target.f1 = null;
    target.f2 = null;
    target.f3 = null;
    target.f4 = null;
  }
}
