/*
 * Home screen that queues message 0 to BigEyesMainHandler two seconds after creation. The pick
 * button opens the gallery picker with request code 2, and the picked image's URI is passed on as
 * the data of an EditPhotoActivity intent. The about button opens AboutBigeyesActivity.
 */
package com.brarara.bigeyes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.brarara.editphoto.EditPhotoActivity;
import com.brarara.util.ToastManager;

/**
 * 大眼客首页：欢迎图淡出后，从相册选图或进入关于页面
 */
public class BigEyesMainActivity extends Activity implements View.OnClickListener {
	View welcomeView;
	private Handler handler = new BigEyesMainHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigeyes_main_activity);
		welcomeView = findViewById(R.id.main_welcome);
		findViewById(R.id.main_pick_btn).setOnClickListener(this);
		findViewById(R.id.main_about_btn).setOnClickListener(this);
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_pick_btn:
			try {
				// If no app handles ACTION_PICK, this throws ActivityNotFoundException and a toast
				// is shown instead. ToastManager treats 2000 ms as a short toast.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			} catch (ActivityNotFoundException e) {
				ToastManager.getInstance().showToast("未能从相册获取图片", 2000, this);
			}
			break;
		case R.id.main_about_btn:
			startActivity(new Intent(this, AboutBigeyesActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code must match the 2 used above. Any non-null result intent opens the
		// editor, because the result code is not checked.
		if (requestCode == 2 && data != null) {
			Intent i = new Intent(this, EditPhotoActivity.class);
			i.setData(data.getData());
			startActivity(i);
		}
	}
}
