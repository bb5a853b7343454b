/*
 * Shows the "result" string from a message's data through ToastManager with duration 3000, only
 * when the data's type is 3 and msg.what is -1; other messages are ignored.
 */
package com.brarara.bigeyes;

import android.os.Handler;
import android.os.Message;

import com.brarara.util.ToastManager;

class ShareHandler extends Handler {
	final ShareBigEyeActivity activity;

	ShareHandler(ShareBigEyeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String s = msg.getData().getString("result");
		switch (msg.getData().getInt("type")) {
		case 3:
			if (msg.what == -1) {
				ToastManager.getInstance().showToast(s,
						3000, activity.getApplicationContext());
			}
			break;
		}
	}
}
