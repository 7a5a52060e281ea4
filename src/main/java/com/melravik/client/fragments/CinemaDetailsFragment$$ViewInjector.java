/*
 * Copies six views from a found layout into a CinemaDetailsFragment's fields and clears them
 * again. inject looks each view up by its resource ID in source, casts it to the field's type and
 * stores it; findRequiredView fails on a missing ID instead of leaving the field null. inject has
 * to run before the fragment touches these fields, and reset nulls the same six fields once the
 * view is gone.
 */
package com.melravik.client.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class CinemaDetailsFragment$$ViewInjector<T extends CinemaDetailsFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.like_layout, "field 'likeLayout'");
    target.likeLayout = finder.castView(view, R.id.like_layout, "field 'likeLayout'");
    view = finder.findRequiredView(source, R.id.cinema_details_listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.cinema_details_listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.cinema_details_top_title, "field 'cinemaTopTitle'");
    target.cinemaTopTitle = finder.castView(view, R.id.cinema_details_top_title, "field 'cinemaTopTitle'");
    view = finder.findRequiredView(source, R.id.cinema_details_like, "field 'likeBtn'");
    target.likeBtn = finder.castView(view, R.id.cinema_details_like, "field 'likeBtn'");
    view = finder.findRequiredView(source, R.id.cinema_details_share, "field 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.cinema_details_share, "field 'shareBtn'");
    view = finder.findRequiredView(source, R.id.vyda_action_bar_menu_image, "field 'menuBtn'");
    target.menuBtn = finder.castView(view, R.id.vyda_action_bar_menu_image, "field 'menuBtn'");
  }

  /**
   * Nulls exactly the fields inject set, so the fragment keeps no reference to views of a
   * destroyed layout.
   */
  public void reset(T target) {
    target.likeLayout = null;
    target.listView = null;
    target.cinemaTopTitle = null;
    target.likeBtn = null;
    target.shareBtn = null;
    target.menuBtn = null;
  }
}
