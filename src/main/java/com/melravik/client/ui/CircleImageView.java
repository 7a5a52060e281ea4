/*
 * Draws the view's drawable as a disc. onDraw turns the drawable into a bitmap once and wraps it
 * in a clamping BitmapShader. It then scales that shader so the bitmap covers the inner circle and
 * strokes a ring around it. The shader and bitmap are cached in shaderDrawable and bitmap. They
 * are rebuilt only when the drawable object or its bitmap changes, or after a resize clears the
 * cache. The ring is white by default, and its 2dp width is converted to pixels through
 * Functions.pxFromDp.
 */
package com.melravik.client.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melravik.client.utils.Functions;

/**
 * ImageView that draws its image centre-cropped into a circle inside a ring. Any drawable works
 * (UIL bitmaps, setImageBitmap, setImageDrawable, setImageResource); one that is not a bitmap is
 * first rendered into one.
 */
public class CircleImageView extends ImageView {

    private static final float BORDER_WIDTH_DP = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every draw, so onDraw allocates no matrix.
     */
    private final Matrix shaderMatrix = new Matrix();

    /** The drawable the shader was made from; a different one, or a new bitmap in it, rebuilds it. */
    private Drawable shaderDrawable;
    /**
     * The bitmap behind the current shader: the drawable's own one for a BitmapDrawable, otherwise
     * a rendered copy; null if rendering ran out of memory.
     */
    private Bitmap bitmap;

    public CircleImageView(Context context) {
        super(context);
        init(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(Functions.pxFromDp(context, BORDER_WIDTH_DP));
    }

    public void setBorderColor(int color) {
        // Invalidates only on a real change of colour, so repeated calls with the same colour
        // cause no redraw.
        if (borderPaint.getColor() != color) {
            borderPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Drawables without their own size are rendered at the view size.
        shaderDrawable = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, or no room inside the padding, nothing is drawn, not even the ring.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // The second test catches a BitmapDrawable whose bitmap was replaced while the drawable
        // object stayed the same.
        if (drawable != shaderDrawable
                || (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != bitmap)) {
            shaderDrawable = drawable;
            bitmap = toBitmap(drawable, width, height);
            bitmapPaint.setShader(bitmap == null ? null
                    : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Rendering failed for lack of memory, so the view stays blank.
        if (bitmap == null) {
            return;
        }

        float borderWidth = borderPaint.getStrokeWidth();
        float radius = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // The image sits inside the ring. Example: a 100x80 content area with a 4px ring gives
        // radius 40 and imageRadius 36.
        float imageRadius = radius - borderWidth;

        // Centre crop of the bitmap onto the inner circle.
        float scale = Math.max(2 * imageRadius / bitmap.getWidth(), 2 * imageRadius / bitmap.getHeight());
        // The larger of the two ratios makes the bitmap cover the circle. Example: a 200x100
        // bitmap with imageRadius 36 gives scale max(0.36, 0.72) = 0.72, so the bitmap becomes
        // 144x72 and its sides reach past the 72px circle.
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the circle, so equal amounts are cropped from opposite
        // sides.
        shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
        // getShader is not null here, because bitmap and the shader are set together and bitmap
        // was checked just above.
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);

        canvas.drawCircle(centerX, centerY, imageRadius, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so a path radius of radius minus half the width
            // keeps the whole ring inside radius.
            canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as colours, are rendered at the content size
        // passed in.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        try {
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Saves the drawable's bounds and puts them back after drawing, so the ImageView's own
            // layout of the drawable is unchanged.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            drawable.setBounds(bounds);
            return result;
        } catch (OutOfMemoryError e) {
            // A null result tells onDraw to draw nothing.
            return null;
        }
    }
}
