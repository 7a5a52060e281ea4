/*
 * Turns a bitmap into a dimmed, blurred background off the UI thread. doInBackground hands the
 * first bitmap to prepareBg, which blurs a copy, shrinks it to a sixth of the display and clips it
 * through getRoundedTopCornerBitmap. onPostExecute then sets the result as background of the
 * LinearLayout, held only weakly, if that view still exists and the context activity is not
 * finishing.
 */
package com.melravik.client.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.melravik.client.activity.SatteliteMainActivity_v4;
import com.melravik.client.utils.Functions;

import java.lang.ref.WeakReference;

public class ImageViewBlurAsync extends AsyncTask<Bitmap, Void, Bitmap> {

    final Context cntx;
    private final WeakReference<LinearLayout> imageViewReference;

    public ImageViewBlurAsync(LinearLayout imageView, Context context) {
        this.cntx = context;
        // Use a WeakReference to ensure the view can be garbage collected
        imageViewReference = new WeakReference<LinearLayout>(imageView);
    }

    /**
     * Draws a mask of a rounded rectangle plus a plain strip over the bottom tenth, squaring off
     * the bottom corners, then paints the bitmap with SRC_IN so only masked pixels remain; for
     * height 320 the strip starts at (320 / 10) * 9 = 288.
     */
    public static Bitmap getRoundedTopCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0x00000000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap
                .getHeight());
        final Rect bottomRect = new Rect(0, (bitmap.getHeight() / 10)*9, bitmap
                .getWidth(), bitmap.getHeight());

        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        final RectF bottomRectF = new RectF(bottomRect);
        canvas.drawRect(bottomRectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(color);

        // The paint's alpha scales the drawn bitmap: 75 of 255 keeps about 29% opacity above API
        // 17, 55 about 22% otherwise.
        if (Build.VERSION.SDK_INT > 17) {
            paint.setAlpha(75);
        } else {
            paint.setAlpha(55);
        }
        canvas.drawBitmap(bitmap, rect, rect, paint);


        return output;
    }


    @Override
    // Blur and scale the image in background.
    protected Bitmap doInBackground(Bitmap... params) {
        return prepareBg(params[0]);
    }

    // Once complete, see if the view is still around and set bitmap as its background.
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        try {
            // The cast fails unless cntx is a SatteliteMainActivity_v4; that and any other
            // exception are swallowed, leaving the background unchanged, as a null bitmap does.
            if (!(imageViewReference == null || bitmap == null || ((SatteliteMainActivity_v4) cntx).isFinishing())) {
                final LinearLayout imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        } catch (ClassCastException ignored){
        } catch (Exception e){
        }

    }

    private Bitmap prepareBg(Bitmap bmp) {
        if(bmp != null){
            Bitmap b2 = null;
            // Blurring works on a mutable ARGB_8888 copy, not on the caller's bitmap.
            b2 = bmp.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap bgToCrop = Functions.blurRenderScript(cntx, b2);
            DisplayMetrics dm = cntx.getResources().getDisplayMetrics();
            int width = dm.widthPixels / 6;
            int height = dm.heightPixels/6;
            // Scaled to a sixth of the display without filtering, e.g. 1080 x 1920 gives 180 x
            // 320.
            Bitmap bgScaled = Bitmap.createScaledBitmap(bgToCrop, width, height, false);
            bgScaled = getRoundedTopCornerBitmap(bgScaled, getDP(1));
            return bgScaled;
        }
        else return null;
    }

    /**
     *
     * @param value 1 = 1dp
     * @return  size in pixels
     */
    private int getDP(float value){
        DisplayMetrics dm = cntx.getResources().getDisplayMetrics();
        float px = value * dm.density;
        // Adding 0.5 before the int cast rounds: density 2.75 gives 3.25, so 3 px.
        int pxRounded = (int) (px + 0.5f);
        return pxRounded;
    }
}
