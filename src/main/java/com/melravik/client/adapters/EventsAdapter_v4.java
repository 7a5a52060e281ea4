/*
 * Feeds a sticky-header list of events, where each row shows one event's avatar, title, start
 * time, venue, distance, counts, friend avatars and state markers. getView binds a new or recycled
 * row holder from itemList, getHeaderId gives events on the same day of year one shared id, and
 * getHeaderView shows that day's date. Row dividers depend on whether the next item starts on
 * another day and on the ad slots reported by NativeAds. Tapping a row opens the event's detail
 * fragment in the hosting activity.
 */
package com.melravik.client.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.ads.AdViewHolder;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.model.Events_v4Model;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.EventDetailsFragment;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;
import com.melravik.client.utils.LocManager;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsAdapter_v4 extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Holds the list passed in, not a copy, so add and clear change the caller's list and
     * positions index straight into it.
     */
    private List<Events_v4Model.Datum> itemList = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Number of friend avatars a row can show; it must not exceed the three images in
     * ViewHolder.friendsCircles, which getView indexes up to this value.
     */
    private int MAX_FRIENDS_CIRCLES = 3;
    private final String eventType;
    /**
     * Color string for the top-event border and the detail screen; it must be one Color.parseColor
     * accepts, such as "#FF8800".
     */
    private final String categoryColor;
    /**
     * When true, the header at position 0 keeps its children visible.
     */
    private final boolean search;


    public EventsAdapter_v4(Context cntx, List<Events_v4Model.Datum> itemList, String eventType, String eventColor, boolean search) {
        this.itemList = itemList;
        this.inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.eventType = eventType;
        this.categoryColor = eventColor;
        this.search = search;
    }


    @Override
    public int getCount() {
        return itemList.size();
    }


    /**
     * add and clear only change itemList; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void add(Events_v4Model.Datum dat) {
        this.itemList.add(dat);
    }

    public void clear() {
        itemList.clear();
    }


    @Override
    public Events_v4Model.Datum getItem(int position) {
        return itemList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its event when items are added or cleared.
        return position;
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context cntx = parent.getContext();
        final ViewHolder holder;
        // A new row inflates the layout and stores its holder as the tag; a recycled row reuses
        // that tag, so every view state below must be set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.events_listing_item_v4, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.row.setBackgroundColor(cntx.getResources().getColor(R.color.transparent));


        // The click listener is replaced on every bind so it captures this position, not the one
        // the recycled row last showed.
        setOnListClick(cntx, holder.cellContent, position);


        Events_v4Model.Datum item = itemList.get(position);


        // Any failure reading the avatar URL, such as a missing avatar, still calls displayImage
        // for this row's circle, with a null URL.
        try {
            ImageLoader.getInstance().displayImage(item.getAvatar().getDefaultUrl(), holder.circle);
        } catch (Exception ignored) {
            ImageLoader.getInstance().displayImage(null, holder.circle);
        }


        String title = item.getName();
        holder.eventTitle.setText(title);


        Date date;
        // An unparsable start time falls back to the current moment for the time text.
        try {
            date = ISO8601.toJavaDate(item.getStartTime());
        } catch (ParseException e) {
            date = new Date();
            e.printStackTrace();
        }


        Location loc = LocManager.getLastKnowLocation();
        // Stays -1 when there is no last known location or the venue lacks coordinates, since any
        // exception in the lookup is swallowed; the venue coordinates are passed with index 1 as
        // latitude and index 0 as longitude.
        float distance = -1;
        try {
            distance = LocManager.getDistanceInMeter(loc.getLatitude(), loc.getLongitude(), item.getVenue().getAddress().getPosition().getCoordinates().get(1), item.getVenue().getAddress().getPosition().getCoordinates().get(0));
        } catch (Exception ignored) {
        }


        // The distance is shown only while the "setlocation_selected" preference is false;
        // otherwise the text and its pipe are hidden but keep their space.
        if (!PrefManager.getInstance(cntx).getBoolean("setlocation_selected")) {
            holder.eventDistance.setVisibility(View.VISIBLE);
            holder.eventDistance.setText(Functions.getDistanceString((int) distance));
            // Tints the left compound drawable grey, so the distance text must have a drawable on
            // its left.
            holder.eventDistance.getCompoundDrawables()[0].setColorFilter(cntx.getResources().getColor(R.color.ico_grey), PorterDuff.Mode.MULTIPLY);
            holder.distancePipe.setVisibility(View.VISIBLE);
        } else {
            holder.eventDistance.setVisibility(View.INVISIBLE);
            holder.distancePipe.setVisibility(View.INVISIBLE);
        }


        holder.eventTime.setText(Functions.createTimeString(date));


        // With the distance pipe visible, venue names of 13 or more characters are cut to 12 plus
        // an ellipsis: a 15-character name keeps its first 12 characters, while a 12-character
        // name stays whole.
        if (holder.distancePipe.getVisibility() == View.VISIBLE) {
            if (item.getVenue().getName().length() < 13) {
                holder.eventVenue.setText(item.getVenue().getName());
            } else {
                holder.eventVenue.setText(item.getVenue().getName().substring(0, 12) + "...");
            }
        } else {
            holder.eventVenue.setText(item.getVenue().getName());
        }


        holder.eventAttends.setText(Functions.numberAbbrevation(cntx, itemList.get(position).getCounts().getRsvpYes()));
        holder.eventLikesCount.setText(Functions.numberAbbrevation(cntx, itemList.get(position).getCounts().getLikes()));
        {
            // Hides the likes count when its abbreviated text is exactly "0", keeping its space in
            // the row.
            if (holder.eventLikesCount.getText().toString().equalsIgnoreCase("0")) {
                holder.eventLikesCount.setVisibility(View.INVISIBLE);
            } else {
                holder.eventLikesCount.setVisibility(View.VISIBLE);
            }
        }


        List<Events_v4Model.Datum___> attendeesData = new ArrayList<>();


        // Friend attendees are copied into a fresh list, so a missing friends object just leaves
        // it empty.
        if (item.getRsvpYesFriends() != null)
            attendeesData.addAll(item.getRsvpYesFriends().getData());


        if (!attendeesData.isEmpty()) {


            // Shows one circle per friend up to MAX_FRIENDS_CIRCLES: with two friends, circles 0
            // and 1 load avatars and circle 2 is hidden.
            for (int i = 0; i < MAX_FRIENDS_CIRCLES; i++) {
                if (i >= attendeesData.size()) {
                    holder.friendsCircles.get(i).setVisibility(View.INVISIBLE);
                } else {
                    holder.friendsCircles.get(i).setVisibility(View.VISIBLE);
                    RoundedImageView iv = holder.friendsCircles.get(i);
                    try {
                        ImageLoader.getInstance().displayImage(attendeesData.get(i).getAvatar().getDefaultUrl(), iv);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        ImageLoader.getInstance().displayImage(null, iv);
                    }
                }
            }
        } else {
            for (RoundedImageView iv : holder.friendsCircles) {
                iv.setVisibility(View.INVISIBLE);
            }
        }


        // The last row gets no divider below it; the day check below may still change this.
        if (position == itemList.size() - 1)
            holder.cellDivider.setVisibility(View.INVISIBLE);
        else
            holder.cellDivider.setVisibility(View.VISIBLE);


        // The ad divider's tag starts at "AD-OFF" on every bind so a recycled row does not keep
        // "AD-ON" from another position.
        holder.adDivider.setTag("AD-OFF");


        try {
            // When the next item starts on another day, a header follows, so the cell divider is
            // hidden unless this is an ad slot, where the cell divider shows and the ad divider is
            // hidden.
            if (checkIfLastOneWithThatDate(position)) {


                if (NativeAds.isAdSpace(position)) {
                    holder.adDivider.setTag("AD-ON");


                    holder.cellDivider.setVisibility(View.VISIBLE);
                    holder.adDivider.setVisibility(View.INVISIBLE);
                } else
                    holder.cellDivider.setVisibility(View.INVISIBLE);


            } else {
                // Within a day, an ad slot is tagged "AD-ON" and shows the ad divider.
                if (NativeAds.isAdSpace(position)) {


                    holder.adDivider.setTag("AD-ON");
                    holder.adDivider.setVisibility(View.VISIBLE);
                }
                if (holder.cellDivider.getVisibility() != View.INVISIBLE)
                    holder.cellDivider.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            // If either start time fails to parse, the divider is hidden.
            holder.cellDivider.setVisibility(View.INVISIBLE);
        }




        // Top events get a 3.0 border in the category color and others a 1.0 white border, set
        // both ways because holders are reused.
        if (item.isTop()) {
            holder.topIndicator.setVisibility(View.VISIBLE);
            holder.circle.setBorderColor(Color.parseColor(categoryColor));
            holder.circle.setBorderWidth(3.0f);
        } else {
            holder.topIndicator.setVisibility(View.INVISIBLE);
            holder.circle.setBorderColor(Color.WHITE);
            holder.circle.setBorderWidth(1.0f);
        }


        if (item.isLiked())
            holder.likeIndicator.setVisibility(View.VISIBLE);
        else
            holder.likeIndicator.setVisibility(View.INVISIBLE);


        if (item.isRsvpYes())
            holder.attendIndicator.setVisibility(View.VISIBLE);
        else
            holder.attendIndicator.setVisibility(View.INVISIBLE);


        // Runs after the ad divider's tag and visibility are set for this position.
        NativeAds.fillView(holder, position, true);


        return convertView;
    }


    /**
     * Returns true for the last item and whenever the next item starts on a different day of year:
     * starts on days 120 and 120 give false, and days 120 and 121 give true. A parse failure is
     * thrown to the caller.
     */
    private boolean checkIfLastOneWithThatDate(int position) throws ParseException {
        boolean result = true;

        if (position != itemList.size() - 1) {
            Calendar nextEvent = Calendar.getInstance();
            Calendar currentEvent = Calendar.getInstance();

            nextEvent.setTime(ISO8601.toJavaDate(itemList.get(position + 1).getStartTime()));
            currentEvent.setTime(ISO8601.toJavaDate(itemList.get(position).getStartTime()));

            result = (currentEvent.get(Calendar.DAY_OF_YEAR) != nextEvent.get(Calendar.DAY_OF_YEAR));
        }
        return result;
    }


    /**
     * The listener reads itemList at click time with the captured position. The context must be a
     * VydaActivity, whose fragment manager and container host the detail fragment, and a missing
     * avatar passes an empty URL.
     */
    private void setOnListClick(final Context cntx, final View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                VydaActivity activity = (VydaActivity) cntx;
                Events_v4Model.Datum item = itemList.get(position);
                EventDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer(), item.getId(), eventType, categoryColor, item.getName(), item.getAvatar() != null ? item.getAvatar().getDefaultUrl() : "", item.getVenue().getName(), item.getStartTime(), position);
            }
        });
    }


    static class ViewHolder extends AdViewHolder {


        @InjectView(R.id.event_listing_item_normal)
        LinearLayout cellContent;


        @InjectView(R.id.event_listing_row)
        LinearLayout row;


        @InjectView(R.id.event_listing_item_circle)
        RoundedImageView circle;


        // Data Row Views
        @InjectView(R.id.event_listing_item_title)
        TextView eventTitle;


        @InjectView(R.id.event_listing_hour)
        TextView eventTime;


        @InjectView(R.id.event_listing_venue)
        TextView eventVenue;


        @InjectView(R.id.event_listing_distance)
        TextView eventDistance;


        @InjectView(R.id.event_listing_item_likes_count)
        TextView eventLikesCount;


        @InjectView(R.id.event_listing_item_attends_count)
        TextView eventAttends;


        @InjectView(R.id.event_listing_item_top_indicator)
        ImageView topIndicator;


        @InjectView(R.id.event_listing_item_like_indicator)
        ImageView likeIndicator;


        @InjectView(R.id.event_listing_item_attend_indicator)
        ImageView attendIndicator;


        @InjectView(R.id.event_listing_item_friend1)
        RoundedImageView f1;


        @InjectView(R.id.event_listing_item_friend2)
        RoundedImageView f2;


        @InjectView(R.id.event_listing_item_friend3)
        RoundedImageView f3;


        final ArrayList<RoundedImageView> friendsCircles;


        @InjectView(R.id.event_listing_item_friends_photos_container)
        RelativeLayout friendsPhotoContainer;


        @InjectView(R.id.event_listing_item_divider)
        View cellDivider;


        @InjectView(R.id.event_listing_before_distance_pipe)
        View distancePipe;


        /**
         * The parent constructor runs first, then ButterKnife fills the injected fields; the list
         * is built only after injection, because f1 to f3 are null before it.
         */
        ViewHolder(View v) {


            super(v);
            ButterKnife.inject(this, v);


            friendsCircles = new ArrayList<>();
            friendsCircles.add(f1);
            friendsCircles.add(f2);
            friendsCircles.add(f3);
        }
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.events_listing_header_view, parent, false);
            viewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) convertView.getTag();
        }


        // On a parse failure the text is left unchanged, so a recycled header can still show an
        // earlier date.
        try {
            Date date = ISO8601.toJavaDate(itemList.get(position).getStartTime());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);


            // For the 7th of a month, this gives the day in bold followed by the month name in the
            // default locale, as "7 March" in English.
            String day = "<b>" + Integer.toString(cal.get(Calendar.DAY_OF_MONTH)) + "</b>";
            String month = cal.getDisplayName(
                    Calendar.MONTH, Calendar.LONG, Locale.getDefault());


            viewHolder.date.setText(Html.fromHtml(day + " " + month));
        } catch (ParseException ignored) {
        }


        // Outside search, the header at position 0 hides all its children rather than the header
        // itself; other positions set them visible again because headers are reused.
        if (position == 0 && !search) {
            for (int i = 0; i < ((ViewGroup) convertView).getChildCount(); i++) {
                ((ViewGroup) convertView).getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < ((ViewGroup) convertView).getChildCount(); i++) {
                ((ViewGroup) convertView).getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    /**
     * Groups items by day of year, which the sticky list compares between neighbouring items: an
     * item on 5 February gets 36, and an unparsable start time gets 0.
     */
    @Override
    public long getHeaderId(int position) {
        long headerId = 0;


        try {
            Date date = ISO8601.toJavaDate(itemList.get(position).getStartTime());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);


            headerId = cal.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException ignored) {
        }


        return headerId;
    }


    static class HeaderViewHolder {
        @InjectView(R.id.events_listing_header_view_text_view)
        TextView date;


        public HeaderViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
