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
								orientation = 1;
								break;
							case 90:
								orientation = 6;
								break;
							case 180:
								orientation = 3;
								break;
							case 270:
								orientation = 8;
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
			String s = uri.getPath();
			orientation = getExifOrientationFromPath(s);

		}
		return orientation;
	}

	public static int getExifOrientationFromPath(String s) {
		int i = -1;
		try {
			ExifInterface exifInterface = new ExifInterface(s);
			i = exifInterface.getAttributeInt("Orientation",
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();

		}
		return i;

	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		if (orientation != ExifInterface.ORIENTATION_NORMAL) {
			Matrix matrix = new Matrix();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (orientation == 6 || orientation == 8 || orientation == 5 || orientation == 7) {
				int tmp = width;
				width = height;
				height = tmp;

			}
			switch (orientation) {
			case 2:
				matrix.preScale(-1F, 1.0F);
				break;
			case 3:
				matrix.setRotate(180F, (float) width / 2.0F, (float) height / 2.0F);
				break;
			case 4:
				matrix.preScale(1.0F, -1F);
				break;
			case 5:
				matrix.setRotate(90F, (float) width / 2.0F, (float) height / 2.0F);
				matrix.preScale(1.0F, -1F);
				break;
			case 6:
				matrix.setRotate(90F, (float) width / 2.0F, (float) height / 2.0F);
				break;
			case 7:
				matrix.setRotate(270F, (float) width / 2.0F, (float) height / 2.0F);
				matrix.preScale(1.0F, -1F);

				break;

			case 8:
				matrix.setRotate(270F, (float) width / 2.0F, (float) height / 2.0F);
				break;

			case 1:

			default:
				return bitmap;

			}

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;

	}
}
