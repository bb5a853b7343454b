/*
 * Works out how a photo must be turned to stand upright and applies that turn to a bitmap. File
 * uris are read by EXIF tag from their path. Email attachment uris are read from a temporary copy
 * made by ImageFiles. Other uris use the media store rotation column. Every result feeds
 * rotateBitmap.
 */
package com.brarara.bigeyes.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;

public class ExifUtils {
	private static int defaultOrientation = ExifInterface.ORIENTATION_NORMAL;

	private static float cornerRadius = 14.0F;
	private static float borderWidth = 14.0F;
	private static int thumbnailSize = 8;

	public ExifUtils() {
	}

	public static int getExifOrientation(Context context, Uri uri) {
		// Stays ORIENTATION_NORMAL only when the query returns a null cursor. An empty cursor or
		// an unknown degree value gives -1, and a query error gives 0; rotateBitmap leaves the
		// bitmap unturned for both.
		int orientation = defaultOrientation;
		Cursor cursor = null;
		if (!"file".equals(uri.getScheme())) {
			if (uri.toString().contains(
					"content://com.android.email.attachmentprovider")) {
				orientation = ImageFiles.readExifOrientationFromUri(context, uri);
			} else {
				String[] pro = { "orientation" };

				try {
					cursor = context.getContentResolver().query(uri, pro, null,
							null, null);
					if (cursor != null)
						if (cursor.moveToNext()) {
							int degrees = cursor.getInt(0);
							
							// map the media store rotation to an EXIF orientation value
							switch (degrees) {
							case 0:
								orientation = ExifInterface.ORIENTATION_NORMAL;
								break;
							case 90:
								orientation = ExifInterface.ORIENTATION_ROTATE_90;
								break;
							case 180:
								orientation = ExifInterface.ORIENTATION_ROTATE_180;
								break;
							case 270:
								orientation = ExifInterface.ORIENTATION_ROTATE_270;
								break;
							default:
								orientation = -1;
								break;
							}
						} else {
							orientation = -1;
						}
				} catch (Exception exception) {
					orientation = 0;
				} finally {
					BitmapLoader.closeCursor(cursor);

				}
			}
		}else {
			String path = uri.getPath();
			orientation = getExifOrientationFromPath(path);

		}
		return orientation;
	}

	public static int getExifOrientationFromPath(String path) {
		// Returns -1 when the file cannot be read, and ORIENTATION_NORMAL when the tag is absent.
		int orientation = -1;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();

		}
		return orientation;

	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		if (orientation != ExifInterface.ORIENTATION_NORMAL) {
			Matrix matrix = new Matrix();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// For the four orientations that swap the axes, width and height are swapped before
			// the rotation pivot is computed.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270
					|| orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
				int tmp = width;
				width = height;
				height = tmp;

			}
			switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.preScale(-1F, 1.0F);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180F, width / 2.0F, height / 2.0F);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.preScale(1.0F, -1F);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setRotate(90F, width / 2.0F, height / 2.0F);
				// setRotate replaces the matrix, and preScale applies the flip before the turn, so
				// this case is a vertical flip followed by a 90 degree turn.
				matrix.preScale(1.0F, -1F);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90F, width / 2.0F, height / 2.0F);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setRotate(270F, width / 2.0F, height / 2.0F);
				matrix.preScale(1.0F, -1F);

				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(270F, width / 2.0F, height / 2.0F);
				break;

			// This case and any unknown value, such as -1 or 0, return the bitmap unchanged.
			case ExifInterface.ORIENTATION_NORMAL:

			default:
				return bitmap;

			}

			// Makes a filtered copy; the input bitmap is not recycled here.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;

	}
}
