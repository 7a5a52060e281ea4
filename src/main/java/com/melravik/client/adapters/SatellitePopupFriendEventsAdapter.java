/*
 * Shows a friend's events in a popup list, one inflated row per event, with its poster, name, date
 * and time. getView reuses a row and its ViewHolder when it can, then fills the row from the event
 * at that position. Tapping a row closes popup 4 on the hosting activity and opens the event's
 * detail fragment in that activity's fragment container. The list is kept by reference, so the
 * count and items follow whatever the caller's list holds.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.backend.model.SatelliteModel;
import com.melravik.client.data.DataContext;
import com.melravik.client.fragments.EventDetailsFragment;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SatellitePopupFriendEventsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final ArrayList<SatelliteModel.Event> list;

    /**
     * Filled by ButterKnife in its constructor, so one lookup per inflated row serves every later
     * bind of that row.
     */
    class ViewHolder {

        @InjectView(R.id.friend_event_poster)
        RoundedImageView friendEventIco;

        @InjectView(R.id.friend_event_name_of_event)
        TextView friendEventTitle;

        @InjectView(R.id.friend_event_date)
        TextView friendEventDate;

        @InjectView(R.id.friend_event_time)
        TextView friendEventTime;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    public SatellitePopupFriendEventsAdapter(Context cntx, final ArrayList<SatelliteModel.Event> list) {

        inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the event's own hashCode, not from its position, so it depends on how
        // the Event type defines hashCode.
        return list.get(i).hashCode();
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {

        final Context cntx = viewGroup.getContext();

        ViewHolder viewHolder = null;

        // A null view means nothing is being recycled: inflate a new row and keep its holder as
        // the tag. Otherwise the tag set here is read back, so every row passed in must have come
        // from this branch.
        if (view == null) {

            view = inflater.inflate(R.layout.friend_event_item, viewGroup, false);

            viewHolder = new ViewHolder(view);

            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) view.getTag();
        }

        final SatelliteModel.Event event = list.get(i);

        viewHolder.friendEventTitle.setText(event.getName());


        try {

            // The start time is parsed as ISO 8601. The date reads day, month name, year: day 5
            // gives "5. " plus the full month name in the default locale, a space and the year.
            // The time text comes from Functions.createTimeString.
            Date date = ISO8601.toJavaDate(event.getStartTime());

            Calendar cal = Calendar.getInstance();

            cal.setTime(date);

            final String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));

            final String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

            final String year = Integer.toString(cal.get(Calendar.YEAR));

            viewHolder.friendEventTime.setText(Functions.createTimeString(date));

            viewHolder.friendEventDate.setText(day + ". " +  month + " " +  year);

        } catch (Exception e) {


            // Any failure in parsing or formatting clears both fields, so a recycled row never
            // keeps the previous event's date or time.
            viewHolder.friendEventTime.setText("");

            viewHolder.friendEventDate.setText("");

        }

        try{

            // A missing avatar throws at getAvatar().getDefaultUrl(). The catch then passes a null
            // url, so the loader still resets the recycled image view.
            ImageLoader.getInstance().displayImage(event.getAvatar().getDefaultUrl(), viewHolder.friendEventIco);

        } catch (NullPointerException e) {

            ImageLoader.getInstance().displayImage(null, viewHolder.friendEventIco);

        }

        // The context must be both a VydaActivity and a SatteliteMainActivity_v4. The event needs
        // a venue; a missing avatar is passed as a null url, and a missing category as an empty
        // one. The first category also picks the detail colour.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // cntx is the list's parent context, caught when the row was bound, not the
                // clicked view's context.
                VydaActivity activity = (VydaActivity)cntx;

                ((SatteliteMainActivity_v4)cntx).hidePopUps(4);
                String category = Functions.firstCategory(event.getCategories());

                EventDetailsFragment.addDetailFragment(
                        activity.getSupportFragmentManager(),
                        activity.getFragmentContainer(),
                        event.getId(),
                        category,
                        DataContext.getInstance(cntx).determineColor(category),
                        event.getName(),
                        event.getAvatar() != null ? event.getAvatar().getDefaultUrl() : null,
                        event.getVenue().getName(),
                        event.getStartTime(),
                        i);

            }
        });

        return view;
    }


}
