/*
 * Handles callbacks from the Xiaomi push SDK's receiver base class and routes them into the app.
 * Pass-through, arrived and plain received messages each broadcast "JRJ_new_message_notify" so
 * listeners can refresh message counts. Pass-through and arrived messages then read the
 * "customContent" extra, ask the push client chosen by PushAgentSelector whether to display it,
 * and if so post the app's own notification. Clicking a type-0 notification opens MainActivity
 * with the message fields as extras. Register results hand the registration id, or an empty string
 * on failure, to the push client's dealPushMsg; PushAgentSelector.init runs before each
 * getPushClient call here.
 */
package com.quanorio.tougu.push.mi;

import android.content.Context;
import android.content.Intent;

import com.quanorio.tougu.activity.MainActivity;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.PushAgentSelector;
import unnamed.PushCommandResult;
import unnamed.PushMessage;

public class MiMessageReceiver extends PushMessageReceiver{
	private static final String TAG = "MiMessageReceiver";


	@Override
	public void onReceivePassThroughMessage(Context context, PushMessage miPushMessage) {
		super.onReceivePassThroughMessage(context, miPushMessage);
		Logger2.info(TAG, "onReceivePassThroughMessage miPushMessage = "+miPushMessage);
		//feed the notification numbers;
		Intent msgIntent = new Intent("JRJ_new_message_notify");
		context.sendBroadcast(msgIntent);

		PushAgentSelector.init(context.getApplicationContext());
		 // Starts empty and is concatenated with the extra, so with no extras it stays empty,
		 // while a null value from get becomes the text "null".
		 String customContent="";
		 if(miPushMessage.getExtra()!=null){
			 customContent = customContent+miPushMessage.getExtra().get("customContent");
		 }
		 // The push client decides from the custom content whether this message gets a
		 // notification; nothing is shown when it returns false.
		 boolean isTransType = PushAgentSelector.getPushClient().showNotify(context, customContent);
		 if(isTransType){
			 PushAgentSelector.getPushClient().showNotification(context, miPushMessage.getTitle(), miPushMessage.getDescription(), customContent);
		 }
	}

	@Override
	public void onNotificationMessageClicked(Context context, PushMessage miPushMessage) {
		super.onNotificationMessageClicked(context, miPushMessage);
		Logger2.info(TAG, "onNotificationMessageClicked miPushMessage = "+miPushMessage);
		
		// Only message type 0 opens the app; any other type is just logged.
		if(miPushMessage.getMessageType() == 0) {
			String customContent = "";
			if(miPushMessage.getExtra()!=null){
				customContent = customContent+miPushMessage.getExtra().get("customContent");
			}
			
			Intent intent = new Intent();
			// A broadcast receiver context is not an activity, so starting an activity from it
			// needs the new-task flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     
			intent.setClass(context, MainActivity.class);
			// pushflag 1 and the extras below are what MainActivity receives to handle the tapped
			// message.
			intent.putExtra("pushflag", 1);
			intent.putExtra("customcontent", customContent);
			intent.putExtra("title", miPushMessage.getTitle());
			intent.putExtra("content", miPushMessage.getDescription());
			context.startActivity(intent);
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, PushMessage miPushMessage) {
		super.onNotificationMessageArrived(context, miPushMessage);
		Logger2.info(TAG, "onNotificationMessageArrived miPushMessage = "+miPushMessage);
		//feed the notification numbers;
		Intent msgIntent = new Intent("JRJ_new_message_notify");
		context.sendBroadcast(msgIntent);
		
		PushAgentSelector.init(context.getApplicationContext());
		 String customContent="";
		 if(miPushMessage.getExtra()!=null){
			 customContent = customContent+miPushMessage.getExtra().get("customContent");
		 }
		 // Removes the notification the SDK already posted under this id before the push client
		 // decides whether to post its own copy.
		 PushAgentSelector.getPushClient().clearNotification(context, miPushMessage.getNotifyId());
		 boolean isTransType = PushAgentSelector.getPushClient().showNotify(context, customContent);
		 
		 if(isTransType){
			 PushAgentSelector.getPushClient().showNotification(context,
					 miPushMessage.getTitle(), miPushMessage.getDescription(),
					 customContent);
		 }
	}

	@Override
	public void onReceiveMessage(Context context, PushMessage miPushMessage) {		
		super.onReceiveMessage(context, miPushMessage);
		//feed the notification numbers;
		Intent msgIntent = new Intent("JRJ_new_message_notify");
		context.sendBroadcast(msgIntent);
		
		Logger2.info(TAG, "onReceiveMessage miPushMessage = "+miPushMessage);
	}

	@Override
	public void onReceiveRegisterResult(Context context, PushCommandResult miPushCommandMessage) {
		super.onReceiveRegisterResult(context, miPushCommandMessage);
		Logger2.info(TAG, "onReceiveRegisterResult message = "+miPushCommandMessage);
		String command = miPushCommandMessage.getCommand();
		List<String> arguments = miPushCommandMessage.getCommandArguments();
		// The registration id is the first command argument, or null when the arguments are
		// missing or empty.
		String registrationId = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
	        // Result code 0 means registration succeeded; success and failure are each recorded as
	        // a point log before the push client is told the outcome.
	        if (miPushCommandMessage.getResultCode() == 0L) {
	        	PointLogManager.getInstance().addPointLog("registMI success", "0"); 
	        	PushAgentSelector.init(context.getApplicationContext());
	        	PushAgentSelector.getPushClient().dealPushMsg(1, registrationId);
	        } else {
	        	PointLogManager.getInstance().addPointLog("registMI fail", "0");               
	        	PushAgentSelector.init(context.getApplicationContext());
	        	// On failure the push client gets state 0 and an empty id instead of the
	        	// registration id.
	        	PushAgentSelector.getPushClient().dealPushMsg(0, "");
	        }
	    }
		
	}

	@Override
	public void onCommandResult(Context context, PushCommandResult miPushCommandMessage) {
		super.onCommandResult(context, miPushCommandMessage);		
	}
}
