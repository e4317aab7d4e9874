/*
 * Registers the app id from Constants with the WeChat SDK each time this receiver gets a
 * broadcast.
 */
package com.lanterel.cn.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 将该app注册到微信

		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		
		// A new API object is built on each broadcast and is not kept.
		msgApi.registerApp(Constants.APP_ID);
		
	}
}
