/* Stand-in for the WeChat open SDK (the WeChat app on the phone is the host program): only the members BigEyes calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** makes the API object that talks to the WeChat app (package com.tencent.mm) by Intents */
public class n {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND_MESSAGE";
	public static final String EXTRA_TRANSACTION = "wx_transaction";
	public static final String EXTRA_ERROR_CODE = "wx_error_code";

	/**
	 * checkSignature is ignored in this stub, unlike the WeChat SDK, where true makes it check the
	 * signing certificate of the installed WeChat before talking to it.
	 */
	public static e a(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext(), appId);
	}

	static class Api implements e {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		public boolean registerApp(String id) {
			appId = id;
			return getWXAppSupportAPI() > 0;
		}

		public int getWXAppSupportAPI() {
			try {
				return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}

		public boolean a(j req) {
			if (getWXAppSupportAPI() == 0 || req.b == null) {
				return false;
			}
			WXMediaMessage msg = req.b;
			Intent intent = new Intent(ACTION_SEND).setPackage(WECHAT_PACKAGE)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("wx_app_id", appId)
					.putExtra(EXTRA_TRANSACTION, req.a)
					.putExtra("wx_scene", req.c)
					.putExtra("wx_title", msg.title)
					.putExtra("wx_description", msg.description)
					.putExtra("wx_thumb", msg.thumbData);
			if (msg.mediaObject instanceof WXImageObject) {
				intent.putExtra("wx_image", ((WXImageObject) msg.mediaObject).imageData);
			} else if (msg.mediaObject instanceof WXWebpageObject) {
				intent.putExtra("wx_webpage_url", ((WXWebpageObject) msg.mediaObject).webpageUrl);
			}
			context.startActivity(intent);
			return true;
		}

		public boolean a(Intent intent, f handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
				return false;
			}
			b resp = new b();
			resp.a = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.b = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			handler.a(resp);
			return true;
		}
	}
}
