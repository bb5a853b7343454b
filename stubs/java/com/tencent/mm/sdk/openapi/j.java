/* Stand-in for the WeChat open SDK (the WeChat app on the phone is the host program): only the members BigEyes calls. */
package com.tencent.mm.sdk.openapi;

/** a send-message request: a transaction id, the message, the scene (0 friend, 1 Moments) */
public class j {
	public String a;
	public WXMediaMessage b;
	public int c;
}
