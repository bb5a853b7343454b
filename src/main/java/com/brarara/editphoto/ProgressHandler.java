/*
 * Asks the activity to update its progress when a message whose what is 0 arrives; other codes are
 * ignored.
 */
package com.brarara.editphoto;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final EditPhotoActivity activity;

	ProgressHandler(EditPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.updateProgress();
			break;
		}
	}
}
