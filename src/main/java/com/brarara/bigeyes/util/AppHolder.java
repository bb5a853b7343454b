/*
 * Builds file locations under StoragePaths.rootDir for the crop cache and for saved pictures,
 * creating the folders on the way. It also asks the media scanner to index a finished image.
 */
package com.brarara.bigeyes.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 裁剪缓存与成品图片的存放位置
 */
public class AppHolder {
	public static final int IMAGE_TYPE = 1;

	/** 裁剪后的临时图片 */
	public static File getCropFile() {
		File dir = new File(StoragePaths.rootDir, "cache");
		dir.mkdirs();
		return new File(dir, "crop.jpg");
	}

	/** 成品图片的保存路径，dir 或 name 为空时用默认值 */
	public static File buildSavePath(String dir, String name) {
		File saveDir = new File(dir == null ? StoragePaths.rootDir : dir);
		saveDir.mkdirs();
		if (name == null) {
			// A null name becomes a timestamp name, bigeyes_<current millis>.jpg, so saves made in
			// different milliseconds get different files.
			name = "bigeyes_" + System.currentTimeMillis() + ".jpg";
		}
		return new File(saveDir, name);
	}

	/** 让相册收录图片，并返回它的 Uri */
	public static Uri getImageUri(Context context, String mimeType, File file, int type) {
		// Only files of IMAGE_TYPE that exist are scanned; every other case returns null. scanFile
		// runs asynchronously with no callback, so the Uri comes back before indexing completes.
		if (type != IMAGE_TYPE || !file.exists()) {
			return null;
		}
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() },
				new String[] { mimeType == null ? "image/jpeg" : mimeType }, null);
		return Uri.fromFile(file);
	}
}
