/*
 * Hides the main activity's welcome view when any message arrives, without reading its contents,
 * and runs a 1500 ms fade from opaque to transparent on it; nothing happens if the view is null.
 */
package com.brarara.bigeyes;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;

class BigEyesMainHandler extends Handler {
	final BigEyesMainActivity activity;

	BigEyesMainHandler(BigEyesMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.welcomeView != null) {
			activity.welcomeView.setVisibility(View.GONE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(1500);
			activity.welcomeView.startAnimation(alphaAnimation);
		}
	}
}
