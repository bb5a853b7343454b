package com.brarara.bigeyes.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapScaler {
	public BitmapScaler() {
	}

	private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
		Bitmap.Config config = bitmap.getConfig();
		return config == null ? Bitmap.Config.ARGB_8888 : config;
	}

	public static Bitmap scale(Bitmap bitmap, float factor, boolean recycleSource) {
		int scaledWidth = Math.round((float) bitmap.getWidth() * factor);
		int scaledHeight = Math.round((float) bitmap.getHeight() * factor);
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
			Paint paint = new Paint(6);
			try {
				canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
				if (recycleSource)
					bitmap.recycle();
				bitmap = scaled;

			} catch (IllegalArgumentException e) {
				bitmap = scaled;

			}

		}
		return bitmap;
	}

}
