/*
 * Supplies the pages of a ViewPager, one page per film showing entry, each with a cinema title
 * and, optionally, its distance. instantiateItem inflates and fills the page for a position, and
 * destroyItem removes it again. The list is shared by those calls and by the click listeners,
 * which read it by position only when tapped. Tapping the title or info icon of a page that is not
 * current scrolls the pager to it, and tapping it on the current page opens that cinema's details,
 * so the context given must be a VydaActivity.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.backend.model.MovieDetails;
import com.melravik.client.data.PrefManager;
import com.melravik.client.fragments.CinemaDetailsFragment;
import com.melravik.client.utils.Functions;

import java.util.ArrayList;

/**
 * Cinema adapter used with pager, maches film and selected cinema
 */
public class FilmBrowserCinemaAdapter extends PagerAdapter {
    private LayoutInflater layoutInflater;

    private ArrayList<MovieDetails.Item> itemList;
    private Context context;
    private ViewPager viewPager;

    /**
     * Constructor
     */
    public FilmBrowserCinemaAdapter(Context cnx, ArrayList<MovieDetails.Item> list, ViewPager vp) {
        layoutInflater = (LayoutInflater) cnx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemList = list;
        context = cnx;
        viewPager = vp;

        // A null list is swapped for an empty one so clear() and getCount() can use it directly.
        if (itemList == null) {
            itemList = new ArrayList<MovieDetails.Item>();
        }
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // setCurrentData can store null, so a null list counts as zero pages.
        return (itemList != null ? itemList.size() : 0);
    }

    /**
     * Get Item View
     *
     * @param position
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = layoutInflater.inflate(R.layout.film_broswer_cinema_item, container, false);
        TextView cinema = (TextView) itemView.findViewById(R.id.cinema_item);
        TextView distance = (TextView) itemView.findViewById(R.id.cinema_item_distance);
        ImageView infoImage = (ImageView) itemView.findViewById(R.id.cinema_item_more_info);
        // Any failure while reading the title or distance, such as an entry with no cinema or no
        // distance, is caught here and the distance row is hidden.
        try {
            cinema.setText(itemList.get(position).getCinema().getTitle());
            cinema.setOnClickListener(onCinemaInfoClick(position));
            // When this preference is true the distance row is hidden but keeps its space.
            // Otherwise the distance is formatted from the whole-number part of the cinema's
            // distance, because intValue drops any fraction.
            if (PrefManager.getInstance(context).getBoolean("setlocation_selected", false)) {
                itemView.findViewById(R.id.distance_layout).setVisibility(View.INVISIBLE);
            } else {
                itemView.findViewById(R.id.distance_layout).setVisibility(View.VISIBLE);
                distance.setText(Functions.getDistanceString(itemList.get(position).getCinema().getDistance().intValue()));
            }
        } catch (Exception e) {
            itemView.findViewById(R.id.distance_layout).setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
        // Only the first page gets bold white text and the colored info icon. Each page is freshly
        // inflated, so every other position keeps the layout's default look.
        if (position == 0) {
            cinema.setTypeface(null, Typeface.BOLD);
            distance.setTypeface(null, Typeface.BOLD);
            cinema.setTextColor(context.getResources().getColor(R.color.white));
            distance.setTextColor(context.getResources().getColor(R.color.white));
            infoImage.setImageResource(R.drawable.icon_cinema_info_colored2);
        }
        infoImage.setOnClickListener(onCinemaInfoClick(position));

        itemView.setTag(position);
        container.addView(itemView);
        return itemView;
    }

    private View.OnClickListener onCinemaInfoClick(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the page was built. A tap on the page already
                // shown opens its details, and a tap on any other page only animates the pager to
                // it, so the first tap on a neighbouring page just selects it.
                if (viewPager.getCurrentItem() == position) {
                    VydaActivity activity = (VydaActivity) context;
                    CinemaDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(),
                            activity.getFragmentContainer(), itemList.get(position).getCinema().getId());
                } else {
                    viewPager.setCurrentItem(position, true);
                }
            }
        };
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root view of the item layout to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    public void setCurrentData(ArrayList<MovieDetails.Item> data) {
        // Only the list reference changes; the pager picks up a new page count after
        // notifyDataSetChanged, and a null list gives zero pages.
        this.itemList = data;
    }

}
