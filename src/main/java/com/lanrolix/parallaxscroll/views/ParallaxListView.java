package com.lanrolix.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView whose header added with addParallaxedHeaderView scrolls with parallax and fades out;
 * getHelper() sets the factors and the alpha listener. The list keeps its own scroll listener, and
 * one set with setOnScrollListener is called after it.
 */
public class ParallaxListView extends ListView {

    private final ParallaxHelper helper = new ParallaxHelper();
    private OnScrollListener scrollListener;

    private final OnScrollListener parallaxScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            parallaxHeader();
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public ParallaxListView(Context context) {
        super(context);
        super.setOnScrollListener(parallaxScrollListener);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(parallaxScrollListener);
    }

    public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(parallaxScrollListener);
    }

    public ParallaxHelper getHelper() {
        return helper;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void addParallaxedHeaderView(View view) {
        addHeaderView(view);
        helper.setParallaxedView(view);
    }

    private void parallaxHeader() {
        View header = helper.getParallaxedView();
        if (header == null || getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == header) {
                helper.setFilters(-header.getTop());
                return;
            }
        }
        // Not laid out: the header has scrolled away above the visible rows.
        if (getFirstVisiblePosition() > 0) {
            helper.setFilters(Math.max(header.getHeight(), 1));
        }
    }
}
