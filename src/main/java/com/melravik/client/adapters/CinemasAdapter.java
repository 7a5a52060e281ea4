/*
 * Binds the items of a Cinema model to rows of a sticky-header list, keeping each row's views in a
 * ViewHolder stored as its tag. Each bind fills the title and street, works out a distance unless
 * a city was picked by hand, and hides the divider under the last row. A tap casts the host
 * activity to VydaActivity and adds the cinema's details fragment to its container, so the adapter
 * only works inside such an activity.
 */
package com.melravik.client.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.backend.model.Cinema;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.CinemaDetailsFragment;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.LocManager;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

/**
 * Cinema rows with title, street and distance. A row opens the cinema's details itself. Rows are
 * read straight from the model, so addCinema shows up after notifyDataSetChanged.
 */
public class CinemasAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final Cinema cinemas;

    public CinemasAdapter(Activity activity, Cinema cinemas) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cinemas = cinemas;
    }

    public Cinema getItems() {
        return cinemas;
    }

    /**
     * Appends to the model's list. The caller calls notifyDataSetChanged.
     */
    public void addCinema(Cinema.Item item) {
        // This writes into the same list that getCount and getItem read, so the model passed in
        // must hold a list that accepts additions.
        cinemas.getItems().add(item);
    }

    @Override
    public int getCount() {
        // A null model or a null item list counts as empty, so the list shows no rows.
        return cinemas == null || cinemas.getItems() == null ? 0 : cinemas.getItems().size();
    }

    @Override
    public Cinema.Item getItem(int position) {
        return cinemas.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Only a freshly inflated row gets a new holder; a recycled row reuses the one in its
            // tag.
            convertView = inflater.inflate(R.layout.cinema_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Cinema.Item item = getItem(position);
        holder.name.setText(item.getTitle());
        holder.address.setText(item.getAddress() != null ? item.getAddress().getStreet() : "");

        // As in the venue rows: no distance while a city is chosen by hand instead of located.
        String distance = PrefManager.getInstance(activity).getBoolean("setlocation_selected") ? "" : getDistance(item);
        holder.distance.setText(distance);
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not a distance is
        // shown.
        holder.distance.setVisibility(distance.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        // With 5 rows, only position 4 hides its divider.
        holder.divider.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        // The listener is replaced on every bind, so a recycled row opens the cinema it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VydaActivity host = (VydaActivity) activity;
                CinemaDetailsFragment.addDetailFragment(host.getSupportFragmentManager(), host.getFragmentContainer(), item.getId());
            }
        });
        return convertView;
    }

    /**
     * The distance the backend sent, in metres, or else the one from the last known location. ""
     * when neither is known.
     */
    private String getDistance(Cinema.Item item) {
        // A distance sent by the backend takes precedence over one computed on the device.
        if (item.getDistance() != null) {
            return Functions.getDistanceString(item.getDistance().intValue());
        }
        // A missing last known location, address or coordinate makes this throw
        // NullPointerException, which yields "".
        try {
            float metres = LocManager.getDistanceInMeter(
                    LocManager.getLastKnowLocation().getLatitude(),
                    LocManager.getLastKnowLocation().getLongitude(),
                    item.getAddress().getCoordinate().getLat(),
                    item.getAddress().getCoordinate().getLng());
            // The cast truncates, so 1523.7 metres is formatted as 1523.
            return Functions.getDistanceString((int) metres);
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * One empty header for all rows: the cinema list has no sections.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The recycled header is returned as it is, since every header is the same empty view.
        return convertView != null ? convertView : new View(parent.getContext());
    }

    @Override
    public long getHeaderId(int position) {
        // Every row has the same header id, so the list shows a single header.
        return 0;
    }

    static class ViewHolder {
        final TextView name;
        final TextView address;
        final TextView distance;
        final View divider;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.cinema_list_item_cinema_name);
            address = (TextView) view.findViewById(R.id.cinema_list_item_cinema_address);
            distance = (TextView) view.findViewById(R.id.cinema_list_item_distance);
            divider = view.findViewById(R.id.cinema_list_item_divider);
        }
    }
}
