/* Stand-in for the Umeng update SDK (an app-store update service): its answer comes from the phone itself. */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;
	// the newest version the service knows; none until a test publishes one
	private static UpdateResponse newest;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** for tests: the version the update service offers */
	public static void setNewestVersion(UpdateResponse response) {
		newest = response;
	}

	/** checks for an update (updates only over Wi-Fi) and answers the listener on the main thread */
	public static void update(Context context) {
		final UmengUpdateListener target = listener;
		final int status;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			status = 3;
		} else if (info.getType() != ConnectivityManager.TYPE_WIFI) {
			status = 2;
		} else {
			status = newest != null && newest.versionCode > installedVersion(context) ? 0 : 1;
		}
		final UpdateResponse response = status == 0 ? newest : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (target != null) {
					target.onUpdateReturned(status, response);
				}
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage(response.version)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private static int installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
