package com.melravik.client.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.backend.model.ConfigModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Category rows of the listings' chooser. A row handles its own tap: it opens the category's
 * listing on the same page (whichListing) and finishes the listing it was chosen from. Choosing the
 * category that is already shown only closes the chooser.
 */
public class CategoryChooserAdapter_v4 extends BaseAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<ConfigModel.Datum__> itemList;
    private final int whichListing;

    public CategoryChooserAdapter_v4(Activity activity, ConfigModel.Categories categories, int whichListing) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemList = categories != null && categories.getData() != null
                ? categories.getData() : new ArrayList<ConfigModel.Datum__>();
        this.whichListing = whichListing;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public ConfigModel.Datum__ getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_chooser_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ConfigModel.Datum__ item = itemList.get(position);
        holder.name.setText(item.getName());

        // A missing or malformed colour leaves the stripe transparent.
        int color = Color.TRANSPARENT;
        try {
            color = Color.parseColor(item.getColor());
        } catch (RuntimeException ignored) {
        }
        holder.color.setBackgroundColor(color);

        holder.icon.setImageDrawable(null);
        if (item.getIcon() != null) {
            ImageLoader.getInstance().displayImage(item.getIcon().getDefaultUrl(), holder.icon);
        }

        // Set on every bind, so a recycled row opens the category it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(item);
            }
        });
        return convertView;
    }

    private void openCategory(ConfigModel.Datum__ item) {
        boolean movie = "movie".equalsIgnoreCase(item.getId());

        if (isShownCategory(item, movie)) {
            // The chooser sits on the back stack of the listing that opened it.
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().popBackStackImmediate();
            }
            return;
        }

        // The same extras as the satellite screen sends; whichListing keeps the page (events or
        // films at 0, venues or cinemas at 1).
        Intent intent;
        if (movie) {
            intent = new Intent(activity, FilmsListingActivity_v4.class);
            intent.putExtra("categoryName", item.getName());
        } else {
            intent = new Intent(activity, EventsAndVenuesListingActivity_v4.class);
            intent.putExtra("categoryCode", item.getId());
            intent.putExtra("categoryName", item.getName());
            intent.putExtra("categoryColor", item.getColor());
        }
        intent.putExtra("whichListing", whichListing);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * True when the host listing already shows this category.
     */
    private boolean isShownCategory(ConfigModel.Datum__ item, boolean movie) {
        if (movie) {
            return activity instanceof FilmsListingActivity_v4;
        }
        return activity instanceof EventsAndVenuesListingActivity_v4
                && item.getId() != null
                && item.getId().equalsIgnoreCase(activity.getIntent().getStringExtra("categoryCode"));
    }

    static class ViewHolder {
        final View color;
        final ImageView icon;
        final TextView name;

        ViewHolder(View view) {
            color = view.findViewById(R.id.category_chooser_item_color);
            icon = (ImageView) view.findViewById(R.id.category_chooser_item_icon);
            name = (TextView) view.findViewById(R.id.category_chooser_item_name);
        }
    }
}
