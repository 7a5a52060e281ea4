package com.melravik.client.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.FilmsListingActivity_v4;
import com.melravik.client.activity.GPSAllowedActivity_v4;
import com.melravik.client.backend.model.ConfigModel;
import com.melravik.client.data.DataContext;
import com.melravik.client.utils.Functions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu's list. Group 0 is the city: a tap opens the city chooser. Group 1 holds the
 * enabled categories as children: a tap opens the category's listing, as the satellite screen
 * does, and closes the drawer. Group 1 expands and collapses through the list itself.
 */
public class CategoriesExpendableAdapter extends BaseExpandableListAdapter {

    private static final int GROUP_CITY = 0;
    private static final int GROUP_CATEGORIES = 1;

    private final Activity activity;
    private final LayoutInflater inflater;
    private final DrawerLayout drawer;
    private final List<ConfigModel.Datum__> categories = new ArrayList<ConfigModel.Datum__>();
    private String cityName = "";

    public CategoriesExpendableAdapter(Activity activity, ConfigModel.Categories categories, DrawerLayout drawer) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.drawer = drawer;
        setCategories(categories);
    }

    public void setCityName(String cityName) {
        this.cityName = cityName != null ? cityName : "";
        notifyDataSetChanged();
    }

    /**
     * Reads the categories again from the configuration, which a city change replaces. Without a
     * configuration the list stays as it was.
     */
    public void refreshCategories(Context cntx) {
        try {
            setCategories(DataContext.getInstance(cntx).getConfig().getData().getCategories());
        } catch (NullPointerException ignored) {
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the categories not marked as disabled, in config order.
     */
    private void setCategories(ConfigModel.Categories cat) {
        categories.clear();
        if (cat == null || cat.getData() == null)
            return;
        for (ConfigModel.Datum__ d : cat.getData()) {
            if (!Boolean.FALSE.equals(d.getEnabled()))
                categories.add(d);
        }
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == GROUP_CATEGORIES ? categories.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition == GROUP_CITY ? cityName : categories;
    }

    @Override
    public ConfigModel.Datum__ getChild(int groupPosition, int childPosition) {
        return categories.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One type per group, so the city row, which handles its own tap, is never recycled as the
     * categories row, whose tap the list uses to expand it.
     */
    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groupPosition == GROUP_CITY ? GROUP_CITY : GROUP_CATEGORIES;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.side_menu_group_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.side_menu_group_title);
        TextView value = (TextView) convertView.findViewById(R.id.side_menu_group_value);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.side_menu_group_indicator);

        if (groupPosition == GROUP_CITY) {
            title.setText(activity.getString(R.string.adapters_side_menu_city));
            value.setText(cityName.isEmpty() ? activity.getString(R.string.gps_top) : cityName);
            value.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(activity instanceof GPSAllowedActivity_v4))
                        activity.startActivity(new Intent(activity, GPSAllowedActivity_v4.class));
                    drawer.closeDrawer(Gravity.START);
                }
            });
        } else {
            title.setText(activity.getString(R.string.adapters_side_menu_categories));
            value.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);
            // Points down when collapsed and up when expanded.
            indicator.setRotation(isExpanded ? 180f : 0f);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.side_menu_category_item, parent, false);
        }
        final ConfigModel.Datum__ item = categories.get(childPosition);
        TextView name = (TextView) convertView.findViewById(R.id.side_menu_category_name);
        ImageView icon = (ImageView) convertView.findViewById(R.id.side_menu_category_icon);

        name.setText(item.getName());
        icon.setImageDrawable(null);
        if (item.getIcon() != null) {
            // The white icon takes the category's colour once loaded.
            ImageLoader.getInstance().displayImage(item.getIcon().getDefaultUrl(), icon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    try {
                        Functions.applyFilter((ImageView) view, item.getColor());
                    } catch (RuntimeException ignored) {
                        // A missing or malformed colour leaves the icon as it is.
                    }
                }
            });
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(item);
                drawer.closeDrawer(Gravity.START);
            }
        });
        return convertView;
    }

    /**
     * "movie" opens the film listing; every other category opens the event and venue listing with
     * its code, name and colour. Both start on their first page.
     */
    private void openCategory(ConfigModel.Datum__ item) {
        Intent intent;
        if ("movie".equalsIgnoreCase(item.getId())) {
            intent = new Intent(activity, FilmsListingActivity_v4.class);
            intent.putExtra("categoryName", item.getName());
        } else {
            intent = new Intent(activity, EventsAndVenuesListingActivity_v4.class);
            intent.putExtra("categoryCode", item.getId());
            intent.putExtra("categoryName", item.getName());
            intent.putExtra("categoryColor", item.getColor());
        }
        intent.putExtra("whichListing", 0);
        activity.startActivity(intent);
    }
}
