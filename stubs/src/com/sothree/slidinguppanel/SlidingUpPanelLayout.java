// Stand-in for AndroidSlidingUpPanel 2.0's com.sothree.slidinguppanel.SlidingUpPanelLayout. Child 0
// is the main content and fills the layout; child 1 is the panel, which shows its bottom-most
// panelHeight pixels when collapsed and reaches its full height (the whole layout when it matches
// the parent) when expanded. A vertical drag that starts on the panel moves it with the finger while
// sliding is enabled; on release it goes to the side it was flung towards, or the nearer one.
// expandPanel/collapsePanel move it at once, without animation. The listener hears every move
// (slide offset 0 = collapsed, 1 = expanded) and each arrival at either end.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Keeps only a collapsed and an expanded state, so nothing here ever calls onPanelAnchored or
 * onPanelHidden; the library can also settle the panel at an anchor point and reports that through
 * onPanelAnchored.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private int panelHeight;
    private boolean slidingEnabled = true;
    private PanelSlideListener panelSlideListener;
    /** 0 = collapsed, 1 = expanded. */
    private float slideOffset;
    private boolean expanded;

    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX;
    private float downY;
    private float lastY;
    private long lastTime;
    private float velocityY;
    private boolean downOnPanel;
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs and defStyle only reach ViewGroup, so the panel height and the other sliding-panel
     * attributes set in layout XML are ignored and panelHeight keeps its 68dp default; the library
     * reads those attributes here.
     */
    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** False when it already is expanded (or there is no panel). */
    public boolean expandPanel() {
        if (panel() == null || (expanded && slideOffset == 1f)) {
            return false;
        }
        settle(1f);
        return true;
    }

    /** False when it already is collapsed (or there is no panel). */
    public boolean collapsePanel() {
        if (panel() == null || (!expanded && slideOffset == 0f)) {
            return false;
        }
        settle(0f);
        return true;
    }

    /**
     * Any child count is accepted: with fewer than two children there is no panel and every call
     * becomes a no-op, while children past the second are laid out like the main content; the
     * library throws an IllegalStateException when measuring unless there are exactly two
     * children.
     */
    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            if (i == 1) {
                int h = child.getLayoutParams().height;
                if (h == LayoutParams.WRAP_CONTENT) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
                } else if (h >= 0) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(h, innerHeight), MeasureSpec.EXACTLY);
                }
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = i == 1 ? panelTop(slideOffset) : getPaddingTop();
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private int collapsedTop() {
        return getHeight() - getPaddingBottom() - panelHeight;
    }

    private int slideRange() {
        View panel = panel();
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private int panelTop(float offset) {
        return collapsedTop() - (int) (offset * slideRange());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || panel() == null) {
            dragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragPastSlop(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || panel() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return downOnPanel;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragPastSlop(ev);
                } else {
                    drag(ev);
                }
                return downOnPanel;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean up = velocityY < -minFlingVelocity || (velocityY <= minFlingVelocity && slideOffset > 0.5f);
                    settle(ev.getActionMasked() == MotionEvent.ACTION_CANCEL ? Math.round(slideOffset) : (up ? 1f : 0f));
                    return true;
                }
                return downOnPanel;
        }
        return downOnPanel;
    }

    private void down(MotionEvent ev) {
        View panel = panel();
        downX = ev.getX();
        downY = ev.getY();
        lastY = downY;
        lastTime = ev.getEventTime();
        velocityY = 0;
        dragging = false;
        downOnPanel = downY >= panel.getTop() && downY < panel.getBottom()
                && downX >= panel.getLeft() && downX < panel.getRight();
    }

    private void startDragPastSlop(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (downOnPanel && !dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
            dragging = true;
            lastY = ev.getY();
            lastTime = ev.getEventTime();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void drag(MotionEvent ev) {
        float y = ev.getY();
        long dt = ev.getEventTime() - lastTime;
        if (dt > 0) {
            velocityY = (y - lastY) * 1000f / dt;
        }
        int range = slideRange();
        if (range > 0) {
            int top = Math.max(collapsedTop() - range, Math.min(collapsedTop(), panel().getTop() + (int) (y - lastY)));
            moveTo((collapsedTop() - top) / (float) range);
        }
        lastY = y;
        lastTime = ev.getEventTime();
    }

    private void moveTo(float offset) {
        View panel = panel();
        slideOffset = offset;
        panel.offsetTopAndBottom(panelTop(offset) - panel.getTop());
        invalidate();
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(panel, offset);
        }
    }

    /** Puts the panel at an end and reports the arrival. */
    private void settle(float offset) {
        if (slideOffset != offset) {
            moveTo(offset);
        }
        boolean nowExpanded = offset == 1f;
        boolean arrived = nowExpanded != expanded;
        expanded = nowExpanded;
        if (arrived && panelSlideListener != null) {
            if (expanded) {
                panelSlideListener.onPanelExpanded(panel());
            } else {
                panelSlideListener.onPanelCollapsed(panel());
            }
        }
    }
}
