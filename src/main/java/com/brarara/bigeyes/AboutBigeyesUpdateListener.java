/*
 * Handles the result of an Umeng update check for the about activity. It hides the activity's
 * progress bar, then shows the update dialog or a status toast chosen by the returned code.
 */
package com.brarara.bigeyes;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AboutBigeyesUpdateListener implements UmengUpdateListener {
	final AboutBigeyesActivity activity;

	AboutBigeyesUpdateListener(AboutBigeyesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		try {
			// This runs before the switch, so the bar is hidden for every status, including codes
			// that no case handles.
			activity.progressBar.setVisibility(ProgressBar.GONE);
			switch (updateStatus) {
			case 0:// 有更新
				activity.contactTextView.setVisibility(ImageView.VISIBLE);
				// Only this case passes updateInfo on, letting the Umeng dialog show the available
				// update.
				UmengUpdateAgent.showUpdateDialog(activity.context, updateInfo);
				break;
			case 1:// 当前已经是最新版本
				Toast.makeText(activity.context, activity.context.getString(R.string.UMAbout_New_Version), Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:// 当前网络为2G/3G，是否继续更新？
				Toast.makeText(activity.context, activity.context.getString(R.string.UMAbout_Wifi), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:// 连接超时
				Toast.makeText(activity.context, activity.context.getString(R.string.UMAbout_Network_Timeout), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		} catch (NullPointerException e) {

		}
	}
}
