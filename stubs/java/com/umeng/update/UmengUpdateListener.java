/* Stand-in for the Umeng update SDK (an app-store update service): its answer comes from the phone itself. */
package com.umeng.update;

public interface UmengUpdateListener {
	/** status: 0 an update, 1 already the newest, 2 not on Wi-Fi, 3 no network */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
