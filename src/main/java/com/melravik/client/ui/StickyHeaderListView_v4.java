package com.melravik.client.ui;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

/**
 * @name
 *
 * Sticky List Header View.
 */
public class StickyHeaderListView_v4 extends StickyListHeadersListView
{
    private boolean scrollable = true;

    private boolean alwaysScrollabel = false;

    private boolean viewScrollable = false;

    private AbsListView.OnScrollListener scrollListener;

    public StickyHeaderListView_v4(Context context)
    {
        super(context);
    }

    public StickyHeaderListView_v4(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @NonNull
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (alwaysScrollabel)
                return super.dispatchTouchEvent(ev);
            else
            {
                // consume move events while scrolling is disabled or the list is empty
                if (!scrollable || getChildCount() < 1)
                    return true;
                View firstChild = getChildAt(0);
                // approximate scroll offset: -top of the first child +
                // first visible position * height of the first child
                int topFirstElement = -1 * firstChild.getTop() + getFirstVisiblePosition() * firstChild.getHeight();
                // Example: a first child at top -30 px, first visible position 2 and height 100 px
                // give 30 + 200 = 230, so the move passes. Only position 0 with its top at 0 or
                // lower gives 0 or less. In that case a move whose last historical y is not below
                // the current y (finger still or moving down) is consumed, so the list is not
                // dragged past its top. A move with no history passes.
                if (topFirstElement <= 0)
                    // check the direction of scrolling if
                    // the list top is reached
                    if (ev.getHistorySize() > 0 && (ev.getHistoricalY(ev.getHistorySize() - 1) - ev.getY()) <= 0)
                        return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        scrollListener = listener;
        super.setOnScrollListener(listener);
    }

    public boolean isScrollable()
    {
        return scrollable;
    }

    public void setScrollable(boolean scrollable)
    {
        this.scrollable = scrollable;
    }

    public boolean isViewScrollable()
    {
        return viewScrollable;
    }

    public void setViewScrollable(boolean viewScrollable)
    {
        this.viewScrollable = viewScrollable;
    }

    public boolean isAlwaysScrollabel()
    {
        return alwaysScrollabel;
    }

    public void setAlwaysScrollabel(boolean alwaysScrollabel)
    {
        this.alwaysScrollabel = alwaysScrollabel;
    }

    /**
     * The early returns check the attached child that shows adapter position positionToScrollTo.
     * When that position has no attached child, the smooth scroll always runs.
     */
    public void smoothScrollToPosFromTopWorkaround(final int positionToScrollTo)
    {
        View child = getChildAt(positionToScrollTo - getFirstVisiblePosition());
        if (child != null && child.getTop() == 0)
        {
            // check the case when view is 0 coordinate. Then it means it is
            // already prepared
            return;
        }
        else if (child != null
            && child.getTop() > 0
            && !canScrollVertically(1))
        {
            // check the case when view is more then 0 coordinate and the list
            // cannot scroll further down.
            return;
        }
        /*
         * Register an OnScrollListener that sets the selection once the smooth
         * scroll has settled, to correct the final position. It passes every
         * callback on to the list's own listener, which it puts back then.
         */
        final AbsListView.OnScrollListener listListener = scrollListener;
        super.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState)
            {
                if (listListener != null)
                    listListener.onScrollStateChanged(view, scrollState);
                // 0 is SCROLL_STATE_IDLE. The list's own listener is put back on the first idle
                // state, so the correction runs only once. setSelection is posted so it runs after
                // this callback returns.
                if (scrollState == 0)
                {
                    view.setOnScrollListener(listListener);
                    requestFocusFromTouch();
                    clearFocus();
                    new Handler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            view.setSelection(positionToScrollTo);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (listListener != null)
                    listListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        // Posted so the smooth scroll starts on a later message-loop turn, after the idle listener
        // above is registered.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                smoothScrollToPositionFromTop(positionToScrollTo, 0);
            }
        });
    }
}
