/* Stand-in for the WeChat open SDK (the WeChat app on the phone is the host program): only the members BigEyes calls. */
package com.tencent.mm.sdk.openapi;

/** receives what WeChat sends back */
public interface f {
	void a(a_2 req);

	void a(b resp);
}
