/*
 * Screen that shares either a picture file or the product page in shareUrl to WeChat, choosing
 * between them with the "state" extra. onCreate reads the "picpath" and "state" extras, prepares
 * shareBitmap and picPath, attaches the text-limit and Enter listeners to the edit box, and builds
 * the SDK objects, with the handler created last. The two WeChat buttons in onClick run the same
 * series of checks, then pass shareBitmap and picPath to WXShareHelper and close the screen. Any
 * failed check goes through sendResultMessage to ShareHandler, which shows the text as a toast.
 */
package com.brarara.bigeyes.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarara.bigeyes.R;
import com.brarara.bigeyes.util.DataChecker;
import com.brarara.bigeyes.util.StoragePaths;
import com.tencent.connect.b.t;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.n;

import java.io.File;

public class ShareActivity extends Activity implements View.OnClickListener {
	private ProgressBar sinaSendProgress;
	private TextView sendButton;
	private TextView cancelButton;
	TextView countText;
	EditText editText;
	TextWatcher textWatcher = new TextLimitWatcher(this);
	private com.a.a.a.b.b weiboApi;
	private com.a.a.a.b.a.a_2 weiboAuthHandler;
	private ImageView pictureView;
	public IWXAPI wxApi;
	public static t tencent;
	private com.tencent.tauth.c qqAuth;
	private String picPath;
	private String emptyText = "";
	private Bitmap shareBitmap;
	private RelativeLayout sinaShareLayout;
	private RelativeLayout magicCameraShareLayout;
	private RelativeLayout cancelLayout;
	private LinearLayout shareLayout;
	private String appLabel = "";
	/**
	 * Set from the "state" extra in onCreate. Any value other than 0 or 1 makes both WeChat
	 * buttons do nothing after their checks pass.
	 */
	private int shareState = 1; // 0 分享图片，1分享产品
	private static String emptyString = "";
	private Handler handler;
	
	private IWXAPI wxRegisterApi;// 注册微信分享api
    private com.tencent.connect.c.a_2 qqShare = null;
    
	/**
	 * Registers the app id on a separate WeChat API object. onCreate calls it before
	 * WXShareHelper.createWxApi builds the object that the share methods use.
	 */
	private void registerWx(){
		wxRegisterApi = n.a(this, "YOUR_WX_APP_ID", false);
		wxRegisterApi.registerApp("YOUR_WX_APP_ID");
	}
	
	/**
	 * Characters 1..126 count as half a unit and every other char, including 0 and 127, counts as
	 * one; Math.round then rounds halves up, so "abc" gives 1.5, which becomes 2, and "ab中" gives
	 * 0.5+0.5+1 = 2.
	 */
	final long getWeightedLength(CharSequence s) { // 一个中文字符长度为1，一个英文字符长度为0.5
		double len = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// 判断是否为ASCII字符
			if (c > 0 && c < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	
	private int defaultCount = 5;
       public  String shareUrl = "http://www.shop.example/mo/productlist_mo.aspx?f=w&productid=9&from=singlemessage&isappinstalled=1";
	/**
	 * Puts the text under "result" and the platform tag under "type" into a Message whose what is
	 * resultCode, then posts it. The handler is only assigned at the end of onCreate, so this must
	 * not be called before then.
	 */
	void sendResultMessage(int resultCode, String str, int type) {
		Bundle bundle = new Bundle();
		Message message = new Message();
		message.what = resultCode;
		bundle.putCharSequence("result", str);
		//标识符，表示哪个平台返回的参数
		bundle.putInt("type", type);
		message.setData(bundle);
		handler.sendMessage(message);
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// 2个Activity切换效果
		overridePendingTransition(0, R.anim.share_out_bottom);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result goes to the auth handler only when one exists, and in that case a null data
		// intent also closes the screen.
		if (weiboAuthHandler != null) {
			weiboAuthHandler.a(requestCode, resultCode, data);
			if (data == null) {
				finish();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_share_cancel_btn_view:
			finish();
			break;
		case R.id.share_cancel_layout:
			finish();
			break;
		case R.id.wx_button:
			// The checks run in order, and the first one that fails posts a type-3 message and
			// returns without closing the screen: storage, then the WeChat package, then any
			// supported API level, then an existing picture file. In product mode picPath points
			// to the saved icon, so the file check guards the page share as well.
			try {
				if (!DataChecker.isStorageAvailable()) {
					sendResultMessage( -1,
							getBaseContext().getString(R.string.loading_data_error_upan), 3);
					return;
				}
				if (!ShareUtils.isAppInstalled(getBaseContext(), "com.tencent.mm")) {
					sendResultMessage(-1,getBaseContext().getString(R.string.camera_share_wx_toast), 3);
					return;
				}
				if (wxApi.getWXAppSupportAPI() == 0) {
					sendResultMessage(-1,getBaseContext().getString(R.string.camera_share_wx_toast1), 3);
					return;
				}
				if (picPath == null || !new File(picPath).exists()) {
					sendResultMessage(-1,getBaseContext().getString(R.string.share_no_priture), 3);
					return;
				}
				/** 分享图片 */
				if(shareState == 0){
					// The thumbnail is 100x120, and picPath is passed as both path and localPath.
					// The last argument is 0 here, where the friends button passes 1.
					WXShareHelper.shareImage(null, picPath, picPath, shareBitmap, 100,
							120, 0);
					finish();
				/** 分享产品 */
				}else if (shareState == 1) {
					WXShareHelper.shareWebpage(shareUrl, getString(R.string.share_content), getString(R.string.share_title), 
							shareBitmap, 96, 96, 0);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.wxfriends_button:// 微信
			try {
				if (!DataChecker.isStorageAvailable()) {
					sendResultMessage(-1,
							getBaseContext().getString(R.string.loading_data_error_upan), 3);
					return;
				}
				if (!ShareUtils.isAppInstalled(getBaseContext(), "com.tencent.mm")) {
					sendResultMessage(-1,
							getBaseContext().getString(R.string.camera_share_wx_toast), 3);
					return;
				}
				// This button requires a reported WeChat API level of at least this threshold; a
				// lower level gets the camera_share_wxf_toast message instead.
				if (wxApi.getWXAppSupportAPI() < 553779201) {
					sendResultMessage(-1,
							getBaseContext().getString(R.string.camera_share_wxf_toast), 3);
					return;
				}
				if (picPath == null || !new File(picPath).exists()) {
					sendResultMessage(-1,
							getBaseContext().getString(R.string.share_no_priture), 3);
					return;
				}
				/** 分享图片 */
				if(shareState == 0){
					WXShareHelper.shareImage(null, picPath, picPath, shareBitmap, 100,
							120, 1);
					finish();
				/** 分享产品 */
				}else if (shareState == 1) {
					WXShareHelper.shareWebpage(shareUrl, getString(R.string.share_content), getString(R.string.share_title), 
							shareBitmap, 96, 96, 1);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.magiccamera_share);
		picPath = getIntent().getStringExtra("picpath");
		// When the extra is missing, the value falls back to 1, the product share.
		shareState = getIntent().getIntExtra("state", 1);
		/**微信*/
		TextView wxBtn = (TextView) findViewById(R.id.wx_button);
		TextView wxFriends = (TextView) findViewById(R.id.wxfriends_button);
		wxBtn.setOnClickListener(this);
		wxFriends.setOnClickListener(this);
		
		try {
			this.appLabel = getBaseContext()
					.getPackageManager()
					.getApplicationLabel(getApplicationInfo()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// camera
		magicCameraShareLayout = (RelativeLayout) findViewById(R.id.magiccamera_sharelayout);
		magicCameraShareLayout.setVisibility(View.VISIBLE);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		sinaShareLayout = (RelativeLayout) findViewById(R.id.camera_sinasharelayout);
		sinaShareLayout.setVisibility(View.GONE);
		cancelLayout = (RelativeLayout) findViewById(R.id.share_cancel_layout);
		cancelLayout.setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.camera_share_sen_btn_view);
		cancelButton = (TextView) findViewById(R.id.camera_share_cancel_btn_view);
		pictureView = (ImageView) findViewById(R.id.camera_share_piture_view);
		editText = (EditText) findViewById(R.id.camera_share_editText);
		countText = (TextView) findViewById(R.id.camera_share_shuzi);
		sinaSendProgress = (ProgressBar) findViewById(R.id.share_sina_sen_bar);
		editText.addTextChangedListener(textWatcher);
		// Puts the cursor at the end of the text, because TextLimitWatcher deletes backwards from
		// the cursor when the text is too long.
		editText.setSelection(editText.length());
		editText.setOnEditorActionListener(new EnterKeyListener(this));

		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		try {
			// Picture mode needs a path: loadBitmap decodes the file at half size into
			// shareBitmap, and a 150x200 scaled copy is shown as the preview.
			if(shareState == 0 && picPath != null){// 分享图片
				shareBitmap = ShareUtils.loadBitmap(picPath);
				Bitmap scaleBitmap = Bitmap.createScaledBitmap(shareBitmap, 150,
						200, true);
				pictureView.setImageBitmap(scaleBitmap);
			}else if(shareState == 1){// 分享产品
				/*
				 * 实现产品分享
				 */
				shareBitmap = BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_launcher_bigeyes);
				String shareText = getString(R.string.share_content)+shareUrl;
				// setText fires TextLimitWatcher, which trims the text if needed and updates the
				// remaining-count label.
				editText.setText(shareText);
				pictureView.setImageBitmap(shareBitmap);

				/** 保存分享图标 */
				ShareUtils.saveShareImage(shareBitmap);
				picPath = StoragePaths.pluginsDir + "/shareic.png";
			}
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		registerWx();
		// WXShareHelper keeps this object in its static field and sends every share through it, so
		// this line must run before any share click.
		wxApi = WXShareHelper.createWxApi(this);
		weiboApi = new com.a.a.a.b.b(this, "YOUR_WEIBO_APP_KEY",
				"http://t.shop.example/sinaweibo_login.aspx",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// tencent is static, so every ShareActivity instance sees the object created most
		// recently.
		tencent = t.a("YOUR_QQ_APP_ID", getApplicationContext());
		qqShare = new com.tencent.connect.c.a_2(this, tencent.a());
		qqAuth = com.tencent.tauth.c.a("YOUR_QQ_APP_ID", this);

		handler = new ShareHandler(this);
	}

	protected void onDestroy() {
		try {
			// shareBitmap can be null here, and the resulting NullPointerException is caught
			// below. WXShareHelper.shareImage recycles the bitmap it is given, which is why
			// isRecycled is checked first.
			if (!shareBitmap.isRecycled()) {
				this.shareBitmap.recycle();
				this.shareBitmap = null;
			}
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored so later getIntent calls return it, but the extras are not read
		// again after onCreate.
		setIntent(intent);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
