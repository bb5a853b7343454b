/*
 * Activity with no title bar that passes the intent it starts with, and every later intent, to the
 * api object it gets in onCreate, with itself as the callback. When the callback taking a b
 * argument is called, the activity closes.
 */
package com.brarara.bigeyes.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.tencent.mm.sdk.openapi.a_2;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.n;

public class WXEntryActivity extends Activity implements f {

	private e api;
	@Override
	public void a(a_2 req) {

	}

	@Override
	public void a(b resp) {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		api = n.a(this, "YOUR_WX_APP_ID", false);
		api.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the intent that
		// first started the activity.
		setIntent(intent);
		// api is always set, because Android runs onCreate before any onNewIntent.
		api.a(intent, this);
	}
}
