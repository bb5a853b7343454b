/* Stand-in for the Sina Weibo SDK (a sign-in service): only the members BigEyes calls. */
package com.a.a.a.b;

import android.content.Context;

/** the Weibo API for an app key, redirect address and scope */
public class b {
	public b(Context context, String appKey, String redirectUrl, String scope) {
	}
}
