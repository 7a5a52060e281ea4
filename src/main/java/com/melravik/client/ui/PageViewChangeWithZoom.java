/*
 * Page transformer that shrinks and fades ViewPager pages as they move off centre; pages outside
 * (-1, 1.2] are left unchanged.
 */
package com.melravik.client.ui;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class PageViewChangeWithZoom implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.86f;
    private static final float MIN_ALPHA = 0.5f;

    public void transformPage(View view, float position) {
        if (position > -1 && position <= 1.2) { // (-1,1.2]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1.2f - Math.abs(position));

            if(scaleFactor > 1 ) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            } else {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }

            // Fade the page relative to its size.
            if(Integer.valueOf(Build.VERSION.SDK_INT).intValue() > 16) {
                // Set only above API 16, alpha is 0.5 at the minimum scale and rises with scale;
                // scale 0.9 gives about 0.64.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            }
        }
    }
}
