/* Stand-in for the WeChat open SDK (the WeChat app on the phone is the host program): only the members BigEyes calls. */
package com.tencent.mm.sdk.openapi;

/** the message shared: a WXImageObject or a WXWebpageObject, with its title, text and thumbnail */
public class WXMediaMessage {
	public Object mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}
