/*
 * Lists autocomplete place predictions for choosing a city, with one extra row at the end that
 * shows an attribution line. getCount, getItem, isEnabled and getView all treat the position
 * places.size() as that footer. The footer returns no item and cannot be selected. Each
 * prediction's description is split at commas and shown as HTML: the first part is large and the
 * rest small and grey.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.model.AutocompleteModel;

import java.util.ArrayList;

public class SelectCityAdapter_v4 extends BaseAdapter {

    private final ArrayList<AutocompleteModel.Prediction> places;

    private final LayoutInflater inflater;

    class ViewHolder {

        @InjectView(R.id.select_place_main_layout)
        RelativeLayout container;

        @InjectView(R.id.select_place_name)
        TextView nameOfPlace;


        ViewHolder(final View view) {
            ButterKnife.inject(this, view);
        }
    }

    public SelectCityAdapter_v4(Context cntx, ArrayList<AutocompleteModel.Prediction> places) {

        this.places = places;

        inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // One extra row at the end for the attribution footer
    @Override
    public int getCount() {
        return places.size() + 1;
    }

    @Override
    public AutocompleteModel.Prediction getItem(int i) {

        // The footer position returns null, so callers must check for it before using the
        // prediction.
        return i == places.size() ? null : places.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }


    @Override
    public boolean isEnabled(int position) {

        // Disabling the last row keeps the attribution footer from being clicked or selected.
        return position != getCount() -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        final Context cntx = viewGroup.getContext();

        if(view == null) {

            view = inflater.inflate(R.layout.select_place_item_list, viewGroup, false);

            viewHolder = new ViewHolder(view);

            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder)view.getTag();

        }

        // Both branches set colour, size and text, because a recycled row may last have been drawn
        // in the other style.
        if(i == getCount() - 1) {

            viewHolder.nameOfPlace.setTextColor(Color.parseColor("#888888"));

            viewHolder.nameOfPlace.setTextSize(11.0f);

            viewHolder.nameOfPlace.setText("powered by Google");

        } else {

            viewHolder.nameOfPlace.setTextColor(Color.parseColor(cntx.getString(R.color.white)));

            viewHolder.nameOfPlace.setTextSize(16.0f);

            viewHolder.nameOfPlace.setText(Html.fromHtml(prepareName(cntx, places.get(i).getDescription())));
        }



        return view;
    }

    /**
     * For "Paris, France", split(",") gives "Paris" and " France". The result is the first part in
     * big font in the colour of R.color.white, then ", France" in small #888888, with the comma
     * added back. Empty strings that split finds at the end are dropped.
     */
    private String prepareName(final Context cntx, final String input) {

        final StringBuilder builder = new StringBuilder();

        final String[] splittedInput = input.split(",");

        final int size = splittedInput.length;

        for(int i = 0; i < size; i++) {

            if(i == 0) {

                builder.append("<big><font color=" + cntx.getString(R.color.white) + ">" + splittedInput[i] + "</font></big>");

            } else {

                builder.append("<small><font color=#888888>," + splittedInput[i] + "</font></small>");
            }
        }

        return builder.toString();
    }

}
