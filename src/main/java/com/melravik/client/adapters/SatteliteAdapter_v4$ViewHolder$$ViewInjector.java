/*
 * Binds the five views that every satellite popup page shares onto a holder, and later clears
 * them. inject looks up each id in the source through the ButterKnife finder and casts the result
 * to the field's type. reset sets the same five fields back to null.
 */
package com.melravik.client.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melravik.client.R;
import com.makeramen.RoundedImageView;

public class SatteliteAdapter_v4$ViewHolder$$ViewInjector<T extends SatteliteAdapter_v4.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the source, so every layout a holder
        // is built from must contain all five of these ids.
        view = finder.findRequiredView(source, R.id.satelite_popu_user_pic, "field 'satelite_popu_user_pic'");
        target.satelite_popu_user_pic = finder.castView(view, R.id.satelite_popu_user_pic, "field 'satelite_popu_user_pic'");
        view = finder.findRequiredView(source, R.id.satelite_popu_details_button, "field 'satelite_popu_details_button'");
        target.satelite_popu_details_button = finder.castView(view, R.id.satelite_popu_details_button, "field 'satelite_popu_details_button'");
        // The layout field is bound to satelite_popu_main_layout2. The event holder declares its
        // own field of the same name, bound to satelite_popu_main_layout, so this assignment fills
        // only the base holder's field.
        view = finder.findRequiredView(source, R.id.satelite_popu_main_layout2, "field 'satelite_popu_main_layout'");
        target.satelite_popu_main_layout = finder.castView(view, R.id.satelite_popu_main_layout2, "field 'satelite_popu_main_layout'");
        view = finder.findRequiredView(source, R.id.satelite_popu_details_text_button, "field 'satelite_popu_details_text_button'");
        target.satelite_popu_details_text_button = finder.castView(view, R.id.satelite_popu_details_text_button, "field 'satelite_popu_details_text_button'");
        view = finder.findRequiredView(source, R.id.satelite_popu_close_ico, "field 'satelite_popu_close_ico'");
        target.satelite_popu_close_ico = finder.castView(view, R.id.satelite_popu_close_ico, "field 'satelite_popu_close_ico'");
    }

    /**
     * Only the holder's references are cleared; the views themselves and their listeners are left
     * as they are.
     */
    @Override public void reset(T target) {
        target.satelite_popu_user_pic = null;
        target.satelite_popu_details_button = null;
        target.satelite_popu_main_layout = null;
        target.satelite_popu_details_text_button = null;
        target.satelite_popu_close_ico = null;
    }
}
