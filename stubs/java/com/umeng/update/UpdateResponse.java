/* Stand-in for the Umeng update SDK (an app-store update service): its answer comes from the phone itself. */
package com.umeng.update;

/** a version the update service offers */
public class UpdateResponse {
	public final int versionCode;
	public final String version;

	public UpdateResponse(int versionCode, String version) {
		this.versionCode = versionCode;
		this.version = version;
	}
}
