// Stand-in for the StickyListHeaders library's
// com.emilsjolander.components.stickylistheaders.StickyListHeadersListView, in the ListView-based
// form the app needs, with the sticky-header-changed listener. While the list scrolls it takes the
// section of the first visible item, draws that section's header pinned at the top of the list
// (pushed up by the next section's first item), and tells the listener when the header id changes.
// Headers are only drawn pinned, not between rows. Any adapter works; only a
// StickyListHeadersAdapter gets a header. A scroll listener set by callers is still called.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    private StickyListHeadersAdapter stickyAdapter;
    private OnScrollListener callerScrollListener;
    private OnStickyHeaderChangedListener headerChangedListener;
    private View header;
    private boolean hasHeaderId;
    private long headerId;
    private int headerOffset;

    public StickyListHeadersListView(Context context) {
        super(context);
        init();
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (callerScrollListener != null) {
                    callerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (callerScrollListener != null) {
                    callerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updateHeader(firstVisibleItem);
            }
        });
    }

    /** The caller's listener is kept and called next to the one that moves the header. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        callerScrollListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        headerChangedListener = listener;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        setAdapter((ListAdapter) adapter);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        header = null;
        hasHeaderId = false;
        super.setAdapter(adapter);
    }

    private void updateHeader(int firstVisibleItem) {
        int position = firstVisibleItem - getHeaderViewsCount();
        if (stickyAdapter == null || getChildCount() == 0 || position < 0 || position >= stickyAdapter.getCount()) {
            // list header or footer views at the top, or nothing to show
            if (header != null) {
                header = null;
                invalidate();
            }
            return;
        }
        long id = stickyAdapter.getHeaderId(position);
        boolean changed = !hasHeaderId || id != headerId;
        if (changed || header == null) {
            header = stickyAdapter.getHeaderView(position, header, this);
            measureHeader();
        }
        // The next section's first item pushes the header up as it reaches it.
        headerOffset = 0;
        View next = getChildAt(1);
        if (next != null && position + 1 < stickyAdapter.getCount() && stickyAdapter.getHeaderId(position + 1) != id) {
            headerOffset = Math.min(0, next.getTop() - getPaddingTop() - header.getHeight());
        }
        if (changed) {
            hasHeaderId = true;
            headerId = id;
            if (headerChangedListener != null) {
                headerChangedListener.onStickyHeaderChanged(this, header, position, id);
            }
        }
        invalidate();
    }

    private void measureHeader() {
        int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header == null || header.getVisibility() != VISIBLE) {
            return;
        }
        if (header.isLayoutRequested() || header.getWidth() != getWidth() - getPaddingLeft() - getPaddingRight()) {
            measureHeader();
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + headerOffset);
        canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
        header.draw(canvas);
        canvas.restoreToCount(save);
    }
}
