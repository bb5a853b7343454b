package com.brarara.bigeyes.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarara.bigeyes.R;

/**
 * 加载进度对话框
 */
public class LoadingDialog extends Dialog {
	ImageView spinner;
	TextView messageView;
	Context context;
	String message;
	Animation spinAnimation;
	public LoadingDialog(Context context) {
		// Without a message, the text view is hidden.
		super(context, R.style.loading_dialog);
		this.context = context;
	}

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.loading_dialog);
		this.context = context;
		message = msg;
	}

	public void setMessage(String msg) {
		message = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loading_dialog);
		spinner = (ImageView) findViewById(R.id.loading_img);
		messageView = (TextView) findViewById(R.id.loading_text);
		spinAnimation = AnimationUtils.loadAnimation(context,
				R.anim.effect_loading);
		LinearInterpolator lin = new LinearInterpolator();
		spinAnimation.setInterpolator(lin);
		spinner.startAnimation(spinAnimation);
		// A null message and an empty message both hide the text.
		if (message != null && !"".equals(message)) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
		// The back key does not dismiss it, so code must call dismiss.
		setCancelable(false);
	}
	
	@Override
	public void show() {
		// super.show runs onCreate on the first call, so messageView and spinAnimation are set
		// before they are used below. A setMessage after creation takes effect on the next show.
		super.show();
		if (message != null && !"".equals(message)) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
		ImageView imageView = (ImageView)findViewById(R.id.loading_img);
		// Clearing first restarts the spin from its beginning each time the dialog is shown again.
		imageView.clearAnimation();
		imageView.startAnimation(spinAnimation);
	}
}
