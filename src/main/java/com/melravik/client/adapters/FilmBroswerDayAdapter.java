/*
 * Pages a row of day labels in a ViewPager: each page inflates one label from days, and tapping a
 * page scrolls the pager to it with animation. Page 0's label is bold and white.
 */
package com.melravik.client.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melravik.client.R;

public class FilmBroswerDayAdapter extends PagerAdapter {
    private String[] days;
    private LayoutInflater layoutInflater;
    private Context context;
    private ViewPager viewPager;


    public FilmBroswerDayAdapter(Context context, String[] days, ViewPager vp) {
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.days = days;
        this.context = context;
        this.viewPager = vp;
    }


    @Override
    public int getCount() {
        // A null days array gives no pages.
        return days != null ? days.length : 0;
    }


    /**
     * Throws for positions outside days and for a null array.
     */
    public String getDay(int position) {
        return days[position];
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        View itemView = layoutInflater.inflate(R.layout.film_broswer_day_item, container, false);


        TextView tv = (TextView) itemView.findViewById(R.id.day_item);


        tv.setText(days[position]);


        // Only page 0 is styled; other pages keep the layout's default typeface and color.
        if (position == 0) {


            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The page is tagged with its position, and isViewFromObject matches the page view itself
        // as its key.
        itemView.setTag(position);
        container.addView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position, true);
            }
        });
        return itemView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the inflated item layout's root to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

}
