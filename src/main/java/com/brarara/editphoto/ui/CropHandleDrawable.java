/*
 * Draws a crop frame over its bounds: a 2 px white outline plus a filled white square inside each
 * corner. The handle size it reports is 24 dp, and alpha and color filter go to both paints.
 */
package com.brarara.editphoto.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 裁剪框：边框和四个角上的拖动把手
 */
public class CropHandleDrawable extends Drawable {
	private final Paint framePaint = new Paint();
	private final Paint handlePaint = new Paint();
	private final int handleSize;

	public CropHandleDrawable(Context context) {
		// Converts 24 dp to pixels, rounding to the nearest. At density 2.0, 24 * 2 + 0.5 = 48.5
		// truncates to 48.
		handleSize = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(Color.WHITE);
		handlePaint.setStyle(Paint.Style.FILL);
		handlePaint.setColor(Color.WHITE);
	}

	public int getHandleWidth() {
		return handleSize;
	}

	public int getHandleHeight() {
		return handleSize;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		canvas.drawRect(r, framePaint);
		// Each corner square is a third of the handle size by integer division, for example 48 / 3
		// = 16 px, and is drawn inside the bounds.
		int s = handleSize / 3;
		canvas.drawRect(r.left, r.top, r.left + s, r.top + s, handlePaint);
		canvas.drawRect(r.right - s, r.top, r.right, r.top + s, handlePaint);
		canvas.drawRect(r.left, r.bottom - s, r.left + s, r.bottom, handlePaint);
		canvas.drawRect(r.right - s, r.bottom - s, r.right, r.bottom, handlePaint);
	}

	@Override
	public void setAlpha(int alpha) {
		framePaint.setAlpha(alpha);
		handlePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		framePaint.setColorFilter(cf);
		handlePaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because alpha can be lowered and the inside of the frame is not
		// filled.
		return PixelFormat.TRANSLUCENT;
	}
}
