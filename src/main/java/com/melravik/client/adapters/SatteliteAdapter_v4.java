/*
 * Feeds a ViewPager of popup pages, one for each satellite entry plus an optional native-ad page,
 * and makes the pager wrap around. getCount reports a fixed 1000 pages whenever data exists, and
 * instantiateItem maps each pager index back into one cycle of itemCount pages. Each page is
 * inflated as an ad, event or user layout, wrapped in a matching holder, and filled from
 * satelliteData by index, with the index shifted down by one past adPosition when an ad page is
 * present. itemCount is computed once in the constructor. Page buttons call into the hosting
 * context, which is cast to SatteliteMainActivity_v4 and VydaActivity.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.melravik.client.R;
import com.melravik.client.activity.EventsAndVenuesListingActivity_v4;
import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.ads.AdViewHolder;
import com.melravik.client.ads.NativeAds;
import com.melravik.client.backend.model.ConfigModel;
import com.melravik.client.backend.model.SatelliteModel;
import com.melravik.client.data.DataContext;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.EventDetailsFragment;
import com.melravik.client.fragments.FriendDetailsFragment;
import com.melravik.client.ui.ImageViewBlurAsync;
import com.melravik.client.utils.Functions;
import com.melravik.client.utils.ISO8601;
import com.melravik.client.utils.LocManager;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SatteliteAdapter_v4 extends PagerAdapter {

    /**
     * Click handlers cast this to SatteliteMainActivity_v4 and VydaActivity, so a context that is
     * neither throws ClassCastException when those buttons are tapped.
     */
    final Context activity;
    final SatelliteModel satelliteData;
    /**
     * Index within one wrap cycle where the ad page sits. It is consulted only when hasAdPage is
     * true, and entries at or after this index move one page later.
     */
    private int adPosition = 0;
    private int adID = 0;
    /**
     * Pages in one wrap cycle, including the ad page when present. It is fixed at construction, so
     * later changes to the data or to ad availability do not change the cycle length.
     */
    private int itemCount = 0;
    /**
     * The page count reported to the ViewPager, so scrolling repeats the itemCount pages until
     * this limit.
     */
    private int maxItemSize = 1000;

    public SatteliteAdapter_v4(Context activity, SatelliteModel satelliteData, int adPosition, int adID) {
        super();
        this.activity = activity;
        this.satelliteData = satelliteData;
        this.adPosition = adPosition;

        this.adID = adID;

        itemCount = getItemCount();
    }

    /**
     * The count is the entry count, plus one when an ad is available and there are between 1 and
     * 19 entries. For example, 5 entries with an ad give 6, 25 entries give 25, and no data gives
     * 0.
     */
    public int getItemCount() {
        int count = 0;

        if (satelliteData == null || satelliteData.getData() == null)
            return 0;


        count = satelliteData.getData().getData().size();

        // one extra page for the ad
        if (NativeAds.isAdAvailable() && count < 20 && count > 0) {
            count += 1;
        }

        return count;
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public int getCount() {

        // An empty or missing list gives zero pages. Otherwise the count is the constant
        // maxItemSize, independent of how many entries exist, so that pages repeat.
        if (satelliteData == null || satelliteData.getData() == null || satelliteData.getData().getData().size() == 0)
            return 0;


        return maxItemSize;



    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so plain identity is enough
        // here.
        return view == ((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup collection, int realPosition) {
        int position = 0;

        // This guard avoids a modulo by zero. With no items every page falls back to position 0.
        if (itemCount > 0)
            position = realPosition % itemCount;

        View view = null;

        // The ad page takes the slot equal to adPosition. This test uses the ad page counted in
        // itemCount, not the live ad availability.
        if (hasAdPage() && position == adPosition) {

            // The ad layout is inflated without a parent and only attached to the pager below.
            view = LayoutInflater.from(activity).inflate(R.layout.satellite_popup_ad_view, null);

            AdViewHolder holder = new AdViewHolder(view);

            LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ad_popup_main_layout);
            LinearLayout adButton = (LinearLayout) view.findViewById(R.id.ad_view_row);

            // NativeAds receives this adapter and adID along with the ad layout's views and
            // holder, and fills them with the ad's content.
            NativeAds.fillPopupWithData(mainLayout, adButton, holder, this, adID);


            View closeIco = view.findViewById(R.id.satelite_popu_close_ico);
            closeIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SatteliteMainActivity_v4)activity).hidePopUps(4);
                }
            });

            // Keeps the close icon above the ad content that was just filled in, so it stays
            // tappable.
            closeIco.bringToFront();
            ((ViewPager)collection).addView(view, 0);
            // The tag uses the raw pager index rather than the folded one, so repeated copies of
            // the same entry still get distinct tags.
            view.setTag("viewPagerPage" + realPosition);
            
        }
        
        else {

            String objectType = null;

            // Example: with 5 entries, an ad and adPosition 2 (itemCount 6), positions 0 and 1
            // show entries 0 and 1, position 2 is the ad, and positions 3 to 5 show entries 2 to
            // 4.
            if (hasAdPage() && position > adPosition) {
                objectType = satelliteData.getData().getData().get(position-1).getObject();
            } else {
                objectType = satelliteData.getData().getData().get(position).getObject();
            }


            ViewHolder vh = null;

            // An object value of "event", ignoring case, selects the event layout; any other value
            // gets the user layout.
            if (objectType.equalsIgnoreCase("event")) {
                view = LayoutInflater.from(activity).inflate(R.layout.satellite_popup_event_view, null);

                vh = getViewHandlesEvent(view);
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.satellite_popup_user_view, null);

                vh = getViewHandlesUser(view);
            }

            // The same one-step shift is applied here, so setView reads the same entry whose type
            // chose the layout, and the holder cast inside it matches.
            if (position > adPosition && hasAdPage()) {
                setView(vh, position - 1);
            } else {
                setView(vh, position);
            }


            ((ViewPager)collection).addView(view, 0);

            view.setTag("viewPagerPage" + realPosition);
        }




        return view;
    }






    /**
     * This is true only when getItemCount added the ad slot. It compares the cached itemCount with
     * the live entry count.
     */
    private boolean hasAdPage() {
        return itemCount > satelliteData.getData().getData().size();
    }

    private ViewHolder getViewHandlesUser(View view) {
        ViewHolder vh;
        vh = new ViewHolderUser(view);
        return vh;
    }

    private ViewHolder getViewHandlesEvent(View view) {
        ViewHolder vh;
        vh = new ViewHolderEvent(view);
        return vh;
    }

    /**
     * The holder is cast by the entry's type, so the caller must have built a ViewHolderUser for
     * non-event entries and a ViewHolderEvent for events.
     */
    private void setView(ViewHolder vh, int position) {
        if (!satelliteData.getData().getData().get(position).getObject().equalsIgnoreCase("event")) {
            initUserView((ViewHolderUser)vh, position);
        } else {
            initEventView((ViewHolderEvent)vh, position);
        }
    }

    private void initUserView(ViewHolderUser vh, int position) {
       setBg(vh, true, position);
       setMainPic(vh, true, position);
       setUserData(vh, position);
    }

    private void setUserData(ViewHolderUser vh, int position) {
        // A user entry also carries an event, and that event is shown as the only row of the
        // user's events list.
        final SatelliteModel.Event event = satelliteData.getData().getData().get(position).getEvent();
        final SatelliteModel.User user = satelliteData.getData().getData().get(position).getUser();

        ArrayList<SatelliteModel.Event> listOfEvents = new ArrayList<>();
        listOfEvents.add(event);

        vh.satellite_popu_name_tv.setText(user.getFirstName() + " " + user.getLastName());
        vh.satellite_popu_type_of_friend_tv.setText(activity.getString(R.string.sat_is_your_friend));
        SatellitePopupFriendEventsAdapter adapter = new SatellitePopupFriendEventsAdapter(activity, listOfEvents);
        vh.satellite_popup_events_lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        String category = getCategory(position);

        String urlToIco = "";

        // Every category is scanned and the last one whose id matches wins. With no match,
        // urlToIco stays empty.
        List<ConfigModel.Datum__> categories = DataContext.getInstance(activity).getConfig().getData().getCategories().getData();

        for (ConfigModel.Datum__ d : categories) {
            if (category.equalsIgnoreCase(d.getId())) {
                urlToIco = d.getIcon().getSmallUrl();
            }
        }

        // Movies use a bundled icon. Other categories try the disk cache first and load
        // asynchronously otherwise. No icon is set when no bitmap comes back.
        if (!category.equalsIgnoreCase("movie")) {

            File cachedBmp = DiskCacheUtils.findInCache(urlToIco, ImageLoader.getInstance().getDiskCache());
            Bitmap ico = null;
            if (cachedBmp != null) {
                // A cached icon is decoded synchronously on the calling thread. An uncached one is
                // fetched asynchronously and set from the listener instead.
                ico = BitmapFactory.decodeFile(cachedBmp.getAbsolutePath());
            } else {
                ImageLoader.getInstance().loadImage(urlToIco, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // The drawable wraps a copy of the loaded bitmap, not the loader's own
                            // instance.
                            BitmapDrawable loaded = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(loadedImage));
                            vh.satellite_popu_name_tv.setCompoundDrawablesWithIntrinsicBounds(loaded, null, null, null);
                        }
                    }
                });
            }
            if (ico != null) {
                BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(ico));
                vh.satellite_popu_name_tv.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            }
        } else {
            vh.satellite_popu_name_tv.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_films_small), null, null, null);
        }

        vh.satelite_popu_details_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = "";
                // The name and avatar lookups each fall back to an empty string when part of the
                // chain is null.
                try {
                    name = user.getFirstName() + " " + user.getLastName();
                } catch (NullPointerException e) { };

                String url = "";

                try{
                    url = user.getAvatar().getDefaultUrl();
                } catch (NullPointerException e) {  };

                ((SatteliteMainActivity_v4)activity).hidePopUps(4);

                VydaActivity vydaActivity = ((VydaActivity)activity);

                 FriendDetailsFragment.addDetailFragment(vydaActivity.getSupportFragmentManager(), vydaActivity.getFragmentContainer(), user.getId(), user.getObject(), name, url, true, true, null);


            }
        });

        vh.satelite_popu_close_ico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SatteliteMainActivity_v4)activity).hidePopUps(4);;
            }
        });

        // The tracked screen name for every user page is "satellite.popup.user".
        Functions.trackView("satellite.popup."+"user", activity);
    }

    /**
     * The steps run in this order, and later steps can overwrite earlier ones. setEventData runs
     * after setViewDependingOnCategory, so its VISIBLE or GONE choice for the distance views
     * replaces the one made for the category.
     */
    private void initEventView(ViewHolderEvent vh, int position) {
        setBg(vh, false, position);
        setMainPic(vh, false, position);
        setViewDependingOnCategory(vh, position);
        setEventData(vh, position);
        setAttendees(vh, position);

    }

    /**
     * At most three avatars are shown, with friends filling the slots first. Example: 2 friends
     * and 5 others put the friends in slots 0 and 1, leave picsLeft at 1, and put one other in
     * slot 2.
     */
    private void setAttendees(ViewHolderEvent vh, int position) {
        int picsLeft = 3;

        SatelliteModel.PopupAttendModel friends = null;

        try {
            // Each list is looked up on its own, so a missing friends list does not prevent
            // showing the other attendees.
            friends = satelliteData.getData().getData().get(position).getRsvpYesFriends();
        } catch (NullPointerException e) {}

        SatelliteModel.PopupAttendModel attendees = null;

        try {
            attendees = satelliteData.getData().getData().get(position).getRsvpYesOthers();
        } catch (NullPointerException e) {}


        if (friends != null && !friends.getData().isEmpty()) {


            // This takes the smaller of 3 and the friend count.
            int size = 3;

            if (friends.getData().size() < 3)
                size = friends.getData().size();


            for (int i = 0; i < size; i++) {

                try {
                    setFriendsPic(i, friends.getData().get(i).getAvatar().getDefaultUrl(), vh);
                } catch (NullPointerException e) {
                    setFriendsPic(i, "", vh);
                }
                picsLeft--;
            }

        }

        if (picsLeft > 0 && attendees != null && !attendees.getData().isEmpty()) {
            int size = picsLeft;

            if (attendees.getData().size() < picsLeft)
                size = attendees.getData().size();

            // continue after the slots already taken by friends
            int offset = 3 - picsLeft;

            for (int i = 0; i < size; i++) {

                try {
                    setFriendsPic(offset + i, attendees.getData().get(i).getAvatar().getDefaultUrl(), vh);
                } catch (NullPointerException e) {
                    setFriendsPic(offset + i, "", vh);
                }

            }

        }


    }

    private void setEventData(ViewHolderEvent vh, int position) {
        final SatelliteModel.Datum event = satelliteData.getData().getData().get(position);
        vh.satelite_popu_party_tv.setText(event.getName());
        try {
            // A missing or unparsable start time leaves both the time and the date text empty,
            // because the catch handles any exception.
            Date date = ISO8601.toJavaDate(event.getStartTime());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
            // The date is shown as the day number, the full month name in the default locale and
            // the year, separated by spaces.
            String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            String year= Integer.toString(cal.get(Calendar.YEAR));

            vh.satelite_popu_event_time_normal.setText(Functions.createTimeString(date));
            vh.satelite_popu_event_date_normal.setText(day + " " + month + " " + year);

        } catch (Exception e) {
            vh.satelite_popu_event_time_normal.setText("");
            vh.satelite_popu_event_date_normal.setText("");
        }
        vh.satelite_popu_event_place.setText(event.getVenue().getName());

        String distance = "";



        try{
            // Coordinates are read with index 1 as latitude and index 0 as longitude. The distance
            // in metres is truncated to an int before formatting, and any failure leaves the text
            // empty.
            distance = Functions.getDistanceString((int) LocManager.getDistanceInMeter(LocManager.getLastKnowLocation().getLatitude(), LocManager.getLastKnowLocation().getLongitude(), event.getVenue().getAddress().getPosition().getCoordinates().get(1), event.getVenue().getAddress().getPosition().getCoordinates().get(0)));
        } catch (Exception e) {

        }

        // distance is only shown when the user has not picked a location manually
        if (!PrefManager.getInstance(activity).getBoolean("setlocation_selected")) {

            vh.satelite_popu_event_distance.setText(distance);
            vh.satelite_popu_event_distance.setVisibility(View.VISIBLE);
            vh.satelite_popu_event_distance_unity.setVisibility(View.VISIBLE);
        } else {

            vh.satelite_popu_event_distance.setVisibility(View.GONE);
            vh.satelite_popu_event_distance_unity.setVisibility(View.GONE);
        }


        // Shows the count of yes RSVPs from the entry's counts, which can differ from the number
        // of avatars drawn.
        vh.satelite_popu_number_of_attend.setText(Integer.toString(event.getCounts().getRsvpYes()));

        // A single listener serves both the page body and the details button, so both open the
        // same event details.
        View.OnClickListener goToDetailsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = "";
                try {
                    url = event.getAvatar().getDefaultUrl();
                } catch (NullPointerException e) {};

                ((SatteliteMainActivity_v4)activity).hidePopUps(4);

                VydaActivity vydaActivity = ((VydaActivity)activity);

                // The position passed here is the data index, not the pager index.
                EventDetailsFragment.addDetailFragment(vydaActivity.getSupportFragmentManager(), vydaActivity.getFragmentContainer(),
                        event.getId(), getCategory(position), DataContext.getInstance(activity).determineColor(getCategory(position)),
                        event.getName(), url, event.getVenue().getName(), event.getStartTime(), position);

            }
        };

        // Because vh is typed as ViewHolderEvent, this is the holder's own layout bound to
        // satelite_popu_main_layout, not the main_layout2 view that setBg blurs into.
        vh.satelite_popu_main_layout.setOnClickListener(goToDetailsListener);
        vh.satelite_popu_details_button.setOnClickListener(goToDetailsListener);


        vh.satelite_popu_category_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without categories the listing activity is started with no category extras.
                Intent intent = new Intent(activity, EventsAndVenuesListingActivity_v4.class);

                if (event != null && event.getCategories() != null && !event.getCategories().isEmpty()) {
                    intent.putExtra("categoryCode", event.getCategories().get(0));
                    intent.putExtra("categoryName", DataContext.getInstance(activity).getCategoryInfo(event.getCategories().get(0)).getName());
                    intent.putExtra("categoryColor", DataContext.getInstance(activity).determineColor(event.getCategories().get(0)));
                }

                activity.startActivity(intent);
            }
        });
    }

    /**
     * vh is typed as ViewHolder, so the blurred background always goes to the base layout field
     * bound to satelite_popu_main_layout2, on both user and event pages. An empty url blurs the
     * placeholder, a cached file is decoded and blurred, and otherwise the image is downloaded
     * first.
     */
    private void setBg(ViewHolder vh, boolean isUser, int pos) {


        String urlToPic = determineWhichAvatar(isUser, pos);

        // The cache lookup runs even for an empty url, but its result is only used when the url is
        // non-empty.
        File oldBitmap = DiskCacheUtils.findInCache(urlToPic, ImageLoader.getInstance().getDiskCache());

        if (!urlToPic.equalsIgnoreCase("")) {
            if (oldBitmap != null) {
                Bitmap bitmapFromCache = BitmapFactory.decodeFile(oldBitmap.getAbsolutePath());
                ImageViewBlurAsync task = new ImageViewBlurAsync(vh.satelite_popu_main_layout, activity);
                task.execute(bitmapFromCache);
            } else {
                ImageLoader.getInstance().loadImage(urlToPic, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Every failure case falls through with no action, so a failed download
                        // leaves the background as it was.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                break;
                            case DECODING_ERROR:
                                break;
                            case NETWORK_DENIED:
                                break;
                            case OUT_OF_MEMORY:
                                break;
                            case UNKNOWN:
                                break;
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap downloadedBmp) {
                        ImageViewBlurAsync task = new ImageViewBlurAsync(vh.satelite_popu_main_layout, activity);
                        task.execute(downloadedBmp);
                    }
                });
            }
        } else {
            Bitmap bg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_vyda_placeholder);
            ImageViewBlurAsync task = new ImageViewBlurAsync(vh.satelite_popu_main_layout, activity);
            task.execute(bg);
        }
    }

    private void setViewDependingOnCategory(final ViewHolderEvent vh, int position) {
        String category = getCategory(position);

        String name = "";
        String urlToIco = "";

        List<ConfigModel.Datum__> categories = DataContext.getInstance(activity).getConfig().getData().getCategories().getData();

        // As in setUserData, the last matching category wins, here with the 3x small icon. With no
        // match the label stays empty.
        for (ConfigModel.Datum__ d : categories) {
            if (category.equalsIgnoreCase(d.getId())) {
                name = d.getName();
                d.getColor();
                urlToIco = d.getIcon().getSmall3xUrl();
            }
        }

        // A category id of "movie", ignoring case, gets the fixed "Movies" label with a bundled
        // icon and hides the place and distance views. Every other category uses the configured
        // name and icon.
        if (!category.equalsIgnoreCase("movie")) {

            vh.satelite_popu_details_button.setBackgroundResource(R.drawable.rounded_corner_bottom_button);
            vh.satelite_popu_category_tv.setText(name);
            vh.satelite_popu_category_tv.setBackgroundResource(R.drawable.rounded_corner_all_button);
            Functions.setVydaGradientColor(vh.satelite_popu_category_tv, activity.getResources());

            File cachedBmp = DiskCacheUtils.findInCache(urlToIco, ImageLoader.getInstance().getDiskCache());
            if (cachedBmp != null) {
                Bitmap ico = BitmapFactory.decodeFile(cachedBmp.getAbsolutePath());
               setCategoryPic(vh, ico);
            } else {
                 ImageLoader.getInstance().loadImage(urlToIco, new SimpleImageLoadingListener() {

                     @Override
                     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                         super.onLoadingComplete(imageUri, view, loadedImage);
                         setCategoryPic(vh, loadedImage);
                     }
                 });
            }
            vh.satelite_popu_party_tv.setText(satelliteData.getData().getData().get(position).getName());

            // These padding values are raw pixels and are not passed through getDP.
            vh.satelite_popu_category_tv.setPadding(15, 1, 25, 1);

            vh.satelite_popu_event_place.setVisibility(View.VISIBLE);
            vh.satelite_popu_event_distance.setVisibility(View.VISIBLE);
            vh.satelite_popu_event_distance_unity.setVisibility(View.VISIBLE);

        } else {
            vh.satelite_popu_details_button.setBackgroundResource(R.drawable.rounded_corner_bottom_button);
            vh.satelite_popu_category_tv.setText("Movies");
            vh.satelite_popu_category_tv.setBackgroundResource(R.drawable.rounded_corner_all_vyda_button);
            vh.satelite_popu_category_tv.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_films_small), null, null, null);

            vh.satelite_popu_category_tv.setPadding(15, 1, 25, 1);

            vh.satelite_popu_event_place.setVisibility(View.INVISIBLE);
            vh.satelite_popu_event_distance.setVisibility(View.INVISIBLE);
            vh.satelite_popu_event_distance_unity.setVisibility(View.INVISIBLE);

        }

        vh.satelite_popu_close_ico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SatteliteMainActivity_v4)activity).hidePopUps(4);;
            }
        });
        // The tracked name ends in the category id, or in nothing when the entry has no category.
        Functions.trackView("satellite.popup."+category, activity);
    }

    /**
     * A null icon is ignored. Otherwise a copy is tinted by multiplying it with the gradient start
     * colour.
     */
    private void setCategoryPic(ViewHolderEvent vh, Bitmap ico) {
        if (ico != null) {
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(ico));
            drawable.setColorFilter(activity.getResources().getColor(R.color.vyda_gradient_start), PorterDuff.Mode.MULTIPLY);
            vh.satelite_popu_category_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * Adds one 40dp round avatar to the friends container, aligned to the right edge. The right
     * margin grows by 30dp per slot: slot 0 gets 10dp, slot 1 gets 40dp and slot 2 gets 70dp.
     */
    private void setFriendsPic(int position, String url, ViewHolderEvent vh) {

        RoundedImageView imageView = new RoundedImageView(activity);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // pictures overlap from the right edge, 30dp apart
        lp.setMargins(0, 0, getDP(position * 30 + 10), 0);
        lp.height = getDP(40);
        lp.width = getDP(40);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        imageView.setLayoutParams(lp);

        vh.satelite_popu_friends.addView(imageView);

        imageView.setCornerRadius(120.0f);
        imageView.setBorderWidth(1.0f);
        imageView.setBorderColor(Color.WHITE);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_vyda_placeholder);


        // The cast requires the placeholder resource to decode to a BitmapDrawable. The
        // placeholder is then scaled to the same 40dp square as the view.
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        Drawable drawable1 = new BitmapDrawable(activity.getResources(), Bitmap.createScaledBitmap(bitmap, getDP(40), getDP(40), true));


        if (url != null && !url.equalsIgnoreCase("") && url.length() > 0) {
            // The placeholder shows until the async load completes and replaces it with the
            // downloaded bitmap.
            imageView.setImageDrawable(drawable1);
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    imageView.setImageBitmap(loadedImage);
                }
            });
        } else {
            imageView.setImageDrawable(drawable1);
        }
    }

    /**
     * Converts dp to pixels and rounds half up. For example, density 1.5 and 15dp give 22.5 + 0.5,
     * which truncates to 23.
     */
    private int getDP(float px) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float fpixels = metrics.density * px;
        return (int) (fpixels + 0.5f);
    }

    /**
     * The picture is square, a quarter of the screen height in dp, centred at the top with a 15dp
     * margin. Example: 1920px at density 3 is 640dp, so 160dp, which is 480px.
     */
    private void setMainPic(ViewHolder vh, boolean isUser, int pos) {

        String urlToPic = determineWhichAvatar(isUser, pos);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.height = getDP(calculateUserPicSize());
        lp.width = getDP(calculateUserPicSize());;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, getDP(15), 0, 0);

        vh.satelite_popu_user_pic.setLayoutParams(lp);

        ImageLoader.getInstance().displayImage(urlToPic, vh.satelite_popu_user_pic);
    }

    /**
     * Any null along the avatar chain yields an empty string, which setBg treats as "use the
     * placeholder".
     */
    private String determineWhichAvatar(boolean isUser, int pos) {
        String urlToPic = "";
        try {
            if (isUser)
                urlToPic = satelliteData.getData().getData().get(pos).getUser().getAvatar().getDefaultUrl();
            else
                urlToPic = satelliteData.getData().getData().get(pos).getAvatar().getDefaultUrl();
        } catch (NullPointerException e) {  }

        return urlToPic;
    }

    private int calculateUserPicSize() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        // Integer division: the screen height is first truncated to whole dp and then divided by
        // 4.
        return ((int) (displayMetrics.heightPixels / displayMetrics.density)) / 4;

    }
    /**
     * Only the first listed category is used; no list or an empty list gives an empty string.
     */
    private String getCategory(int i) {

        List<String> categories = satelliteData.getData().getData().get(i).getCategories();

        String category = "";

        if (categories != null && !categories.isEmpty())
            category = categories.get(0);

        return category;
    }


    /**
     * A holder for user pages that adds the name, the friend label and the events list to the
     * shared views.
     */
    class ViewHolderUser extends ViewHolder {
        @InjectView(R.id.satellite_popu_name_tv)
        TextView satellite_popu_name_tv;
        @InjectView(R.id.satellite_popu_type_of_friend_tv)
        TextView satellite_popu_type_of_friend_tv;
        @InjectView(R.id.satellite_popup_events_lv)
        ListView satellite_popup_events_lv;
        ViewHolderUser(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

    }

    /**
     * A holder for event pages that adds the category, date, place, distance and attendee views to
     * the shared ones.
     */
    class ViewHolderEvent extends ViewHolder {
        @InjectView(R.id.satelite_popu_category_tv)
        TextView satelite_popu_category_tv;
        @InjectView(R.id.satelite_popu_party_tv)
        TextView satelite_popu_party_tv;
        @InjectView(R.id.satelite_popu_event_date_border)
        TextView satelite_popu_event_date_border;
        @InjectView(R.id.satelite_popu_event_date_normal)
        TextView satelite_popu_event_date_normal;
        @InjectView(R.id.satelite_popu_event_time_normal)
        TextView satelite_popu_event_time_normal;
        @InjectView(R.id.satelite_popu_event_place)
        TextView satelite_popu_event_place;
        @InjectView(R.id.satelite_popu_event_distance)
        TextView satelite_popu_event_distance;
        @InjectView(R.id.satelite_popu_event_distance_unity)
        TextView satelite_popu_event_distance_unity;
        @InjectView(R.id.satelite_popu_number_of_attend)
        TextView satelite_popu_number_of_attend;
        @InjectView(R.id.satelite_popu_event_attend_text)
        TextView satelite_popu_event_attend_text;
        @InjectView(R.id.satelite_popu_friends)
        RelativeLayout satelite_popu_friends;
        @InjectView(R.id.satelite_popu_top_part)
        RelativeLayout satelite_popu_top_part;

        // hides the base holder's layout field, which is bound to satelite_popu_main_layout2
        @InjectView(R.id.satelite_popu_main_layout)
        LinearLayout satelite_popu_main_layout;

        ViewHolderEvent(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
    /**
     * Holds the five views present on every popup page. Its layout field is bound to
     * satelite_popu_main_layout2, and methods taking a ViewHolder reach that view.
     */
    class ViewHolder {
        @InjectView(R.id.satelite_popu_user_pic)
        RoundedImageView satelite_popu_user_pic;
        @InjectView(R.id.satelite_popu_details_button)
        LinearLayout satelite_popu_details_button;
        @InjectView(R.id.satelite_popu_details_text_button)
        TextView satelite_popu_details_text_button;
        @InjectView(R.id.satelite_popu_close_ico)
        ImageView satelite_popu_close_ico;
        @InjectView(R.id.satelite_popu_main_layout2)
        LinearLayout satelite_popu_main_layout;
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
