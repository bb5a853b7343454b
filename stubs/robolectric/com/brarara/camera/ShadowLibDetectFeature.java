/*
 * Stand-in for the native library DetectFeature (a device library that can't be had here),
 * registered as a Robolectric shadow of LibDetectFeature for the three natives BigEyes calls.
 */
package com.brarara.camera;

import android.graphics.Bitmap;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LibDetectFeature.class, isInAndroidSdk = false)
public class ShadowLibDetectFeature {

	@Implementation
	protected static void __staticInitializer__() {
	}

	/** the cascade files' folder: 1 when it is there */
	@Implementation
	protected static int InitCascadeFile(String sDetPath) {
		return new File(sDetPath).isDirectory() ? 1 : 0;
	}

	/** automatic detection: this stand-in finds no face */
	@Implementation
	protected static int GetFaceData(Bitmap bitmapImage, int[] iResult) {
		return 0;
	}

	/**
	 * One face from the two eye points {x1, y1, x2, y2} in photo pixels, by face proportions
	 * (eye distance d): face 2d wide and 2.6d high, mouth 1.1d below the eyes. 0 when an eye is off the photo.
	 */
	@Implementation
	protected static int ManualGetTopicFacePos(Bitmap bImage, int[] result, int[] eyes) {
		for (int i = 0; i < 4; i += 2) {
			if (eyes[i] < 0 || eyes[i + 1] < 0 || eyes[i] >= bImage.getWidth() || eyes[i + 1] >= bImage.getHeight()) {
				return 0;
			}
		}
		int left = eyes[0] <= eyes[2] ? 0 : 2;
		int right = 2 - left;
		int lx = eyes[left], ly = eyes[left + 1], rx = eyes[right], ry = eyes[right + 1];
		double d = Math.max(1, Math.hypot(rx - lx, ry - ly));
		int cx = (lx + rx) / 2, cy = (ly + ry) / 2;
		int mouthY = (int) (cy + 1.1 * d);
		int[] face = { (int) (cx - d), (int) (cy - 1.0 * d), (int) (2 * d), (int) (2.6 * d),
				lx, ly, rx, ry,
				(int) (cx - 0.4 * d), mouthY, cx, (int) (mouthY - 0.15 * d),
				(int) (cx + 0.4 * d), mouthY, cx, (int) (mouthY + 0.15 * d) };
		System.arraycopy(face, 0, result, 0, 16);
		return 1;
	}
}
