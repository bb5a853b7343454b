package com.brarara.bigeyes.share;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
	final ShareActivity activity;

	EnterKeyListener(ShareActivity shareActivity) {
		activity = shareActivity;
	}

	public boolean onEditorAction(TextView paramTextView, int paramInt,
			KeyEvent paramKeyEvent) {
		// IME action buttons deliver no key event
		return paramKeyEvent != null && paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}
}
