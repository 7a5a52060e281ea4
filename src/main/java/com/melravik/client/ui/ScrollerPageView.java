package com.melravik.client.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that TutorialPagerView_v4 puts into its ViewPager, so that every page change takes the
 * same, slower time whatever distance the pager asks for.
 */
public class ScrollerPageView extends Scroller {

    /** Page change time in ms; ViewPager's own is at most 600. */
    private static final int DURATION = 1000;

    public ScrollerPageView(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
