package com.lanrolix.parallaxscroll.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose content's first child (the header, e.g. the main picture) scrolls with
 * parallax and fades out; see ParallaxHelper for the factors.
 */
public class ParallaxScrollView extends ScrollView {

    private final ParallaxHelper helper = new ParallaxHelper();

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setParallaxFactor(float parallaxFactor) {
        helper.setParallaxFactor(parallaxFactor);
    }

    public void setAlphaFactor(float alphaFactor) {
        helper.setAlphaFactor(alphaFactor);
    }

    public void setParallaxAlphaListener(ParallaxAlphaListener listener) {
        helper.setParallaxAlphaListener(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Looked up on each scroll, as the content may be replaced.
        View content = getChildAt(0);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            helper.setParallaxedView(((ViewGroup) content).getChildAt(0));
            helper.setFilters(t);
        }
    }
}
