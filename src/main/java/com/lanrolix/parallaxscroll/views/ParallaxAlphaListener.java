package com.lanrolix.parallaxscroll.views;

/**
 * Notify when the alpha changes due to parallaxed view scrolling.
 */
public interface ParallaxAlphaListener {
    void onAlphaChanged(float alpha);
}
