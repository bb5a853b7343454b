package com.brarara.bigeyes;

import android.view.View;
import android.widget.AdapterView;

class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
	final FeedbackActivity activity;

	FeedbackItemClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println("--itemClickListener");
		activity.hideKeyboard();
	}
}
