/*
 * Feeds a sticky-header list with one row per venue in a Venue_v4Model, reusing rows through the
 * ViewHolder kept as each row's tag. getView inflates or reuses a row, and initView fills in the
 * name, distance, optional category icon, likes and a click listener. getView then sets the
 * divider and lets NativeAds fill the ad part of the same holder. The venue list inside the model
 * is shared state: add, clear and getItems change or expose it directly, while getCount, initView
 * and the click handler read it by position.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.ads.AdViewHolder;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.model.Venue_v4Model;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.VenueDetailsFragment;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Adapter listing venues with their name, distance, category icon and likes.
 */
public class VenuesAdapter_v4 extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    private final Venue_v4Model venues;
    private final String pinColor;
    private final boolean isMyVyda;


    public VenuesAdapter_v4(Context cntx, Venue_v4Model venues, String color, String descriptiveGroupName, boolean isMyVyda) {
        inflater = (LayoutInflater) cntx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.venues = venues;
        this.pinColor = color;
        this.isMyVyda = isMyVyda;
    }

    @Override
    public int getCount() {
        // A null model counts as zero rows; otherwise the model's inner data list is taken to be
        // non-null, and its size is the row count.
        return venues != null && !venues.getData().getData().isEmpty() ? venues.getData().getData().size() : 0;
    }

    /**
     * getItem returns null and getItemId returns 0; rows read the venue list by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context cntx = parent.getContext();
        ViewHolder viewHolder = null;
        // A new row gets a ViewHolder whose constructor binds all its views once; a reused row
        // takes its holder back from the tag, so no view lookups are repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.venue_list_item, parent,
                    false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        initView(cntx, convertView, viewHolder, position);

        // Only the last row hides its divider; INVISIBLE keeps the divider's space, so the last
        // row has the same height as the others.
        if (position != getCount() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }

        // Shows the ad row under every seventh venue (NativeAds.isAdSpace), as the events list does.
        NativeAds.fillView(viewHolder, position, true);

        return convertView;
    }

    private void initView(final Context cntx, View convertView,
                          ViewHolder viewHolder, final int pos) {

        viewHolder.nameOfVenue.setText(venues.getData().getData().get(pos).getName());

        // With the setlocation_selected preference true, the distance is hidden; otherwise it is
        // computed from the last known location.
        if (PrefManager.getInstance(cntx).getBoolean("setlocation_selected")){
            viewHolder.distance.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.distance.setVisibility(View.VISIBLE);
            float distance = getDistance(pos);
            // The float is cut to an int, so 1234.7 becomes 1234; a failed lookup passes -1 to
            // Functions.getDistanceString.
            viewHolder.distance.setText(Html.fromHtml(Functions.getDistanceString((int)distance)));
            // set color of icon
            viewHolder.distance.getCompoundDrawables()[0].setColorFilter(cntx.getResources().getColor(R.color.ico_grey),PorterDuff.Mode.MULTIPLY);
        }

        // set category icon
        if(!isMyVyda){
            viewHolder.pin.setVisibility(View.GONE);
        } else {
            // The icon is reset to wrap-content size before loading, and the grey tint is set in
            // onLoadingComplete, so it is applied after each successful load.
            viewHolder.pin.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            try {
                // The icon URL is the default icon of the venue's first category, as looked up in
                // DataContext.
                ImageLoader.getInstance().displayImage(DataContext.getInstance(cntx).getCategoryInfo(venues.getData().getData().get(pos).getCategories().get(0)).getIcon().getDefaultUrl(), viewHolder.pin, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        ((ImageView)view).setColorFilter(cntx.getResources().getColor(R.color.ico_grey),PorterDuff.Mode.MULTIPLY);
                    }
                });
            } catch (IndexOutOfBoundsException e){
                // A venue with no categories lands here and shows no icon.
                ImageLoader.getInstance().displayImage(null, viewHolder.pin);
                e.printStackTrace();
            }
        }
        // set Likes TextView
        try {
            // A null anywhere in the counts chain takes the NullPointerException path, which
            // writes a count of 0.
            viewHolder.likes.setText(Html.fromHtml("<b>" + Functions.numberAbbrevation(cntx, venues.getData().getData().get(pos).getCounts().getLikes())
                    + "</b> " + cntx.getString(R.string.likes)));
        } catch (NullPointerException e ){
            viewHolder.likes.setText(Html.fromHtml("<b>" + "0"
                    + "</b> " + cntx.getString(R.string.likes)));
        }
        // The venue answer has no friends count, so the friends text stays hidden.
        viewHolder.friends.setVisibility(View.GONE);

        viewHolder.likes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_myvyda_small_favourites, 0,0,0);
        viewHolder.likes.setCompoundDrawablePadding(10);
        // The likes label is then cut out, leaving only the count beside the favourites icon;
        // toString() also drops the bold span, so the count shows as plain text.
        viewHolder.likes.setText(viewHolder.likes.getText().toString().replace(cntx.getString(R.string.likes), ""));

        // A count that reads 0 hides the likes text while keeping its space; the null fallback,
        // for example, leaves "0 ", which trims to "0".
        if (viewHolder.likes.getText().toString().trim().equalsIgnoreCase("0")) {
            viewHolder.likes.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.likes.setVisibility(View.VISIBLE);
        }

        // setPadding takes pixels: the first row gets 25 on top instead of 35, and every row gets
        // 35 at the bottom.
        if(pos==0){
            viewHolder.rightlayout.setPadding(0,25,0,35);
        } else {
            viewHolder.rightlayout.setPadding(0,35,0,35);
        }

        //  add listener
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the list to be hosted by a VydaActivity. A venue without any
                // category opens with an empty category.
                final VydaActivity activity = (VydaActivity) cntx;
                // The venue is read by the captured position at click time, from the same list
                // that add and clear change.
                Venue_v4Model.Datum item = venues.getData().getData().get(pos);
                String category = Functions.firstCategory(item.getCategories());
                VenueDetailsFragment.addDetailFragment(
                        activity.getSupportFragmentManager(),
                        activity.getFragmentContainer(),
                        item.getId(),
                        category,
                        DataContext.getInstance(cntx).determineColor(category));
            }
        });

    }




    /**
     * Returns the distance from the last known location to the venue, reading coordinate index 1
     * as latitude and index 0 as longitude. Any exception, such as a missing location, address or
     * coordinate, leaves the result at -1.
     */
    private float getDistance(int position) {
        float distance = -1;
        try {
            distance = LocManager.getDistanceInMeter(
                    LocManager.getLastKnowLocation().getLatitude(),
                    LocManager.getLastKnowLocation().getLongitude(),
                    venues.getData().getData().get(position).getAddress().getPosition().getCoordinates().get(1),
                    venues.getData().getData().get(position).getAddress().getPosition().getCoordinates().get(0));
        } catch (Exception e) {
        }
        return distance;
    }

    /**
     * add, getItems and clear act on the model's own list without notifying the list view, so
     * callers call notifyDataSetChanged afterwards.
     */
    public void add(Venue_v4Model.Datum b) {
        venues.getData().getData().add(b);
    }

    public List<Venue_v4Model.Datum> getItems() {
        return venues.getData().getData();
    }

    public Venue_v4Model getVenues() {
        return venues;
    }

    /**
     * Every field is bound from venue_list_item when the row is inflated. Extends AdViewHolder so
     * NativeAds.fillView can take the same holder.
     */
    class ViewHolder extends AdViewHolder {

        @InjectView(R.id.venues_list_item_venue_name)
        TextView nameOfVenue;
        @InjectView(R.id.venues_list_item_distance)
        TextView distance;
        @InjectView(R.id.venue_list_friends_nr_text_view)
        TextView friends;
        @InjectView(R.id.venue_list_likes_nr_text_view)
        TextView likes;
        @InjectView(R.id.venue_list_item_pin_number)
        TextView pinNr;
        @InjectView(R.id.cinema_list_item_icon_map)
        ImageView pin;
        @InjectView(R.id.venues_list_item_content)
        RelativeLayout rightlayout;
        @InjectView(R.id.venue_list_item_divider)
        View divider;

        /**
         * The super constructor runs ButterKnife.inject, which binds these venue fields as well as
         * the ad fields.
         */
        ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Headers are empty Views, and getHeaderId returns 0 for every position, so all rows fall
     * under one blank header.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = new View(parent.getContext());

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    public void clear() {
        // A null model or an empty list leaves nothing to clear.
        if(venues != null && venues.getData().getData().size()>0)
            venues.getData().getData().clear();
    }

}
