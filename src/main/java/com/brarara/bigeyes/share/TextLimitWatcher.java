/*
 * Caps the share text at a weighted length of 140, using getWeightedLength, and shows how many
 * units remain. afterTextChanged detaches itself while it deletes one char before the cursor per
 * round until the text fits, so its own edits don't re-enter it. It then reattaches itself and
 * writes the remainder into countText.
 */
package com.brarara.bigeyes.share;

import android.text.Editable;
import android.text.TextWatcher;

class TextLimitWatcher implements TextWatcher {
	private CharSequence lastText;
	private int selectionEnd;
	private int selectionStart;
	final ShareActivity activity;

	TextLimitWatcher(ShareActivity shareActivity) {
		activity = shareActivity;
	}

	public void afterTextChanged(Editable s) {
		this.selectionStart = activity.editText.getSelectionStart();
		this.selectionEnd = activity.editText.getSelectionEnd();
		activity.editText.removeTextChangedListener(activity.textWatcher);
		while (activity.getWeightedLength(s.toString())
				> 140) {
			s.delete(this.selectionStart - 1, this.selectionEnd);
			this.selectionStart -= 1;
			this.selectionEnd -= 1;
			activity.editText.setSelection(this.selectionStart);
		}
		activity.editText.addTextChangedListener(activity.textWatcher);
		long i = 140-activity.getWeightedLength(activity.editText.getText().toString());
		activity.countText.setText("还可以输入"+i+"个字");
	}

	public void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		this.lastText = s;
	}
}
