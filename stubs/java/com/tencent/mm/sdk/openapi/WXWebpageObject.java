/* Stand-in for the WeChat open SDK (the WeChat app on the phone is the host program): only the members BigEyes calls. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
