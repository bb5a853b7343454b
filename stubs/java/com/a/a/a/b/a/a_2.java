/* Stand-in for the Sina Weibo SDK (a sign-in service): only the members BigEyes calls. */
package com.a.a.a.b.a;

import android.content.Intent;

/** Weibo sign-in: takes the result of the sign-in screen */
public class a_2 {
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
