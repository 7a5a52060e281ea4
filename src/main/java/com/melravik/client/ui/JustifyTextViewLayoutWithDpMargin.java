/*
 * Draws the text itself, justified word by word, when it is set through setText(text, true);
 * otherwise the normal TextView drawing runs. onDraw splits the text into newline and text blocks.
 * For each block, TextJustifyUtils_v4.createWrappedLine returns the part that fits between the
 * paddings, and the leftover space is spread over the gaps between its words. The rest of the
 * block is then processed again as the next line. The per-line fields are working state shared
 * with hasMoreText, so that method only gives a meaningful answer during a draw.
 */
package com.melravik.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melravik.client.utils.Functions;
import com.melravik.client.utils.TextJustifyUtils_v4;

public class JustifyTextViewLayoutWithDpMargin extends TextView {
	
	private Paint paint;
	private float spaceOffset = 0;
	private float horizontalOffset = 0;
	private float verticalOffset = 0;
	private float horizontalFontOffset = 0;
	private float dirtyRegionWidth = 0;
	
	private boolean wrapEnabled = false;
	
	private Paint.Align _align = Paint.Align.LEFT;
		
	private String[] blocks;
	private String block;
	private String wrappedLine;
	private Object[] wrappedObj;
	private Context context;
	
	private Bitmap cache = null;
	private boolean cacheEnabled = false;
	
	private float wrappedEdgeSpace;
	private String[] lineAsWords;
	private float strecthOffset;

	int bottom = 0;
	int top;
	int left;
	int right;

	public JustifyTextViewLayoutWithDpMargin(Context context) {
		super(context);
		paint = new Paint();
		this.context = context;
		// Passing 5dp here goes through the overridden setPadding, which adds another 5dp, so each
		// side starts with 10dp.
		setPadding((int)Functions.pxFromDp(context, 5), 0, (int)Functions.pxFromDp(context, 5), 0);
	}
	
	public JustifyTextViewLayoutWithDpMargin(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		this.context = context;
		setPadding((int)Functions.pxFromDp(context, 5), 0, (int)Functions.pxFromDp(context, 5), 0);
	}
	
	public JustifyTextViewLayoutWithDpMargin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		this.context = context;
		setPadding((int)Functions.pxFromDp(context, 5), 0, (int)Functions.pxFromDp(context, 5), 0);
	}
	
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Every call adds 5dp to the requested left and right padding, so callers set padding on
		// top of a fixed inner margin; top and bottom pass through unchanged.
		super.setPadding((int)Functions.pxFromDp(context, 5) + left, top, (int)Functions.pxFromDp(context, 5) + right, bottom);
	}
	
	@Override
	public void setDrawingCacheEnabled(boolean enabled) {
		// Only records the flag for onDraw; super is not called, so the platform drawing cache is
		// not switched on.
		cacheEnabled = enabled;
	}
	
	
	public void setText(String text, boolean wrap){
		wrapEnabled = wrap;
		super.setText(text);
	}
	
	public void setTextAlign(Paint.Align align){
		_align = align;
	}
	
	/**
	 * True when text remains after the current wrapped line: either non-blank characters left in
	 * the current block or a non-blank later block. Reads block, wrappedLine and blocks, so it
	 * must run inside onDraw after wrappedLine is set.
	 */
	private boolean hasMoreText(int i) {
		if (block.substring(wrappedLine.length()).trim().length() > 0)
			return true;
		for (int k = i + 1; k < blocks.length; k++) {
			if (blocks[k].trim().length() > 0)
				return true;
		}
		return false;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		if(!wrapEnabled) {
			super.onDraw(canvas);
		} else {
			Canvas _canvas = canvas;
			if(cacheEnabled) {
				// Once a bitmap exists it is copied as-is and the whole layout below is skipped.
				if(cache != null) {
					canvas.drawBitmap(cache, 0, 0, paint);
					return;
				}
			
				cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
				_canvas = new Canvas(cache);
			}
		
			paint.setColor(getCurrentTextColor());
			paint.setTypeface(getTypeface());
			paint.setTextSize(getTextSize());
			paint.setTextAlign(_align);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			
			// Width available to one line, between the left and right padding.
			dirtyRegionWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			
			int maxNumberOfLines;
			
			// getMaxLines needs API 16, so older devices draw without a line limit.
			if(Build.VERSION.SDK_INT >= 16)
				maxNumberOfLines = getMaxLines();
			else
				maxNumberOfLines = Integer.MAX_VALUE;
			
			int currentLineIndex = 1;	
				
			// split into text blocks, keeping each line break as its own block
			blocks = getText().toString().split("((?<=\n)|(?=\n))");
			
			// The first baseline sits one line height, less half a pixel, down; the same step is
			// added for each newline block and each wrapped line.
			verticalOffset = horizontalFontOffset = getLineHeight() - 0.5f;
		
			spaceOffset = paint.measureText(" ");
		
			// Stops when the blocks run out or the line limit is passed; i is stepped back at the
			// end of the body to revisit a block's remainder.
			for (int i = 0; i < blocks.length && currentLineIndex <= maxNumberOfLines; i++) {
				block = blocks[i];
				horizontalOffset = 0;
				
				if(block.length() == 0)
					continue;
				
				if (block.equals("\n")) {
					verticalOffset += horizontalFontOffset;
					continue;
				} else {
					
					block = block.trim();
					
					if (block.length() == 0)
						continue;
				}
				
				wrappedObj = TextJustifyUtils_v4.createWrappedLine(block, paint, spaceOffset, dirtyRegionWidth);
				wrappedLine = (String) wrappedObj[0];
				wrappedEdgeSpace = (Float) wrappedObj[1];
				
				lineAsWords = wrappedLine.split(" ");
				
				strecthOffset = 0;
				// Leftover width is shared equally among the gaps: with 12px left over and 4
				// words, each of the 3 gaps grows by 4px. A Float.MIN_VALUE result means no
				// stretching.
				if (wrappedEdgeSpace != Float.MIN_VALUE) {
					strecthOffset = (wrappedEdgeSpace / (lineAsWords.length - 1));
				}
				for (int j = 0; j < lineAsWords.length; j++) {
					String word = lineAsWords[j];
					
					// On the last allowed line, "..." replaces the final word when more text follows.
					if(currentLineIndex == maxNumberOfLines && j == lineAsWords.length - 1 && hasMoreText(i)) {
						_canvas.drawText("...", horizontalOffset, verticalOffset, paint);
					} else {
						if (j == 0) {
							// Right-aligned lines start at the right padding edge and the offset
							// moves leftward, so each later word is drawn to the left of the one
							// before.
							if(_align == Paint.Align.RIGHT) {
								_canvas.drawText(word, getWidth() - getPaddingRight(), verticalOffset, paint);
								horizontalOffset += getWidth() - getPaddingRight();
							} else {
								_canvas.drawText(word, getPaddingLeft(), verticalOffset, paint);
								horizontalOffset+=getPaddingLeft();
							}
						} else {
							_canvas.drawText(word, horizontalOffset, verticalOffset, paint);
						}
					}
				
					
					if (_align == Paint.Align.RIGHT) {
						horizontalOffset -= paint.measureText(word) + spaceOffset + strecthOffset;
					} else {
						horizontalOffset += (paint.measureText(word)) + spaceOffset + strecthOffset;
					}
				}
				
				currentLineIndex++;
				
				// keep the rest of the block and process it again as the next line
				if (blocks[i].length() > 0) {
					// Drop the drawn part. The next pass re-trims what is left and wraps it, and
					// the baseline moves down only when something remains.
					blocks[i] = blocks[i].substring(wrappedLine.length());
					verticalOffset += blocks[i].length() > 0 ? horizontalFontOffset : 0;
					i--;
				}
			}
			if(cacheEnabled)
				canvas.drawBitmap(cache, 0, 0, paint);
		}
	}
}
