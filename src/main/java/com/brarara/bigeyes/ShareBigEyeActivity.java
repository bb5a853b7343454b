/*
 * Shows a finished image and offers five actions: go back, go to the home screen, pick another
 * gallery image to edit again, or share the image to the com.tencent.mm app through either of two
 * buttons. onCreate builds the views and handler first, then loads the bitmap and resolves the
 * file path from the intent's data URI. Each share button runs a chain of checks and reports the
 * first failure through sendShareResult to the handler. Analytics pause and resume calls track the
 * screen's lifecycle.
 */
package com.brarara.bigeyes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brarara.bigeyes.share.ShareUtils;
import com.brarara.bigeyes.share.WXShareHelper;
import com.brarara.bigeyes.util.BitmapLoader;
import com.brarara.bigeyes.util.DataChecker;
import com.brarara.bigeyes.util.ImageFiles;
import com.brarara.bigeyes.util.Logger;
import com.brarara.util.ToastManager;
import com.brarara.editphoto.EditPhotoActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

/**
 * 大眼编辑界面的分享与再编辑界面。
 */
public class ShareBigEyeActivity extends Activity implements View.OnClickListener {
	/**
	 * One of these seven texts is chosen at random as the welcome line each time initViews runs.
	 */
	private String[] speakTexts = new String[] { "记得常来玩啊\n么么哒", "你过来，\n蜀黍保证不打死你",
			"放学了，到底打不打我，\n不打我走了！", "如果你不装逼，\n我们还是朋友",
			"为了上头条，\n蜀黍也是蛮拼的呢", "是不是感觉自己萌萌哒", "骚年~药不能停哦" };
	/**
	 * Decoded from the intent URI in onCreate; reloaded from path before sharing if it has been
	 * recycled.
	 */
	private Bitmap mBitmap;
	/**
	 * File path resolved from the same URI; both share paths check that it exists before use.
	 */
	private String path;
	private ImageButton gotoHome;
	public IWXAPI wxApi;
	private Button againButton;
	/**
	 * Created in initViews, so sendShareResult can only report after the views have been set up.
	 */
	private Handler handler;
	private Uri imageUri;
	private TextView speakText;

	private void initViews() {
		speakText = (TextView) findViewById(R.id.share_speak_welcome);
		speakText.setText(speakTexts[randomSpeakIndex()]);
		TextView wxf = (TextView) findViewById(R.id.sharebigeyes_wxf_button);
		TextView wx = (TextView) findViewById(R.id.sharebigeyes_wx_button);
		ImageButton backImageButton = (ImageButton) findViewById(R.id.shareback_btn);
		gotoHome = (ImageButton) findViewById(R.id.gotohome_btn);
		againButton = (Button) findViewById(R.id.sharebigeye_gotoagain);
		gotoHome.setOnClickListener(this);
		
		againButton.setOnClickListener(this);
		initWxApi();
		wxf.setOnClickListener(this);
		wx.setOnClickListener(this);

		backImageButton.setOnClickListener(this);
		handler = new ShareHandler(this);
	}
	
	/**
	 * 跳到再编辑页面
	 * @param uri
	 */
	private void openEditPhoto(Uri uri) {
		Intent i = new Intent(this,EditPhotoActivity.class);
		// CLEAR_TOP closes any activities above an existing EditPhotoActivity in the task, and
		// this screen also finishes itself.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setData(uri);
		startActivity(i);
		this.finish();
		// Called after startActivity and finish so the slide-in animation replaces the default
		// transition.
		this.overridePendingTransition(R.anim.makeupactivity_slide_in_right, R.anim.gallery_stay_makeupactivity);
	}

	private void initWxApi() {
		wxApi = WXShareHelper.createWxApi(getApplication());
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	private int randomSpeakIndex() {
		Random rd = new Random();
		// nextInt(length) returns 0 to 6 for the seven texts, so the index is always valid.
		return rd.nextInt(speakTexts.length);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Only request code 2, the one pickImage uses, is handled: the picked image's URI goes to
		// the editor, and a null data intent does nothing.
		switch(requestCode){
			case 2:
				if(data!=null){
					openEditPhoto(data.getData());	
				}
				break;
			default:
				
		}
	}
	
	//打开相册
	private void pickImage() {
		try {
			// This call goes through the startActivityForResult override below, which only catches
			// NullPointerException, so ActivityNotFoundException still reaches this catch.
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
			// Shows a toast for 2000 ms when no app can handle the pick intent.
			ToastManager.getInstance().showToast("未能从相册获取图片",2000, this);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 跳转至大眼客首页
	 */
	private void gotoBigEyesMain(){
		Intent intent = new Intent();
		intent.setClass(this, BigEyesMainActivity.class);
		intent.setAction("android.intent.action.VIEW");
		// CLEAR_TOP returns to an existing BigEyesMainActivity in the task instead of stacking
		// this screen under a new one; finish removes this screen too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.gallery_fade_in,
				R.anim.gallery_fade_out);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareback_btn:// 后退按钮
			this.finish();
			break;
		case R.id.gotohome_btn:// 回到首页点击事件
			gotoBigEyesMain();
			break;
		case R.id.sharebigeye_gotoagain: //再次进入相册点击事件
			pickImage();
			break;
		case R.id.sharebigeyes_wxf_button:// 分享到朋友圈点击事件
			try {
				// Checks run in a fixed order: data ready, app installed, supported API level,
				// file present. The first failure sends a message with what -1 and type 3, then
				// returns.
				if (DataChecker.isDataReady() == false) {
					sendShareResult(-1, getBaseContext()
							.getString(R.string.loading_data_error_upan),
							3);
					return;
				}
				if (ShareUtils.isAppInstalled(ShareBigEyeActivity.this,
						"com.tencent.mm") == false) {
					sendShareResult(-1, getBaseContext()
							.getString(R.string.camera_share_wx_toast),
							3);
					return;
				}
				// This button requires the reported support API to be at least this fixed value,
				// while the other button only requires it to be nonzero.
				if (wxApi.getWXAppSupportAPI() < 553779201) {
					sendShareResult(-1, getBaseContext()
							.getString(R.string.camera_share_wxf_toast),
							3);
					return;

				}
				File file = new File(path);
				if (!file.exists()) {
					sendShareResult(-1, getBaseContext()
							.getString(R.string.share_no_priture),
							3);
					return;

				}
				
				// A recycled bitmap can't be drawn, so it is decoded again from the file path.
				if (mBitmap.isRecycled()) {
					mBitmap = ShareUtils.loadBitmap(path);
				}

				// Both share buttons pass the same arguments except the last, which is 1 here and
				// 0 below; any exception from the chain is printed and swallowed.
				WXShareHelper.shareImage(
				null,
				path, path, mBitmap,
						100,
						120,
						1);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.sharebigeyes_wx_button:// 分享到微信点击事件
			try {
				if (DataChecker.isDataReady() == false) {
					sendShareResult(-1, getBaseContext()
							.getString(R.string.loading_data_error_upan),
							3);
					return;
				}
				if (ShareUtils.isAppInstalled(getBaseContext(),
						"com.tencent.mm") == false) {
					sendShareResult(-1, getBaseContext()
							.getString(R.string.camera_share_wx_toast),
							3);
					return;
				}
				// A value of 0 fails this check; any nonzero value passes.
				if (wxApi.getWXAppSupportAPI() == 0) {
					sendShareResult(-1, getBaseContext()
							.getString(R.string.camera_share_wx_toast1),
							3);
					return;
				}
				File file = new File(path);
				if (!file.exists()) {
					sendShareResult(-1, getBaseContext()
							.getString(R.string.share_no_priture),
							3);
					return;

				}

				if (mBitmap.isRecycled()) {

					mBitmap = ShareUtils.loadBitmap(path);
				}

				WXShareHelper.shareImage(
				null,
				path, path, mBitmap,
						100,
						120,
						0);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Packs the text under "result" and the type under "type" into a Message bundle, with what set
	 * from the first argument, and posts it to the ShareHandler created in initViews.
	 */
	void sendShareResult(int what, String s, int type) {
		Bundle b = new Bundle();
		Message message = new Message();
		message.what = what;
		b.putCharSequence("result", s);
		b.putInt("type", type);
		message.setData(b);
		handler.sendMessage(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharebigeye);
		// initViews must come first so the handler exists; mBitmap and path are filled only after
		// it.
		initViews();
		imageUri = getIntent().getData();
		mBitmap = BitmapLoader.loadBitmapFromUri(imageUri, this);
		path = ImageFiles.getFilePathFromUri(this, imageUri);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share_big_eye, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// Only the first back key event, with repeat count 0, goes to onBackPressed and is
		// consumed; any other key returns false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Logger.info("Crop", "---------------onKeyDown---------------");
			onBackPressed();
			isBack = true;
		}
		return isBack;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics agent's onPause and onResume are paired across the two lifecycle
		// callbacks.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	 
	  @Override
	  public void startActivityForResult(Intent intent, int requestCode) {
		    try {
		      // A NullPointerException from starting the activity is logged instead of crashing;
		      // other exceptions still reach the caller.
		      super.startActivityForResult(intent, requestCode);
		    }
		    catch (NullPointerException e) {
		      Logger.errorWithThrowable("MakeupMainActivity", "startActivityForResult error,", e);
		    }
	  }
}
