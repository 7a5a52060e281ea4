/*
 * Holds the optional ad views of a list row and binds them in its constructor through
 * ButterKnife.inject. For a subclass such as the venue ViewHolder, inject also binds the
 * subclass's own fields. Each field here is @Optional, so it stays null when the row layout has no
 * such id.
 */
package com.melravik.client.ads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.melravik.client.R;
import com.makeramen.RoundedImageView;

public class AdViewHolder {
    @InjectView(R.id.ad_view_row)
    @Optional
    public LinearLayout adRow;

    @InjectView(R.id.ad_view_icon)
    @Optional
    public RoundedImageView adIcon;

    @InjectView(R.id.ad_view_title)
    @Optional
    public TextView adTitle;

    @InjectView(R.id.ad_view_description)
    @Optional
    public TextView adDescription;

    @InjectView(R.id.ad_view_rating_bar)
    @Optional
    public RatingBar adRatingBar;

    @InjectView(R.id.ad_divider)
    @Optional
    public View adDivider;

    @InjectView(R.id.ad_divider_top)
    @Optional
    public View adDividerTop;

    public AdViewHolder(View view) {
        ButterKnife.inject(this, view);
    }
}
