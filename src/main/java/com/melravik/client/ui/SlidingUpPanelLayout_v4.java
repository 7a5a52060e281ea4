/*
 * Sliding-up panel paired with a ListView_v4 that leaves move events to the list in the same cases
 * as the header variant. It also feeds its own touch events to a GestureDetector that drives the
 * list. Upward scrolls are forwarded to the list while slideOffset is 1, and an upward fling
 * advances the list by items. Any other fling collapses the panel and returns the list to its top.
 */
package com.melravik.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class SlidingUpPanelLayout_v4 extends SlidingUpPanelLayout {
    /**
     * Only changed through setSlideOffset; onScroll requires it to equal 1 exactly.
     */
    private float slideOffset = 0;
    private ListView_v4 listview;
    private VelocityTracker tracker;
    private boolean scrollable = true;

    private final GestureDetector gdt = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous minus the current y, so a positive value means the finger
            // moved up; the list scrolls by that many pixels.
            if (listview != null&&slideOffset==1&&distanceY>0)
                listview.smoothScrollBy((int) distanceY, 0);
            return super.onScroll(e1, e2, distanceX, distanceY);

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The else pairs with the inner if, covering velocityY of zero or more. Each 1000 px/s
            // advances one item: -2500 gives 2, and anything slower than 1000 gives 0.
            if (listview != null)
                if (velocityY < 0)
                    listview.smoothScrollByOffset((int) Math.abs(velocityY / 1000));
                else {
                    collapsePanel();
                    listview.smoothScrollToPositionFromTop(0, 0);
                }


            return super.onFling(e1, e2, velocityX, velocityY);
        }
    });

    public SlidingUpPanelLayout_v4(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout_v4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The detector sees each event reaching this view before the panel handles it; its result
        // is ignored.
        gdt.onTouchEvent(ev);

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((ev.getAction() == MotionEvent.ACTION_MOVE) && (listview != null)&&(listview.isScrollable())&&(listview.getCount() > 0)) {

            if (getChildCount() < 1) {
                return false;
            }
            View c = listview.getChildAt(0);
            if (c == null) {
                return false;
            }
                int offset = -c.getTop() + listview.getFirstVisiblePosition() * c.getHeight();

                if (offset > 0) {
                    return false;

                }
                int historySize = ev.getHistorySize();
                if (historySize > 0) {
                    if (ev.getHistoricalY(historySize-1)
                            - ev.getY() > 0) {
                        return false;
                    }
                } else
                    return super.onInterceptTouchEvent(ev);
            }

        return super.onInterceptTouchEvent(ev);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public ListView_v4 getListview() {
        return listview;
    }

    public void setListview(ListView_v4 listview) {
        this.listview = listview;
    }

    public float getSlideOffset() {
        return slideOffset;
    }

    public void setSlideOffset(float slideOffset) {
        this.slideOffset = slideOffset;
    }
}
