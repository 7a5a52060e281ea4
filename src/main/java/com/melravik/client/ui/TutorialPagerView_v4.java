/*
 * Builds a tutorial pager in a container: a ViewPager of item pages with a row of dots, one dot
 * per item. With more than one item, the pager starts at page 1 and is made endless: pages 0 and
 * n+1 map to the last and first dots. Settling on either of them jumps without animation to the
 * matching real page. A one-shot 5 second timer advances one page, and every scroll state change
 * restarts it, so each automatic or manual scroll re-arms the next advance. setView must run
 * before autoChange changes have any pages to move.
 */
package com.melravik.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melravik.client.R;
import com.melravik.client.adapters.TutorialPagerAdapter_v4;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * @name Tutorial pager view
 * 
 * @description View of the tutorial screen
 * 
 */
public class TutorialPagerView_v4
{
    /**
     * Checked both when a timer is built and when it finishes, so turning it off stops a pending
     * advance.
     */
    private Boolean autoChange = true;

    private ViewPager viewPager;

    private final ArrayList<Pair<String, String>> itemList;

    private ImageView[] imageViewsDots;

    private LinearLayout linearLayoutForDot;

    private CountDownTimer swipeTimer;

	private final Activity activity;

    /**
     * Only stores the inputs; nothing is inflated until setView.
     */
    public TutorialPagerView_v4(final Activity activity, final ArrayList<Pair<String, String>> itemList)
    {
        this.itemList = itemList;
        this.activity = activity;
        autoChange = true;
    }

    @SuppressLint("InflateParams")
    public void setView(final ViewGroup container)
    {
        /*
         * The tutorial layout that contain a ViewPager and ImageViews
         */
        container.removeAllViews();
        // A null or empty list leaves the container empty. One item gets the pager without the
        // timer or page listener, and more than one gets the full endless setup.
        if (itemList != null && itemList.size() > 0)
        {
            if (itemList.size() > 1)
            {
                container.removeAllViews();
                View layout = LayoutInflater.from(activity).inflate(R.layout.tutorial_teaser_layout, null);
                setID(layout, false);
                if (layout != null)
                    container.addView(layout);
            }
            else
                if (itemList.size() == 1)
                {
                    container.removeAllViews();
                    View layout = LayoutInflater.from(activity).inflate(R.layout.tutorial_teaser_layout, null);
                    setID(layout, true);
                    if (layout != null)
                        container.addView(layout);
                }
        }

    }

    /**
     * setDot must run before setStartDots, because it fills the dots array that setStartDots
     * reads.
     */
    public void setID(final View layout, final boolean singleTeaser)
    {
    	viewPager = (ViewPager)layout.findViewById(R.id.tutorial_layout_view_pager); // findId
        /*
         * Create the ImageView Array that is the dots
         */
        imageViewsDots = new ImageView[itemList.size()];
        linearLayoutForDot = (LinearLayout)layout.findViewById(R.id.tutorial_linear_layout_for_dot_ui); // findId

        /*
         * The dots functions - create the fully dots and empty dots
         */
        setDot();

        /*
         * The start first point selection function
         */
        setStartDots();

        PagerAdapter adapter;
        adapter = new TutorialPagerAdapter_v4(activity, itemList);
        /*
         * Set the adapter
         */
        viewPager.setAdapter(adapter);
        // A single page skips the start offset, the timer and the listener, so it neither scrolls
        // nor wraps.
        if (!singleTeaser)
        {
            /*
             * Keep the neighbouring pages loaded
             */
            viewPager.setOffscreenPageLimit(3);
            // Page 1 is the first real item; page 0 before it maps to the last item for the
            // backward wrap.
            viewPager.setCurrentItem(1);
            changePage();
            viewPager.setOnPageChangeListener(createPagerListener());
        }
    }

    /*
     * convert dp into pixels
     */
    int getDP(final float num)
    {
        // Converts dp to rounded pixels; at density 3.0, 7dp gives 21.5, which truncates to 21
        // pixels.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float fpixels = metrics.density * num;
        return (int)(fpixels + 0.5f);
    }

    /*
     * set the first point to be a fully point
     */
    void setStartDots()
    {
        // A single item keeps its only dot empty.
        if (itemList.size() > 1)
            imageViewsDots[0].setImageResource(R.drawable.point_white_v4);
    }

    /*
     * create the dots ARRAY
     */
    void setDot()
    {
        // Clears old dots first, so calling setID again does not leave stale dots beside the new
        // ones.
        linearLayoutForDot.removeAllViews();
        for (int i = 0; i < imageViewsDots.length; i++)
        {
            imageViewsDots[i] = new ImageView(activity);
            imageViewsDots[i].setImageResource(R.drawable.point_white_transparent_v4);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getDP(7), getDP(7));
            params.setMargins(0, 0, getDP(3), 0);
            imageViewsDots[i].setLayoutParams(params);
            linearLayoutForDot.addView(imageViewsDots[i]);
        }

    }

    /*
     * Reset all dots to be empty dots
     */
    void resetDots()
    {
        for (ImageView view : imageViewsDots)
            view.setImageResource(R.drawable.point_white_transparent_v4);
    }

    /*
     * The pager listener for the viewpager
     */
    private ViewPager.OnPageChangeListener createPagerListener()
    {
        return new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(final int which)
            {
                // Maps pager pages to dots: with 3 items, page 4 is dot 0, page 0 is dot 2, and
                // pages 1 to 3 are dots 0 to 2.
                if (which == imageViewsDots.length + 1)
                    changePager(0);
                else
                    if (which == 0)
                        changePager(imageViewsDots.length - 1);
                    else
                        // -1 for the start of the 0-array
                        changePager(which - 1);
            }

            // Once a scroll has fully settled (offset 0) on an edge page, it jumps to the real
            // page it mirrors: with 3 items, page 4 goes to 1 and page 0 goes to 3.
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
            {
                // wrap around at both ends for an endless pager
                if (position > imageViewsDots.length && positionOffset == 0)
                    viewPager.setCurrentItem(1, false);
                if (position < 1 && positionOffset == 0)
                    viewPager.setCurrentItem(imageViewsDots.length, false);
            }

            @Override
            public void onPageScrollStateChanged(final int state)
            {
                /*
                 * For the auto change
                 */
                if (swipeTimer != null)
                {
                    // Restarting on each state change means the 5 seconds always count from the
                    // latest scroll, including the scroll the timer itself started.
                    swipeTimer.cancel();
                    swipeTimer.start();
                }

            }
        };

    }

    /*
     * Change the dots and pages automatically
     */
    void changePage()
    {
        // Replaces any earlier timer, so only one countdown drives the pager at a time.
        if (autoChange)
        {
            setSpeed();
            if (swipeTimer != null)
                swipeTimer.cancel();
            swipeTimer = new CountDownTimer(5000, 1000)
            {

                @Override
                public void onTick(final long millisUntilFinished)
                {
                }

                @Override
                public void onFinish()
                {
                    if (autoChange)
                    {
                        // Moves one page forward with animation; past the last real page it lands
                        // on the wrap page that onPageScrolled then resets.
                        int next = viewPager.getCurrentItem() + 1;
                        viewPager.setCurrentItem(next, true);
                    }
                }
            };
            swipeTimer.start();
        }
    }

    /*
     * Replace the ViewPager's scroller with a custom one via reflection
     */
    void setSpeed()
    {
        try
        {
            // Replaces the pager's private scroller with a ScrollerPageView that uses the pager's
            // own static interpolator. Any failure is caught and ignored, leaving the default
            // scroller in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            ScrollerPageView customScroller = new ScrollerPageView(viewPager.getContext(), (Interpolator)interpolator.get(null));

            scroller.set(viewPager, customScroller);
        }
        catch (NoSuchFieldException e)
        {

        }
        catch (NullPointerException e)
        {

        }
        catch (IllegalArgumentException e)
        {

        }
        catch (IllegalAccessException e)
        {

        }
    }

    /*
     * Change the dots when the user slide the page
     */
    private void changePager(final int position)
    {

        resetDots();
        // Out-of-range positions leave all dots empty after the reset.
        if (position >= 0 && position < imageViewsDots.length)
            imageViewsDots[position].setImageResource(R.drawable.point_white_v4);
    }

    public Boolean getAutoChange()
    {
        return autoChange;
    }

    /**
     * Turning it on builds and starts a fresh timer when there are items. Turning it off builds
     * none, and the running timer's onFinish then skips the page change.
     */
    public void setAutoChange(final Boolean autoChange)
    {
        try
        {
            this.autoChange = autoChange;
            if (itemList != null && itemList.size() > 0)
                changePage();
        }
        catch (NullPointerException e)
        {
            return;
        }
    }
}
