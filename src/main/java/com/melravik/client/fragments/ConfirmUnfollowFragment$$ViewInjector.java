/*
 * Binds the four view fields of a ConfirmUnfollowFragment to views in its inflated layout, and
 * clears them again. The fragment triggers inject through ButterKnife.inject in onViewCreated and
 * reset through ButterKnife.reset in onDestroyView.
 */
package com.melravik.client.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;

public class ConfirmUnfollowFragment$$ViewInjector<T extends ConfirmUnfollowFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field description if the id is not in the layout, so
    // all four ids must exist in fragment_confirm_unfollow.
    view = finder.findRequiredView(source, R.id.confirm_unfollow_confirm, "field 'yesBtn'");
    target.yesBtn = finder.castView(view, R.id.confirm_unfollow_confirm, "field 'yesBtn'");
    view = finder.findRequiredView(source, R.id.confirm_unfollow_close, "field 'close'");
    target.close = finder.castView(view, R.id.confirm_unfollow_close, "field 'close'");
    view = finder.findRequiredView(source, R.id.confirm_unfollow_main_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.confirm_unfollow_main_layout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.confirm_unfollow_title, "field 'title'");
    target.title = finder.castView(view, R.id.confirm_unfollow_title, "field 'title'");
  }

  /**
   * Nulling the fields drops the fragment's references to the destroyed view hierarchy, so code
   * that runs after this sees null views.
   */
  @Override public void reset(T target) {
    target.yesBtn = null;
    target.close = null;
    target.mainLayout = null;
    target.title = null;
  }
}
