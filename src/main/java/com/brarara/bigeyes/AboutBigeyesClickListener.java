/*
 * Routes taps on the about screen to the owning activity by view id: back cancels and closes it,
 * while share, feedback, contact and update each call one activity method, and other ids are
 * ignored.
 */
package com.brarara.bigeyes;

import android.view.View;

class AboutBigeyesClickListener implements View.OnClickListener {
	final AboutBigeyesActivity activity;

	AboutBigeyesClickListener(AboutBigeyesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.about_bigeyes_activity_backBtn:
			// The result is set before finish so the caller receives the cancel result.
			activity.setResult(AboutBigeyesActivity.RESULT_CANCELED);
			activity.finish();
			break;

		// 分享
		case R.id.about_bigeyes_shareALL:
			activity.openShare();
			break;

		// 意见反馈
		case R.id.about_bigeyes_feedback:
			activity.openFeedback();
			break;

		// 联系我们
		case R.id.about_bigeyes_contact:
			activity.openContactUs();
			break;

		// 检查更新
		case R.id.about_bigeyes_update:
			activity.checkUpdate();
			break;
		default:
			break;
		}
	}
}
