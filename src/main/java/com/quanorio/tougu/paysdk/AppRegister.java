/*
 * Reacts to any broadcast it receives by creating an IWXAPI from the receiving context and
 * registering the app id with it, so later WeChat SDK calls can use it.
 */
package com.quanorio.tougu.paysdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI api=WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WX_APP_ID");
	}
}
