/*
 * A sticky-header list that filters finger-move events to control scrolling. Moves pass through
 * when alwaysScrollabel is set. They are swallowed when scrolling is off or the list has no rows,
 * and at the top of the list a downward move is swallowed too.
 */
package com.melravik.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ListView_v4 extends StickyHeaderListView_v4 {

	private boolean scrollable = true;
	private boolean alwaysScrollabel = false;
	private boolean viewScrollable = false;

	public ListView_v4(Context context) {
		super(context);
	}

	public ListView_v4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only move events are filtered; downs, ups and other actions always reach the list.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (alwaysScrollabel) {
				return super.dispatchTouchEvent(event);
			} else if (!scrollable) {
				// Returning true reports the move as handled without passing it to the list, so
				// the list does not scroll.
				return true;
			} else {
				View c = getChildAt(0);
				if (c == null) {
					return true;
				}
				// Estimates pixel scroll assuming every row has the first visible row's height:
				// first visible position 2, row height 100 and top -30 give 230.
				int scrolly = -c.getTop() + getFirstVisiblePosition() * c.getHeight();
				// at the top of the list, swallow downward moves
				if (scrolly <= 0) {
					int size = event.getHistorySize();
					if (size > 0) {
						float y = event.getHistoricalY(size-1);
						// Compares the last historical Y with the current Y; zero or a negative
						// difference means the finger moved down or held still.
						if (y - event.getY() <= 0) {
							return true;
						}
					}
				}
			}
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean isScrollable() {
		return scrollable;
	}

	@Override
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean isViewScrollable() {
		return viewScrollable;
	}

	@Override
	public void setViewScrollable(boolean viewScrollable) {
		this.viewScrollable = viewScrollable;
	}

	@Override
	public boolean isAlwaysScrollabel() {
		return alwaysScrollabel;
	}

	@Override
	public void setAlwaysScrollabel(boolean alwaysScrollabel) {
		this.alwaysScrollabel = alwaysScrollabel;
	}

}
