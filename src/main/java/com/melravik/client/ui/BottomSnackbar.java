package com.melravik.client.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melravik.client.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Bar that slides up from below the screen. Both show and hide animate translationY over 200 ms.
 */
public class BottomSnackbar extends LinearLayout {

    protected AttributeSet asAttr = null;
    public static final int LONG_TIME = 4000;
    public static final int SHORT_TIME = 1000;
    private LayoutInflater liInflater = null;
    private LinearLayout llView = null;

    @OnClick(R.id.snackbar_get_button) public void onGetFreeAppButton(){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.adjust.com/u94sl3"));
        getContext().startActivity(browserIntent);
    }
    @OnClick(R.id.snackbar_close) public void onCloseSelf() {
        // Hides with no delay.
        hide(0);
    }

    public BottomSnackbar(Context coContext, AttributeSet asAttr) {
        super(coContext, asAttr);

        this.asAttr = asAttr;

        this.liInflater = (LayoutInflater) coContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot true, so the snackbar layout is added as a child of this
        // view.
        this.llView = (LinearLayout) liInflater.inflate(R.layout.snackbar, this, true);

        ButterKnife.inject(this);

        this.initVariables();
    }

    /**
     * Moves the Snackbar below its visible position
     */
    private void initVariables() {
        // Starts offset down by the multiline height, and show() moves it to 0.
        setTranslationY(getResources().getDimensionPixelOffset(R.dimen.snackbar_height_multiline));
    }

    /**
     * @param longTime      currently unused
     * @param delayTime     Delay before the Snackbar shows up
     */
    public void show(int longTime, int delayTime) {
        // longTime has no effect, and the listener callbacks are empty. delayTime only postpones
        // the start.
        ViewPropertyAnimator.animate(this).setDuration(200).setStartDelay(delayTime).translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        }).start();
    }

    /**
     * Shows the Snackbar immediately
     */
    public void show() {
        show(0, 0);
    }

    /**
     * @param longTime      currently unused
     */
    public void show(int longTime) {
        show(longTime, 0);
    }

    /**
     * @param delayTime     Delay before the Snackbar shows up
     */
    public void showDelay(int delayTime) {
        show(0, delayTime);
    }

    /**
     * Hides the Snackbar after a delay of SHORT_TIME milliseconds
     */
    public void hide() {
        hide(SHORT_TIME);
    }

    /**
     * @param longTime      Delay in milliseconds before the Snackbar hides
     */
    public void hide(int longTime) {
        // Slides down by the current measured height. If getHeight() is still 0 before layout, the
        // view does not move.
        ViewPropertyAnimator.animate(this).setDuration(200).setStartDelay(longTime).translationY(getHeight()).start();
    }
}
