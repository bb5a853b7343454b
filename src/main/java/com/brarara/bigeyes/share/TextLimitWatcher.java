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

	public void afterTextChanged(Editable paramEditable) {
		this.selectionStart = activity.editText.getSelectionStart();
		this.selectionEnd = activity.editText.getSelectionEnd();
		activity.editText.removeTextChangedListener(activity.textWatcher);
		while (activity.getWeightedLength(paramEditable.toString())
				> 140) {
			paramEditable.delete(this.selectionStart - 1, this.selectionEnd);
			this.selectionStart -= 1;
			this.selectionEnd -= 1;
			activity.editText.setSelection(this.selectionStart);
		}
		activity.editText.addTextChangedListener(activity.textWatcher);
		long i = 140-activity.getWeightedLength(activity.editText.getText().toString());
		activity.countText.setText("还可以输入"+i+"个字");
	}

	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
		this.lastText = paramCharSequence;
	}
}
