/*
 * Handles callbacks from the Tencent XG push base receiver; only the showed-notification and
 * text-message callbacks do work, and the rest are empty. Both initialize PushAgentSelector, ask
 * its push client whether the message's custom content should be displayed, and if so post a
 * notification with the message title, content and custom content. Text messages also broadcast
 * "JRJ_new_message_notify" first so listeners can refresh message counts.
 */
package com.quanorio.tougu.push.xg;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import unnamed.PushAgentSelector;

public class XGMessageReceiver extends XGPushBaseReceiver{
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
        // Returns without action when the SDK passes a null context or result; onTextMessage has
        // no such check.
        if (context == null || result == null) {
            return;
        }
    	PushAgentSelector.init(context.getApplicationContext());
		// The push client's answer for the custom content decides whether a notification is
		// posted.
		boolean isTransType = PushAgentSelector.getPushClient().showNotify(context, result.getCustomContent());
		if(isTransType){
			PushAgentSelector.getPushClient().showNotification(context,
					result.getTitle(), result.getContent(), result.getCustomContent());	
		}
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        //feed the notification numbers;
    		Intent msgIntent = new Intent("JRJ_new_message_notify");
    		context.sendBroadcast(msgIntent);
    		
        PushAgentSelector.init(context.getApplicationContext());
		boolean isTransType = PushAgentSelector.getPushClient().showNotify(context, message.getCustomContent());
		if(isTransType){
			PushAgentSelector.getPushClient().showNotification(context,
					message.getTitle(), message.getContent(),
					message.getCustomContent());
		}
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

}
