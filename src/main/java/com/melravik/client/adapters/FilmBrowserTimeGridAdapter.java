/*
 * Feeds a grid of show times for one film: each cell shows the time of day of a show and marks 3D
 * shows with an indicator icon. getView recycles cells through a ViewHolder stored in the view's
 * tag. Both getView and getItem turn the ISO 8601 play time into hour-and-minute text through
 * getTimeInDay.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.backend.model.MovieDetails;
import com.melravik.client.utils.ISO8601;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Film show time grid adapter
 */
public class FilmBrowserTimeGridAdapter extends BaseAdapter {
    private LayoutInflater linf;
    private List<MovieDetails.ShowTime> itemList;

    //constructor
    public FilmBrowserTimeGridAdapter(Context cntx, List<MovieDetails.ShowTime> list) {
        linf = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemList = list;
        // A null list becomes empty so getCount can call size without a check.
        if (itemList == null) {
            itemList = new ArrayList<MovieDetails.ShowTime>();
        }
    }

    public void setCurrentData(List<MovieDetails.ShowTime> list) {
        this.itemList = list;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public String getItem(int position) {
        // The item is the formatted time string, not the show-time object.
        return getTimeInDay(itemList.get(position).getPlayTime());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A cell is inflated and its holder bound only once; a recycled cell reuses the holder
        // kept in its tag.
        if (convertView == null) {
            convertView = linf.inflate(R.layout.film_browser_time_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String timeString = itemList.get(position).getPlayTime();

        //format time
        holder.time.setText(""+getTimeInDay(timeString));

        // INVISIBLE rather than GONE keeps the indicator's space in the cell whether or not the
        // show is 3D.
        if (itemList.get(position).getIs3d()) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Returns the play time as hour and minutes in the device's default time zone, with minutes
     * padded to two digits but hours not. For example, 9 hours 5 minutes gives "9:05" and 14 hours
     * 30 gives "14:30". A parse failure or a null input is caught and yields an empty string.
     */
    private String getTimeInDay(String timeString) {
        String s="";
        try {
            new ISO8601();
            timeString.split("T");
            Date now_ = new Date();
            Time timeNow = new Time();
            timeNow.set(now_.getTime());
            String time_now = timeNow.year + "-" + (timeNow.month + 1) + "-" + timeNow.monthDay + "T00:00:00+0200";
            Date date = ISO8601.toJavaDate(timeString);
            ISO8601.toJavaDate(time_now);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String resultString ="";
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            resultString+=hour+":";
            if(minutes<10){
                resultString+="0";
            }
            resultString+=minutes;
            s=resultString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Holds the two bound views so a recycled cell needs no further view lookups.
     */
    class ViewHolder {
        @InjectView(R.id.time_item_time)
        TextView time;

        @InjectView(R.id.time_item_indicator)
        ImageView indicator;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }


}
