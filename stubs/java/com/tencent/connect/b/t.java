/* Stand-in for the QQ connect SDK (a sign-in service): only the members BigEyes calls. */
package com.tencent.connect.b;

import android.content.Context;

/** the QQ API entry for an app id */
public class t {
	private final String appId;

	private t(String appId) {
		this.appId = appId;
	}

	public static t a(String appId, Context context) {
		return new t(appId);
	}

	/** the app id the entry was made for */
	public String a() {
		return appId;
	}
}
