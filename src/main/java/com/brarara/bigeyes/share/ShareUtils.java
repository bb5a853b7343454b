/*
 * Static helpers for the share screen: decoding a picture file at half resolution, writing a
 * bitmap as a PNG under StoragePaths.pluginsDir, and checking whether a package is installed. I/O
 * failures are printed or swallowed rather than thrown, so callers get null, a missing or partial
 * file, or false.
 */
package com.brarara.bigeyes.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarara.bigeyes.util.StoragePaths;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils {

	public static Bitmap loadBitmap(String path) {
		Bitmap decodedBitmap = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inDither = false;
		op.inPurgeable = true;
		// A sample size of 2 halves each side, so a 4000x3000 file decodes to 2000x1500. RGB_565
		// stores 2 bytes per pixel and no alpha.
		op.inSampleSize = 2;
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		File source = new File(path);
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(source);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		if (fileInputStream != null) {
			try {
				// Decodes through the stream's descriptor, and the finally block closes the stream
				// whether or not decoding worked.
				FileDescriptor fileDescriptor = fileInputStream.getFD();
				decodedBitmap = BitmapFactory.decodeFileDescriptor(
						fileDescriptor, null, op);
			}catch (IOException ie1) {
				ie1.printStackTrace();
			} finally {
				try {
					if (fileInputStream != null) {
						fileInputStream.close();
					}
				} catch (IOException ie2) {
					ie2.printStackTrace();
				}
			}
		}
		return decodedBitmap;
	}
	
	/** 保存分享图片 */
	public static void saveShareImage(Bitmap bitmap) {
		File directory = new File(StoragePaths.pluginsDir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		File iconFile = new File(StoragePaths.pluginsDir
				+ "/shareic.png");
		try {
			// A createNewFile failure is ignored, since the FileOutputStream below creates or
			// truncates the file anyway.
			iconFile.createNewFile();
		} catch (IOException e1) {
		}
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(iconFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality value has no effect. The file at pluginsDir/shareic.png
		// is the path ShareActivity later uses as picPath.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

		try {
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static String hexDigits = "0123456789ABCDEF";

	public static boolean isAppInstalled(Context context, String packagename) {
		if (packagename == null || "".equals(packagename))
			return false;
		ApplicationInfo info = null;
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
			// data. A NameNotFoundException leaves info null, which gives false.
			info = context.getPackageManager().getApplicationInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info == null)
			return false;
		return true;
	}
}
