/*
 * Reports whether external storage is mounted, and isDataReady gives the same answer.
 */
package com.brarara.bigeyes.util;

import android.os.Environment;

/**
 * 检查存储卡是否可用
 */
public class DataChecker {

	public static boolean isStorageAvailable() {
		// Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isDataReady() {
		return isStorageAvailable();
	}
}
