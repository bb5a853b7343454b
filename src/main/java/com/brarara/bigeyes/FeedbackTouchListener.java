/*
 * Sends touches on the feedback screen to the send button or the input field, testing each one's
 * hit rectangle grown 50 pixels right and downward.
 */
package com.brarara.bigeyes;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class FeedbackTouchListener implements View.OnTouchListener {
	final FeedbackActivity activity;

	FeedbackTouchListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean returnValue = true;
		int x = (int) event.getX();
		int y = (int) event.getY();

		Rect frame = new Rect();
		activity.sendButton.getHitRect(frame);
		frame.bottom += 50;
		frame.right += 50;
		// The button is tested first, so a touch inside both enlarged areas clicks send; outside
		// both, returning false leaves the touch unhandled.
		if (frame.contains(x, y)) {
			activity.sendButton.performClick();
		} else {
			activity.inputText.getHitRect(frame);
			frame.bottom += 50;
			frame.right += 50;
			if (frame.contains(x, y)) {
				activity.inputText.dispatchTouchEvent(event);
			} else {
				returnValue = false;
			}
		}
		return returnValue;
	}
}
