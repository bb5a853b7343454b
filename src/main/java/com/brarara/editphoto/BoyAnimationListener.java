/*
 * When the boy's animation ends, stops the frame animations on the activity's boyImage and
 * girlImage backgrounds.
 */
package com.brarara.editphoto;

import android.graphics.drawable.AnimationDrawable;
import android.view.animation.Animation;

/**
 * 男孩走到女孩身边后，两人停止动画
 */
class BoyAnimationListener implements Animation.AnimationListener {
	final EditPhotoActivity activity;

	BoyAnimationListener(EditPhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Both backgrounds must be AnimationDrawables, or these casts throw ClassCastException. Repeat
	 * and start events do nothing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		((AnimationDrawable) activity.boyImage.getBackground()).stop();
		((AnimationDrawable) activity.girlImage.getBackground()).stop();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
