/*
 * Binds the three views of an AttendsAdapter grid cell to its ViewHolder by resource id: the
 * circular avatar, the follow indicator and the "more" layout. Each view is looked up as required
 * and cast to its field's type. reset sets all three fields back to null, releasing the holder's
 * hold on the cell's views.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.melravik.client.ui.CircleImageView;

public class AttendsAdapter$ViewHolder$$ViewInjector<T extends com.melravik.client.adapters.AttendsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.attends_item_image, "field 'image'");
    target.image = finder.castView(view, R.id.attends_item_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.attends_item_follow_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.attends_item_follow_indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.attends_item_more, "field 'more'");
    target.more = finder.castView(view, R.id.attends_item_more, "field 'more'");
  }

  @Override public void reset(T target) {
    target.image = null;
    target.indicator = null;
    target.more = null;
  }
}
