/*
 * Stand-in for the WeChat SDK's WXAPIFactory (that SDK is not served here): hands out an IWXAPI
 * that accepts the app id it is given and reaches no WeChat client.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null;
			}
		};
	}
}
