/* Stand-in for the Umeng analytics SDK (an analytics service): events are only logged. */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.a.f;

public class MobclickAgent {

	public static void onPause(Context context) {
		f.a(context);
	}

	public static void onResume(Context context) {
		f.b(context);
	}

	public static void onEvent(Context context, String eventId) {
		f.a(context, eventId);
	}
}
