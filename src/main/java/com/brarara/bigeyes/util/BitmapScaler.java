/*
 * Resizes bitmaps, either by a uniform factor drawn through a filtered canvas or to a target box
 * through a scaling matrix, and converts dp to pixels.
 */
package com.brarara.bigeyes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapScaler {
	public BitmapScaler() {
	}

	private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
		Bitmap.Config config = bitmap.getConfig();
		// Bitmaps with no known config are redrawn as ARGB_8888.
		return config == null ? Bitmap.Config.ARGB_8888 : config;
	}

	public static Bitmap scale(Bitmap bitmap, float factor, boolean recycleSource) {
		// Sizes are rounded, so a 101x51 bitmap at factor 0.5 becomes 51x26. When rounding gives
		// back the original size, the input is returned unchanged and is not recycled.
		int scaledWidth = Math.round(bitmap.getWidth() * factor);
		int scaledHeight = Math.round(bitmap.getHeight() * factor);
		boolean sameSize;
		if (scaledWidth == bitmap.getWidth() && scaledHeight == bitmap.getHeight())
			sameSize = true;
		else
			sameSize = false;
		if (!sameSize) {
			Bitmap scaled = Bitmap.createBitmap(scaledWidth, scaledHeight,
					getConfigOrDefault(bitmap));
			Canvas canvas = new Canvas(scaled);
			canvas.scale(factor, factor);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			try {
				canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
				if (recycleSource)
					bitmap.recycle();
				bitmap = scaled;

			} catch (IllegalArgumentException e) {
				// If drawing throws, the new bitmap is returned anyway and the source is not
				// recycled.
				bitmap = scaled;

			}

		}
		return bitmap;
	}

	// mode 1 keeps the aspect ratio inside width x height, any other mode stretches to it
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height, int mode) {
		float scaleX = (float) width / bitmap.getWidth();
		float scaleY = (float) height / bitmap.getHeight();
		if (mode == 1) {
			// A 400x200 bitmap into a 100x100 box gives factors 0.25 and 0.5. Mode 1 uses 0.25 for
			// both, which gives 100x50.
			scaleX = scaleY = Math.min(scaleX, scaleY);
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel; 10 dp at density 2.625 is 26.25,
		// which becomes 26.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
