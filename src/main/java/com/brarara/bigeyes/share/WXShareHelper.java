/*
 * Builds WeChat share requests for a web page or an image and hands them to the static wxApi
 * object, so createWxApi has to run first. shareImage reads the file's EXIF orientation; when that
 * is set, it decodes a downsampled copy from disk and rotates it, and otherwise it sends the
 * caller's bitmap. Both kinds of share stretch the chosen bitmap into a fixed-size JPEG thumbnail
 * through compressThumbnail. Each request gets a timestamp string, the message, and the caller's
 * mode unchanged.
 */
package com.brarara.bigeyes.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.openapi.n;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**微信分享工具类*/
public class WXShareHelper {

	private static e wxApi;

	public static int getExifOrientation(String path){
		ExifInterface exif;
		// -1 is returned only when the file's EXIF data can't be read; a file with no orientation
		// tag gives ORIENTATION_NORMAL.
		int orientation = -1;
		try {
			exif = new ExifInterface(path);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return orientation;
	}
	
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
		Matrix matrix = new Matrix();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// For the four cases that turn the image a quarter turn, w and h are swapped before they
		// are used as the rotation pivot.
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270
				|| orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
			h = bitmap.getWidth();
			w = bitmap.getHeight();
		}
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.preScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180, w / 2f, h / 2f);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.preScale(1, -1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE: // vertical flip + 90 rotation
			matrix.setRotate(90, w / 2f, h / 2f);
			matrix.preScale(1, -1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90, w / 2f, h / 2f);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE: // horizontal flip + 90 rotation
			matrix.setRotate(270, w / 2f, h / 2f);
			matrix.preScale(1, -1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(270, w / 2f, h / 2f);
			break;
		// NORMAL, UNDEFINED and -1 return the input object itself, without making a copy.
		default:
			return bitmap;
		}
		// The matrix is applied to the whole source, so a 4000x3000 bitmap with ROTATE_90 comes
		// out 3000x4000. The input bitmap is not recycled here.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	public static e createWxApi(Context context) {
		wxApi = n.a(context, "YOUR_WX_APP_ID", false);
		return wxApi;
	}
	/**分享网页*/
	public static void shareWebpage(String url, String title,
			String content, Bitmap bitmap, int width, int height, int mode) {
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;

		WXMediaMessage message = new WXMediaMessage(webpageObject);
		message.title = title;
		message.description = content;
		// Without a bitmap the message is built with no thumbnail.
		if (bitmap != null) {
			message.thumbData = compressThumbnail(bitmap, false, width, height);
		}

		j req = new j();
		req.a = String.valueOf(System.currentTimeMillis());
		req.b = message;
		req.c = mode;
		wxApi.a(req);
	}
	/**分享图片*/
	public static void shareImage(byte[] data, String path,
			String localPath, Bitmap bitmap, int width, int height, int mode) {
		WXImageObject imgObj = new WXImageObject();
		try {
			Bitmap scalebitmap = null;
			int orientation = getExifOrientation(path);
			// Only 0 (UNDEFINED) and -1 (unreadable) skip the re-decode. A file tagged NORMAL (1)
			// is still decoded again, and rotateBitmap then returns it unchanged.
			if (orientation != 0 && orientation != -1) {
				scalebitmap = rotateBitmap(decodeScaledBitmap(path), orientation);
				imgObj = new WXImageObject(scalebitmap);
			} else {
				imgObj = new WXImageObject(bitmap);
				scalebitmap = bitmap;
			}
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.thumbData = compressThumbnail(scalebitmap, false, width, height);
			j req = new j();
			req.a = (String.valueOf(System.currentTimeMillis()) + "img");
			req.b = msg;
			req.c = mode;
			wxApi.a(req);
			// The caller's bitmap is always recycled, so callers must not draw it afterwards. In
			// the else branch it is the same object as scalebitmap.
			bitmap.recycle();
			scalebitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**压缩图片到缩略图*/
	private static byte[] compressThumbnail(Bitmap origin, boolean recycle,
			int width, int height) {

		// The thumbnail is always exactly width x height, and the whole source is stretched into
		// it rather than cropped, so a 2000x1500 source drawn into 96x96 loses its aspect ratio.
		Bitmap croppedBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(croppedBitmap);

		int originWidth = origin.getWidth();
		int originHeight = origin.getHeight();
		
		while(true){// 将图片缩放绘制到新的Canvas
			canvas.drawBitmap(origin, new Rect(0, 0, originWidth, originHeight),
					new Rect(0, 0, width, height), null);
			if (recycle) {
				origin.recycle();
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// The JPEG bytes at quality 100 become the thumbnail data, and the working bitmap is
			// recycled once it has been compressed.
			croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			croppedBitmap.recycle();
			byte[] result = output.toByteArray();
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				originWidth = origin.getHeight();
				originHeight = origin.getHeight();
				continue;
			}
			return result;
		}
	}
	
	private static Bitmap decodeScaledBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass fills only outWidth and outHeight, without allocating any pixels.
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		
		// Picks a truncated integer sample size from the long side. A landscape image wider than
		// 720 is divided by 720, so 3000x2000 gives 4.16, which becomes 4. A portrait image taller
		// than 1280 is divided by 1280, so 1000x2500 gives 1.95, which becomes 1. Square images
		// always use 1.
		if (opts.outWidth > opts.outHeight && opts.outWidth > 720){
			float width = 720f;
			opts.inSampleSize = (int) (opts.outWidth / width);
		}else if(opts.outWidth < opts.outHeight && opts.outHeight > 1280){
			float height = 1280f;
			opts.inSampleSize = (int) (opts.outHeight / height);
		}else{
			opts.inSampleSize = 1;
		}
		opts.inSampleSize = opts.inSampleSize > 0 ? opts.inSampleSize : 1;
		return BitmapFactory.decodeFile(path, opts);
	}
}
