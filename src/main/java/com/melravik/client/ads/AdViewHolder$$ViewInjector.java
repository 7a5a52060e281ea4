/*
 * Binds the ad part of a row into an AdViewHolder, finding each view with findOptionalView. A
 * layout without the ad views still binds, and the matching field is left null. reset sets each of
 * the seven ad fields back to null.
 */
package com.melravik.client.ads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.makeramen.RoundedImageView;

public class AdViewHolder$$ViewInjector<T extends AdViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.ad_view_row, null);
    // castView is handed whatever findOptionalView returned, so code using the ad fields must
    // handle null.
    target.adRow = finder.castView(view, R.id.ad_view_row, "field 'adRow'");
    view = finder.findOptionalView(source, R.id.ad_view_icon, null);
    target.adIcon = finder.castView(view, R.id.ad_view_icon, "field 'adIcon'");
    view = finder.findOptionalView(source, R.id.ad_view_title, null);
    target.adTitle = finder.castView(view, R.id.ad_view_title, "field 'adTitle'");
    view = finder.findOptionalView(source, R.id.ad_view_description, null);
    target.adDescription = finder.castView(view, R.id.ad_view_description, "field 'adDescription'");
    view = finder.findOptionalView(source, R.id.ad_view_rating_bar, null);
    target.adRatingBar = finder.castView(view, R.id.ad_view_rating_bar, "field 'adRatingBar'");
    view = finder.findOptionalView(source, R.id.ad_divider, null);
    // The two dividers are held as plain Views and are stored without a cast.
    target.adDivider = view;
    view = finder.findOptionalView(source, R.id.ad_divider_top, null);
    target.adDividerTop = view;
  }

  @Override public void reset(T target) {
    target.adRow = null;
    target.adIcon = null;
    target.adTitle = null;
    target.adDescription = null;
    target.adRatingBar = null;
    target.adDivider = null;
    target.adDividerTop = null;
  }
}
