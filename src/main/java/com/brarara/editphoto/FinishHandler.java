/*
 * Closes the activity when a message whose what is 1 arrives; other codes are ignored.
 */
package com.brarara.editphoto;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler {
	final EditPhotoActivity activity;

	FinishHandler(EditPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.finish();
			break;
		}
	}
}
