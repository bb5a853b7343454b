/* Stand-in for the WeChat open SDK (the WeChat app on the phone is the host program): only the members BigEyes calls. */
package com.tencent.mm.sdk.openapi;

/** WeChat's answer to a request: its transaction and error code (0 = ok) */
public class b {
	public String a;
	public int b;
}
