/* Stand-in for the WeChat open SDK (the WeChat app on the phone is the host program): only the members BigEyes calls. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** registers this app's id with WeChat; false when WeChat isn't installed */
	boolean registerApp(String appId);

	/** the API level of the installed WeChat, 0 when none is installed */
	int getWXAppSupportAPI();
}
