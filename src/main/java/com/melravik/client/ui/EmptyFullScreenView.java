/*
 * A blank View that, on each measure, sets its layout height to the display height minus the pixel
 * value Functions.pxFromDp returns for 90.
 */
package com.melravik.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.melravik.client.utils.Functions;

public class EmptyFullScreenView extends View {

    private Context context;

    public EmptyFullScreenView(Context context) {
        super(context);
        this.context = context;
    }

    public EmptyFullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EmptyFullScreenView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); 

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int screenHeight = displaymetrics.heightPixels;

        float px = Functions.pxFromDp(context, 90);
        // The cast truncates: a 1920 px display and a converted value of 270.4 give 1920 - 270 =
        // 1650.
        screenHeight = screenHeight - (int)px;

        ViewGroup.LayoutParams params = getLayoutParams();
        // Only the layout params change; this pass keeps the size from super.onMeasure, and the
        // parent applies the new height when it next measures.
        params.height = screenHeight;
    }
}
