package com.melravik.client.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.melravik.client.utils.Functions;

/**
 * Justified text, drawn as JustifyTextViewLayoutWithDpMargin draws it (setText(String, boolean)),
 * without the 5dp that class adds to each horizontal padding: the padding is the one set here.
 */
public class JustifyTextViewLayout extends JustifyTextViewLayoutWithDpMargin {

	public JustifyTextViewLayout(Context context) {
		super(context);
		setPadding(0, 0, 0, 0);
	}

	public JustifyTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 0, 0, 0);
	}

	public JustifyTextViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPadding(0, 0, 0, 0);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		int margin = (int) Functions.pxFromDp(getContext(), 5);
		super.setPadding(left - margin, top, right - margin, bottom);
	}
}
