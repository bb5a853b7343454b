/* Stand-in for the QQ connect SDK (a sign-in service): only the members BigEyes calls. */
package com.tencent.tauth;

import android.content.Context;

/** QQ sign-in for an app id */
public class c {
	public static c a(String appId, Context context) {
		return new c();
	}
}
