/* Stand-in for the Umeng analytics SDK (an analytics service): events are only logged. */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class f {
	private static final String TAG = "UmengAnalytics";

	/** onPause */
	public static void a(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** onResume */
	public static void b(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** onEvent */
	public static void a(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	/** onEvent with a label */
	public static void a(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " " + label);
	}
}
