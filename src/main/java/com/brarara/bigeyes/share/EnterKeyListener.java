/*
 * Reports an editor action as handled only when it arrives with an Enter key event, so any action
 * delivered without a key event returns false.
 */
package com.brarara.bigeyes.share;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
	final ShareActivity activity;

	EnterKeyListener(ShareActivity shareActivity) {
		activity = shareActivity;
	}

	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		// IME action buttons deliver no key event
		return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}
}
