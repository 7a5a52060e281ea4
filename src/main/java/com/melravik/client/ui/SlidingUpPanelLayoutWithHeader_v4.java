/*
 * Sliding-up panel that leaves move events to an attached StickyHeaderListView_v4 while the list
 * is scrolled below its top or the finger moves upward; other touches go to the panel's own
 * interception.
 */
package com.melravik.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class SlidingUpPanelLayoutWithHeader_v4 extends SlidingUpPanelLayout {
    private StickyHeaderListView_v4 listview;
    private boolean scrollable = true;

    public SlidingUpPanelLayoutWithHeader_v4(Context context) {
        super(context);
    }

    public SlidingUpPanelLayoutWithHeader_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayoutWithHeader_v4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // offset estimates the list's scroll, assuming every row is as tall as the first visible
        // one: position 2, height 100 and top -30 give 30 + 200 = 230, so the list keeps the move.
        // At the top, historical Y minus current Y above 0 means the finger went up, which also
        // goes to the list.
        if ((ev.getAction() == MotionEvent.ACTION_MOVE) && (listview != null)&&(listview.isScrollable())&&(listview.getCount() > 0)) {
            View c = listview.getChildAt(0);
            if(c!=null) {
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
        }

            return super.onInterceptTouchEvent(ev);
        }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public StickyHeaderListView_v4 getListview() {
        return listview;
    }

    public void setListview(StickyHeaderListView_v4 listview) {
        this.listview = listview;
    }
}
