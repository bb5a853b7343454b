package com.brarara.bigeyes.share;

import android.os.Handler;
import android.os.Message;

import com.brarara.util.ToastManager;

class ShareHandler extends Handler {
	final ShareActivity activity;

	ShareHandler(ShareActivity acti) {
		activity = acti;
	}

	public void handleMessage(Message paramMessage) {
		String str1 = paramMessage.getData().getString("result");
		switch (paramMessage.getData().getInt("type")) {
		case 3:
			if (paramMessage.what == -1)
				ToastManager.getInstance().showToast(str1, 3000,
						activity.getBaseContext());
			break;
		}
	}
}
