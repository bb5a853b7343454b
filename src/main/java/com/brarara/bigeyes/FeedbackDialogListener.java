/*
 * Handles a feedback dialog's buttons: positive closes this dialog and the activity's progress
 * dialog, while negative opens settings through the activity and then closes this dialog.
 */
package com.brarara.bigeyes;

import android.content.DialogInterface;

class FeedbackDialogListener implements DialogInterface.OnClickListener {
	final FeedbackActivity activity;

	FeedbackDialogListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			activity.progressDialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			activity.openSettings();
			dialog.dismiss();
			break;
		}
	}
}
