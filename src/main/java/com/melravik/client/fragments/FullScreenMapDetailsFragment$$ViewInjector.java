/*
 * Binds the four required views of the full-screen map fragment from its inflated layout into the
 * fragment's fields, and clears them again. `inject` must run after the layout exists, and `reset`
 * must run when the view is torn down.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class FullScreenMapDetailsFragment$$ViewInjector<T extends FullScreenMapDetailsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up with `findRequiredView`, which fails with the quoted field name when the
   * layout lacks it. The result is then cast to the field's widget type, so a wrong widget type
   * also fails here.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fullscreen_map_close, "field 'closeBtn'");
    target.closeBtn = (ImageView) finder.castView(view, R.id.fullscreen_map_close, "field 'closeBtn'");
    view = (View) finder.findRequiredView(source, R.id.fullscreen_map_header, "field 'header'");
    target.header = (TextView) finder.castView(view, R.id.fullscreen_map_header, "field 'header'");
    view = (View) finder.findRequiredView(source, R.id.fullscreen_map_get_directions, "field 'getDirections'");
    target.getDirections = (TextView) finder.castView(view, R.id.fullscreen_map_get_directions, "field 'getDirections'");
    view = (View) finder.findRequiredView(source, R.id.fullscreen_map_book_uber, "field 'bookUber'");
    target.bookUber = (TextView) finder.castView(view, R.id.fullscreen_map_book_uber, "field 'bookUber'");
  }

  /**
   * Nulls the same four fields so the fragment keeps no references to views after its view
   * hierarchy is destroyed.
   */
  @Override public void reset(T target) {
    target.closeBtn = null;
    target.header = null;
    target.getDirections = null;
    target.bookUber = null;
  }
}
