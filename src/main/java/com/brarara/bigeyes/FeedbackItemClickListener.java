/*
 * Hides the soft keyboard through the activity whenever a feedback row is tapped; the tapped
 * position and row are ignored.
 */
package com.brarara.bigeyes;

import android.view.View;
import android.widget.AdapterView;

class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
	final FeedbackActivity activity;

	FeedbackItemClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("--itemClickListener");
		activity.hideKeyboard();
	}
}
