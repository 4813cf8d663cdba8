/*
 * Receives Huawei push agent callbacks. The onToken variant that takes a Bundle hands the
 * registration result to the app's push client, and every other override just calls the base
 * class.
 */
package com.quanorio.tougu.push.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;

import unnamed.PointLogManager;
import unnamed.PushAgentSelector;

public class HuaweiMessageReceiver extends PushReceiver {

	@Override
	public void onPushState(Context ctx, boolean connect) {

		super.onPushState(ctx, connect);
	}

	@Override
	public void onEvent(Context ctx, Event event, Bundle ext) {
		super.onEvent(ctx, event, ext);
	}

	@Override
	public void onToken(Context ctx, String token, Bundle ext) {
		// The log states only whether a token arrived, never its value.
		Log.i("test", "token = " + (TextUtils.isEmpty(token) ? "empty" : "received"));
		if (!TextUtils.isEmpty(token)) {
			PointLogManager.getInstance().addPointLog(
					"registHuawei success", "0");
			// Both branches initialise PushAgentSelector with the application context before
			// calling getPushClient. A success sends code 1 with the token, and a failure sends
			// code 0 with an empty string.
			PushAgentSelector.init(ctx.getApplicationContext());
			PushAgentSelector.getPushClient().dealPushMsg(1, token);
		} else {
			PointLogManager.getInstance().addPointLog(
					"registHuawei fail", "0");
			PushAgentSelector.init(ctx.getApplicationContext());
			PushAgentSelector.getPushClient().dealPushMsg(0, "");
		}
		super.onToken(ctx, token, ext);
	}

	@Override
	public boolean onPushMsg(Context ctx, byte[] msg, Bundle bundle) {

		return super.onPushMsg(ctx, msg, bundle);
	}

	@Override
	public void onPushMsg(Context ctx, byte[] msg, String token) {

		super.onPushMsg(ctx, msg, token);
	}

	@Override
	public void onToken(Context ctx, String token) {
		super.onToken(ctx, token);
	}
}
