/* Stand-in for the QQ connect SDK (a sign-in service): only the members BigEyes calls. */
package com.tencent.connect.c;

import android.content.Context;

/** QQ share for an app id */
public class a_2 {
	public a_2(Context context, String appId) {
	}
}
