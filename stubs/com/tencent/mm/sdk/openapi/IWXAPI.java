/*
 * Stand-in for the WeChat SDK's IWXAPI (that SDK is not served here): only the member the app
 * calls. It is not the SDK and talks to no WeChat client.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
