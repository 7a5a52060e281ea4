/*
 * Shows a rotating teaser banner (image, title and subtitle) inside a given container, fed by the
 * item list of a TeaserData. With two or more items, a CountDownTimer runs a cycle: fade out,
 * advance the index, reload, fade in. A GestureDetector on the image lets the user fling to the
 * next or previous item, or tap to open the current one. A single item is shown statically with a
 * plain click listener. The index currentImage is shared by the loader, the dots, the timer, the
 * gesture handler and openTeaser; the timer and fling paths change it before a fade-out and
 * refresh the view when the fade-out ends.
 */
package com.melravik.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melravik.client.R;
import com.melravik.client.activity.VydaActivity;
import com.melravik.client.activity.WebViewActivity;
import com.melravik.client.backend.model.TeaserData;
import com.melravik.client.fragments.CinemaDetailsFragment;
import com.melravik.client.fragments.MovieDetailsFragment;
import com.melravik.client.utils.Functions;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * @name
 *
 *       Teaser view
 * @description
 *
 *              Displays the teaser items with title and subtitle. If the
 *              teaser contains more than one item, the items change
 *              automatically and can be swiped. Else one item is displayed.
 */

public class TeaserView_v4
{
    private CircleImageView teaserImage;

    private TextView teaserTitle;

    private TextView teaserSubtitle;

    /**
     * The item list is read on every change; its size decides the wrap-around in the timer and
     * fling paths and the number of dots.
     */
    private final TeaserData teasersData;

    private LinearLayout dotsLayout;

    /**
     * Milliseconds each item stays on screen before the timer's onFinish moves to the next one.
     */
    private final int VISIBLE_TIME = 6000;

    /**
     * Zero-based index into the item list of the item shown now; it wraps to 0 after the last item
     * and to the last item before 0.
     */
    private int currentImage = 0;

    private CountDownTimer timer;

    /**
     * Read only in changeImage, so clearing it does not cancel a timer that is already running.
     */
    private boolean canChange = true;

    private final Activity cntx;

    /**
     * Both thresholds are in raw pixels and pixels per second as GestureDetector reports them, not
     * density-scaled.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;

    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    /**
     * Shared by both image paths; RGB_565 halves memory against ARGB_8888, and
     * resetViewBeforeLoading clears the target view while a new image loads.
     */
    private final DisplayImageOptions options;

    private static final int MAX_ITEMS = 4;

    private RoundedImageView textFieldImage;

    public TeaserView_v4(final Activity cntx, final ViewGroup view, final TeaserData teaserData)
    {

        this.cntx = cntx;
        final GestureDetector gestureDetector = new GestureDetector(cntx, new GestureListener());
        options = new DisplayImageOptions.Builder() //
            .resetViewBeforeLoading(true) //
            .cacheOnDisk(true) //
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //
            .bitmapConfig(Bitmap.Config.RGB_565) //
            .considerExifParams(true) //
            .displayer(new FadeInBitmapDisplayer(300)) //
            .build();
        // The container is cleared before the new layout is added, so it holds only this teaser.
        view.removeAllViews();
        RelativeLayout mainLayout = (RelativeLayout)cntx.getLayoutInflater().inflate(R.layout.film_listing_teaser, null);

        teaserImage = (CircleImageView)mainLayout.findViewById(R.id.teaser_image);
        teaserTitle = (TextView)mainLayout.findViewById(R.id.teaser_title);
        teaserSubtitle = (TextView)mainLayout.findViewById(R.id.teaser_subtitle);
        dotsLayout = (LinearLayout)mainLayout.findViewById(R.id.teaser_dots_container);
        teasersData = teaserData;
        if (view.getChildCount() == 0)
            view.addView(mainLayout);

        // With two or more items the rotating mode is used: dots, gestures and the timer;
        // otherwise displayOneTeaser shows the current item without dots or timer.
        if (teaserData.getData().size() >= 2)
        {
            teaserImage.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(final View v, final MotionEvent event)
                {
                    // Every touch goes to the gesture detector and the event is always consumed,
                    // so taps reach openTeaser through onSingleTapConfirmed rather than a click
                    // listener.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
            addDots();
            changeImage();

        }
        else
            displayOneTeaser();
    }

    /**
     * The image is displayed straight into the view, and once loaded it is replaced by a copy from
     * Functions.addPartialColorOverlay; title and subtitle are set at once, without waiting for
     * the image.
     */
    private void displayOneTeaser()
    {
        teaserImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                openTeaser();
            }
        });
        ImageLoader.getInstance().displayImage(teasersData.getData().get(currentImage).getImageBigUrl(), teaserImage, options, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(final String imageUri, final View view)
            {
            }

            @Override
            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
            {
            }

            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap downloadedBmp)
            {
                teaserImage.setImageBitmap(Functions.addPartialColorOverlay(cntx, downloadedBmp, R.color.transparent_black_50_v4, 0.15));
            }

            @Override
            public void onLoadingCancelled(final String imageUri, final View view)
            {
            }
        });
        teaserTitle.setText(teasersData.getData().get(currentImage).getTitle());
        teaserSubtitle.setText(teasersData.getData().get(currentImage).getSubTitle());
    }

    /**
     * Creates one dot per item in list order, so updateDots can find the dot for index i as child
     * i; dot 0 starts filled to match currentImage 0.
     */
    private void addDots()
    {
        ImageView iv;
        // add new points
        for (int i = 0; i < teasersData.getData().size(); i++)
        {
            iv = new ImageView(cntx);
            if (i == 0)
                iv.setImageResource(R.drawable.point_white_v4); // set the current point to be full
            else
                iv.setImageResource(R.drawable.point_white_transparent_v4);

            // Dots are 7dp square with a 3dp right gap; at density 2.0 that is 14 by 14 pixels
            // with a 6 pixel margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getDP(7), getDP(7));
            params.setMargins(0, 0, getDP(3), 0);
            iv.setLayoutParams(params);
            dotsLayout.addView(iv);

        }
    }

    public void stopChanging()
    {
        canChange = false;
    }

    /**
     * Only sets the flag; changeImage reads it at its next call.
     */
    public void startChanging()
    {
        canChange = true;
    }

    /**
     * Loads the current item and builds a one-shot timer for it. The timer is not started here:
     * loadTeaserData's completion callback restarts it once the image is shown. When the timer
     * ends it advances the index and fades out, and the fade-out's end fades in and calls
     * changeImage again. Each cycle therefore builds a new timer, and no timer runs for an item
     * whose image never finishes loading.
     */
    private void changeImage()
    {
        if (canChange)
        {
            loadTeaserData();
            if (teasersData.getData().size() > 1)
                timer = new CountDownTimer(VISIBLE_TIME, 1000)
                {
                    @Override
                    public void onTick(final long millisUntilFinished)
                    {
                    }

                    @Override
                    public void onFinish()
                    {
                        // Wraps the index: with 3 items, 0 goes to 1, 1 to 2, and 2 back to 0.
                        if (currentImage == teasersData.getData().size() - 1)
                            currentImage = 0;
                        else
                            currentImage++;

                        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f); // fade
                                                                                // out
                                                                                // animation
                        anim.setDuration(500);
                        // The swap waits for the fade-out to end, so the next image and text
                        // appear only while the views fade back in.
                        anim.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(final Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationRepeat(final Animation animation)
                            {
                            }

                            @Override
                            public void onAnimationEnd(final Animation animation)
                            {
                                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f); // fade
                                                                                        // in
                                                                                        // animation
                                anim.setDuration(500);

                                teaserImage.startAnimation(anim);
                                teaserTitle.startAnimation(anim);
                                teaserSubtitle.startAnimation(anim);
                                // changeImage moves to the newly chosen index; updateDots after it
                                // fills the dot for that same index.
                                changeImage();
                                updateDots();

                            }
                        });
                        teaserImage.startAnimation(anim); // fade out animations
                        teaserTitle.startAnimation(anim);
                        teaserSubtitle.startAnimation(anim);
                    }
                };
        }
    }

    /**
     * Shows the placeholder circle, then loads the current item's image off the view and writes a
     * darkened copy into teaserImage on the UI thread. Title and subtitle are set at once, so text
     * can appear before its image.
     */
    private void loadTeaserData()
    {
        try
        {
            teaserImage.setImageDrawable(cntx.getResources().getDrawable(R.drawable.shadow_circle));
        }
        catch (NullPointerException e)
        {
        }

        // Captures the index this load was started for; a result that arrives after the user or
        // timer has moved on is dropped in the UI runnable.
        final int loadedImage = currentImage;
        ImageLoader.getInstance().loadImage(teasersData.getData().get(currentImage).getImageBigUrl(), options, new ImageLoadingListener()
        {

            @Override
            public void onLoadingStarted(final String imageUri, final View view)
            {

            }

            @Override
            public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
            {
            }

            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap downloadedBmp)
            {

                // Canvas needs a mutable bitmap, so the download is copied with isMutable true
                // before drawing on it.
                final Bitmap bmp = downloadedBmp.copy(Bitmap.Config.RGB_565, true);
                final Paint paint = new Paint();
                // The darkened band starts 11% of the height below the middle; for a 400 pixel
                // tall image it covers rows 244 to 400.
                double offset = bmp.getHeight() * 0.11;
                paint.setColor(cntx.getResources().getColor(R.color.transparent_black_50_v4));
                Canvas canvas = new Canvas(bmp);
                canvas.drawRect(new Rect(0, bmp.getHeight() / 2 + (int)offset, bmp.getWidth(), bmp.getHeight()), paint);

                cntx.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Skips a stale result whose item is no longer current, so a slow earlier
                        // load cannot overwrite the newer image or restart the timer.
                        if (loadedImage != currentImage)
                            return;
                        teaserImage.setImageBitmap(bmp);
                        // Cancel then start restarts the countdown from the full VISIBLE_TIME, so
                        // an item gets its whole display time from the moment its image appears.
                        timer.cancel();
                        timer.start();
                    }
                });

            }

            @Override
            public void onLoadingCancelled(final String imageUri, final View view)
            {
            }
        });

        teaserTitle.setText(teasersData.getData().get(currentImage).getTitle());
        teaserSubtitle.setText(teasersData.getData().get(currentImage).getSubTitle());
    }

    /**
     * Refills all dots from currentImage; it relies on addDots having made exactly one ImageView
     * child per item in the same order.
     */
    private void updateDots()
    {
        for (int i = 0; i < teasersData.getData().size(); i++)
        {
            ImageView iv = (ImageView)dotsLayout.getChildAt(i);
            if (i == currentImage)
                iv.setImageResource(R.drawable.point_white_v4); // set the current point to be full
            else
                iv.setImageResource(R.drawable.point_white_transparent_v4);
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest integer; with density 1.5, 7dp gives 10.5 +
     * 0.5 = 11 pixels.
     */
    private int getDP(final float num)
    {
        DisplayMetrics metrics = cntx.getResources().getDisplayMetrics();
        float fpixels = metrics.density * num;
        return (int)(fpixels + 0.5f);
    }

    /**
     * Opens the current item by its target. The type "external" or "webview" is checked first,
     * case-insensitive, before any category. Otherwise category "movie" opens a movie or cinema
     * detail fragment by refType. A movie item whose refType is neither "event" nor "place" does
     * nothing, and any other category shows a toast.
     */
    private void openTeaser()
    {

        final String title = teasersData.getData().get(currentImage).getTitle();
        final String type = teasersData.getData().get(currentImage).getTarget().getType();
        final String url = teasersData.getData().get(currentImage).getTarget().getUrl();
        final String tmprefType = teasersData.getData().get(currentImage).getTarget().getRefType();
        final String tmpid = teasersData.getData().get(currentImage).getTarget().getRefId();
        String tmpCategory = teasersData.getData().get(currentImage).getCategory();
        String posterURL = teasersData.getData().get(currentImage).getImageBigUrl();

        if (type.equalsIgnoreCase("external"))
        { // Open the browser
            // An external target is handed to the system with ACTION_VIEW, which lets a browser or
            // other app that handles the URL open it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            cntx.startActivity(browserIntent);
        }
        else if (type.equalsIgnoreCase("webview"))
        { // open a web view
            Intent i = new Intent(cntx, WebViewActivity.class);
            i.putExtra("webViewUrl", url);
            i.putExtra("webViewTitle", title);
            cntx.startActivity(i);
        }
        else if (tmpCategory.equalsIgnoreCase("movie"))
        {

            // The detail fragments are added through this activity's fragment manager and
            // container, so the teaser must live inside a VydaActivity for movie items.
            final VydaActivity activity = (VydaActivity)cntx;
            if (tmprefType.equalsIgnoreCase("event"))
                MovieDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer(), tmpid, posterURL, title, 0);
            if (tmprefType.equalsIgnoreCase("place"))
                CinemaDetailsFragment.addDetailFragment(activity.getSupportFragmentManager(), activity.getFragmentContainer(), tmpid);
        }
        else
            Toast.makeText(cntx, "Can't run " + type + " " + tmpCategory + " " + tmpid, Toast.LENGTH_SHORT).show();

    }

    /**
     * Turns flings and confirmed single taps on the teaser image into navigation and opening.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
        {
            // A leftward fling (start X more than 120 pixels right of the end, horizontal speed
            // over 200) goes to the next item with wrap; a rightward one goes to the previous
            // item.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
            {
                timer.cancel();
                if (currentImage == teasersData.getData().size() - 1)
                    currentImage = 0;
                else
                    currentImage++;
            }

            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
            {
                timer.cancel();
                // Going back from the first item wraps to the last: with 4 items, 0 becomes 3.
                if (currentImage == 0)
                    currentImage = teasersData.getData().size() - 1;
                else
                    currentImage--;
            }

            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f); // fade
                                                                    // out
                                                                    // animation
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(final Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(final Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(final Animation animation)
                {
                    // loadTeaserData sets the new text and restarts the cancelled timer once the
                    // image loads, which resumes the automatic cycle; updateDots follows so the
                    // dots match the new index.
                    AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f); // fade
                                                                            // in
                                                                            // animation
                    loadTeaserData();
                    updateDots();
                    anim.setDuration(500);
                    teaserImage.startAnimation(anim);
                    teaserTitle.startAnimation(anim);
                    teaserSubtitle.startAnimation(anim);

                }
            });
            teaserImage.startAnimation(anim); // fade out animations
            teaserTitle.startAnimation(anim);
            teaserSubtitle.startAnimation(anim);

            // The result of onFling is ignored here, because the touch listener always returns
            // true itself.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e)
        {
            // Runs on a confirmed single tap, so a tap that becomes a double tap or a fling does
            // not open the teaser.
            openTeaser();
            return false;
        }
    }
}
