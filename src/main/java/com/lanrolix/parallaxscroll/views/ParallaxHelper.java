package com.lanrolix.parallaxscroll.views;

import android.view.View;

/**
 * The parallax and fade of one view, shared by ParallaxScrollView and ParallaxListView (whose
 * getHelper() returns it).
 *
 * When the content has scrolled top px past the view's top edge, the view is pushed back down by
 * top / parallaxFactor, so it moves up more slowly than the content (5 makes it lag by a fifth of
 * the scroll). Its alpha is 1 when unscrolled and falls by alphaFactor for each full view height
 * scrolled (2 makes it transparent at half its height); the value is also given to the
 * ParallaxAlphaListener.
 */
public class ParallaxHelper {

    private float parallaxFactor = 1.9f;
    /** 0 keeps the view opaque. */
    private float alphaFactor = 0;
    private ParallaxAlphaListener alphaListener;
    private View parallaxedView;

    public void setParallaxFactor(float parallaxFactor) {
        this.parallaxFactor = parallaxFactor;
    }

    public void setAlphaFactor(float alphaFactor) {
        this.alphaFactor = alphaFactor;
    }

    public void setParallaxAlphaListener(ParallaxAlphaListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    View getParallaxedView() {
        return parallaxedView;
    }

    void setParallaxedView(View parallaxedView) {
        this.parallaxedView = parallaxedView;
    }

    /**
     * Places and fades the view for a scroll of top px past its top edge; setFilters(0) puts it
     * back into its unscrolled state.
     */
    public void setFilters(int top) {
        if (parallaxedView == null) {
            return;
        }
        top = Math.max(top, 0);
        if (parallaxFactor > 0) {
            parallaxedView.setTranslationY(top / parallaxFactor);
        }
        int height = parallaxedView.getHeight();
        float scrolled = height > 0 ? (float) top / height : (top > 0 ? 1 : 0);
        float alpha = Math.max(0f, Math.min(1f, 1f - alphaFactor * scrolled));
        parallaxedView.setAlpha(alpha);
        if (alphaListener != null) {
            alphaListener.onAlphaChanged(alpha);
        }
    }
}
