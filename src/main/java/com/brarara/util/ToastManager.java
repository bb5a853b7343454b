/*
 * Keeps one lazily created shared instance and cancels its last Toast before showing each new one,
 * so only the latest message stays on screen.
 */
package com.brarara.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一时间只显示一个提示，新的提示替换旧的
 */
public class ToastManager {
	private static ToastManager instance;
	private Toast toast;

	public static synchronized ToastManager getInstance() {
		if (instance == null) {
			instance = new ToastManager();
		}
		return instance;
	}

	/** duration 为毫秒，超过 2 秒用长提示 */
	public void showToast(String text, int duration, Context context) {
		if (toast != null) {
			toast.cancel();
		}
		// Exactly 2000 ms still gives LENGTH_SHORT; only 2001 ms and up give LENGTH_LONG.
		toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}
}
