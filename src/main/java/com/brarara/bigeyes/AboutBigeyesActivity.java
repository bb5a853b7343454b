/*
 * Shows the about screen and routes the back, share, feedback, contact and update views to one
 * AboutBigeyesClickListener, which calls back into the package-private methods below. Share and
 * feedback start other activities, and contact only reveals a hidden text. The update check shows
 * the progress bar and hands the result to an AboutBigeyesUpdateListener.
 */
package com.brarara.bigeyes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarara.bigeyes.share.ShareActivity;
import com.umeng.update.UmengUpdateAgent;

/**
 * 关于大眼客：分享、意见反馈、联系我们、检查更新
 */
public class AboutBigeyesActivity extends Activity {
	/**
	 * Holds the activity itself, set in onCreate; checkUpdate passes it to
	 * UmengUpdateAgent.update.
	 */
	Context context;
	ProgressBar progressBar;
	TextView contactTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_bigeyes_activity);
		context = this;
		progressBar = (ProgressBar) findViewById(R.id.about_bigeyes_progressBar);
		contactTextView = (TextView) findViewById(R.id.about_bigeyes_contactText);
		AboutBigeyesClickListener listener = new AboutBigeyesClickListener(this);
		findViewById(R.id.about_bigeyes_activity_backBtn).setOnClickListener(listener);
		findViewById(R.id.about_bigeyes_shareALL).setOnClickListener(listener);
		findViewById(R.id.about_bigeyes_feedback).setOnClickListener(listener);
		findViewById(R.id.about_bigeyes_contact).setOnClickListener(listener);
		findViewById(R.id.about_bigeyes_update).setOnClickListener(listener);
	}

	void openShare() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("state", 1);
		startActivity(intent);
	}

	void openFeedback() {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	void openContactUs() {
		contactTextView.setVisibility(View.VISIBLE);
	}

	void checkUpdate() {
		progressBar.setVisibility(View.VISIBLE);
		// The listener is registered before update is called so that the result comes back to this
		// activity. This method never hides the progress bar again.
		UmengUpdateAgent.setUpdateListener(new AboutBigeyesUpdateListener(this));
		UmengUpdateAgent.update(context);
	}
}
