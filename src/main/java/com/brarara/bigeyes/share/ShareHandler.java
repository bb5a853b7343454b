/*
 * Shows a message's "result" text as a toast, passing 3000 as the duration, but only when the
 * message's type is 3 and its what is -1; every other message is ignored.
 */
package com.brarara.bigeyes.share;

import android.os.Handler;
import android.os.Message;

import com.brarara.util.ToastManager;

class ShareHandler extends Handler {
	final ShareActivity activity;

	ShareHandler(ShareActivity shareActivity) {
		activity = shareActivity;
	}

	public void handleMessage(Message msg) {
		String result = msg.getData().getString("result");
		switch (msg.getData().getInt("type")) {
		case 3:
			if (msg.what == -1)
				ToastManager.getInstance().showToast(result, 3000,
						activity.getBaseContext());
			break;
		}
	}
}
