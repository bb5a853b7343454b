/*
 * Wraps an EnlargeView in a FrameLayout so the image starts centred and fitted to the screen. The
 * constructor reads the screen size from the Activity window and passes the screen and bitmap
 * sizes to the view. It then sizes the view's layout to the largest aspect-preserving box that
 * fits both the screen and the image's own pixel size.
 */
package com.brarara.decorate.enlarge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

public class EnlargeContainer extends FrameLayout {

	private EnlargeView view;

	private int imageWidth;
	private int imageHeight;

	private int screenWidth;
	private int screenHeight;

	public EnlargeContainer(Context context, Bitmap imageBitmap) {
		super(context);
		// The context must be an Activity, because any other Context fails this cast.
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		view = new EnlargeView(context, screenWidth, screenHeight);
		view.setImageBitmap(imageBitmap);

		imageWidth = imageBitmap.getWidth();
		imageHeight = imageBitmap.getHeight();
		view.setImageSize(imageWidth, imageHeight);

		// Example: a 2000x1000 image on a 1000x1600 screen starts here as 1000x1000. Its width
		// ratio of 0.5 is tighter than the height ratio of 1.0, so the height becomes 500.
		int finalWidth = imageWidth > screenWidth ? screenWidth : imageWidth;
		int finalHeight = imageHeight > screenHeight ? screenHeight
				: imageHeight;
		// 按更紧的一边缩放，保持图片比例
		if (finalWidth * 1.0f / imageWidth <= finalHeight * 1.0f / imageHeight) {
			finalHeight = (int) (imageHeight * (finalWidth * 1.0f / imageWidth));// 缩放比例
		} else {
			finalWidth = (int) (imageWidth * (finalHeight * 1.0f / imageHeight));// 缩放比例
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(finalWidth,
				finalHeight, Gravity.CENTER);
		view.setLayoutParams(lp);
		addView(view);
	}

	public EnlargeView getView() {
		return view;
	}

}
