/* Stand-in for the WeChat open SDK (the WeChat app on the phone is the host program): only the members BigEyes calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface e extends IWXAPI {
	/** sends a request to WeChat */
	boolean a(j req);

	/** reads WeChat's answer from the intent and hands it to the handler */
	boolean a(Intent intent, f handler);
}
