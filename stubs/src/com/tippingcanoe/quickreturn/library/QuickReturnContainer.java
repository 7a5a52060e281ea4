// Stand-in for the QuickReturn library's com.tippingcanoe.quickreturn.library.QuickReturnContainer.
// The app only injects it and never drives it, so it is a plain FrameLayout.
package com.tippingcanoe.quickreturn.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QuickReturnContainer extends FrameLayout {

    public QuickReturnContainer(Context context) {
        super(context);
    }

    public QuickReturnContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReturnContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
