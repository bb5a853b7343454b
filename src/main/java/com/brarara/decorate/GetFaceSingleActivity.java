/*
 * Loads the picture named by the "PICPATH" extra, shows it in an EnlargeContainer placed in the
 * layout's view area, and turns on editing. When the confirm button is pressed, it shows a loading
 * dialog and runs a new FaceDetectTask on the source bitmap. The back button acts like the system
 * back key. The loading dialog is created once, reused, and dismissed when the activity is
 * destroyed.
 */
package com.brarara.decorate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brarara.bigeyes.R;
import com.brarara.bigeyes.util.BitmapLoader;
import com.brarara.bigeyes.util.LoadingDialog;
import com.brarara.decorate.enlarge.EnlargeContainer;

public class GetFaceSingleActivity extends Activity implements View.OnClickListener{
	
	private Bitmap sourceBitmap;
	
	private View backButton;

	private View confirmButton;

	private int[] faceRect;

	EnlargeContainer adjustView;
	private LoadingDialog loadingDialog;
	private FaceDetectTask detectTask;

int faceIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  setContentView(R.layout.makeup_manual_adjust_layout);
	        Intent intent = getIntent();
	        if (intent != null) {
	            String path = intent.getStringExtra("PICPATH");
	        sourceBitmap = BitmapLoader.loadBitmapFromPath(path,this);
		        startAdjust(sourceBitmap);
			}
	}

	private void setupAdjustView(Bitmap bitmap) {
		LinearLayout viewArea = (LinearLayout) findViewById(R.id.manual_adjust_viewArea);
		// Clearing the area first means each startAdjust call replaces the previous container
		// instead of stacking another beside it.
		viewArea.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		adjustView = new EnlargeContainer(this, bitmap);
		viewArea.addView(adjustView, params);

		backButton = findViewById(R.id.manual_adjust_back_btn);
		backButton.setOnClickListener(this);
		confirmButton = findViewById(R.id.manual_adjust_confirm_btn);
		confirmButton.setOnClickListener(this);
	}

	public void dismissLoading() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	public void startAdjust(Bitmap bitmap) {
		setupAdjustView(bitmap);
		// The default is filled only once, from the screen size. For a 1080x1920 screen it becomes
		// {360, 960, 720, 960}.
		if (faceRect == null) {
			faceRect = new int[] { BitmapLoader.getScreenSize(this).x/3,
					BitmapLoader.getScreenSize(this).y/2,
					BitmapLoader.getScreenSize(this).x*2/3,
					BitmapLoader.getScreenSize(this).y/2 };
		}
		
		adjustView.getView().setEditable(true);
	}
	
	public void showLoading(String message) {
		// A single dialog is kept per activity, and each call only updates its message before
		// showing it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, message);
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manual_adjust_back_btn: {
			onBackPressed();
			break;
		}
	

		case R.id.manual_adjust_confirm_btn: {
			showLoading(getString(R.string.bigeyes_manually_watting));
		// An AsyncTask can run only once, so every confirm tap needs a new task.
		detectTask = new FaceDetectTask(this);
		detectTask.execute(sourceBitmap);
			 break;
		}

		default:
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity finishes tearing down, so it does not
		// outlive the activity's window.
		dismissLoading();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
}
