/*
 * Handles the send button. Input that is empty after trimming only shows a toast. Otherwise, with
 * a network, the text becomes a pending message with status 发送 and is posted by a mode-0 load
 * task; without a network a no-network dialog appears.
 */
package com.brarara.bigeyes;

import android.view.View;
import android.widget.Toast;

class FeedbackSendListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackSendListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pendingText = activity.inputText.getText().toString().trim();
		if (activity.pendingText.equals("")) {
			Toast.makeText(activity.context, R.string.feedback_toast, Toast.LENGTH_SHORT).show();
		} else {
			if (activity.isNetworkAvailable(activity.context)) {
				activity.pendingMessage = new FeedbackMessage(activity);
				activity.pendingMessage.status = "发送";
				activity.pendingMessage.text = activity.pendingText;
				activity.loadFeedback(0);
				// Cleared at once; the load task restores pendingText if the post fails.
				activity.inputText.setText("");
			} else {
				activity.showNoNetworkDialog();
			}
		}
	}
}
