/*
 * A View that strokes one straight line between two points given to setPath, in a fixed color and
 * a width given in dp.
 */
package com.melravik.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.melravik.client.utils.Functions;

public class LineView_v4 extends View {

	private Paint paint;
	private Path path;
	private int width = 1;
	private float fromX;
	private float fromY;
	private float toX;
	private float toY;
	private final int color;
	private final Context context;

	public LineView_v4(Context context, int lineColor, int lineWidth) {
		super(context);
		
		color = lineColor;
		width = lineWidth;
		
		this.context = context;
	}

	/**
	 * Must be called before the first draw, because it creates the Paint and Path that onDraw
	 * uses.
	 */
	public void setPath(float fromX, float fromY, float toX, float toY) {
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
		paint = new Paint();
		path = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint.setStyle(Paint.Style.FILL);
		// Fills the whole canvas with transparent paint before the line is stroked.
		paint.setColor(Color.TRANSPARENT);
        canvas.drawPaint(paint);
                
		path.moveTo(fromX, fromY);
		path.lineTo(toX, toY);
		path.close();
		// The stored width is converted from dp to pixels and truncated to a whole pixel count.
		paint.setStrokeWidth((int)Functions.pxFromDp(context, width));
		paint.setPathEffect(null);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}
}
