/*
 * Handles callbacks from the Tencent XG push SDK. Shown-notification and text-message events both
 * pass through shouldDisplay and then showNotification. showNotification posts a system
 * notification that opens MainActivity, carrying the title, content and custom JSON as extras.
 * When custom content is present it is parsed as JSON: type 21 records an analytics event, and
 * type 3 uses the payload's dataId as the notification id. The registration, tag and click
 * callbacks do nothing.
 */
package com.quanorio.tougu.xg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.MainActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.StringUtils;

public class MessageReceiver extends XGPushBaseReceiver {
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
		// A null context or message returns without posting anything.
		if (context == null || message == null) {
			return;
		}
		if(shouldDisplay(context, message.getCustomContent())) {
			showNotification(context, message.getTitle(), message.getContent(),
					message.getCustomContent());
		}
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (shouldDisplay(context, message.getCustomContent())) {
			showNotification(context, message.getTitle(), message.getContent(), message.getCustomContent());
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	/**
	 * 是否需要显示。
	 */
	private boolean shouldDisplay(Context context, String customContent) {
		if (TextUtils.isEmpty(customContent)) {
			//普通消息，不做处理
		}
		// Returns true for every input, empty custom content included.
		return true;
	}

	private void showNotification(Context ctx, String title, String content, String customContent) {
		// 标题为空时通知栏使用默认标题，Intent 中仍传原始标题
		String displayTitle = StringUtils.isEmpty(title) ? "财经速递" : title;
        try {
            // With empty custom content, msgType stays 0 and obj stays null. The notification is
            // then tagged "0" with a time-based id.
            int msgType = 0;
            JSONObject obj = null;
            if (!TextUtils.isEmpty(customContent)) {
                obj = new JSONObject(customContent);
                // A missing or non-integer msgType throws JSONException. The catch below then
                // drops both the notification and the broadcast.
                msgType = obj.getInt("msgType");
				if (21 == msgType) {
					String dataId = obj.getString("dataId");
					if (dataId != null) {
						// Commas are escaped before tracking, so "12,34" is sent as "12%2c34".
						dataId = dataId.replaceAll(",", "%2c");
					}
					Analytics.getInstance().track("arrived_push", dataId);
				}
            }

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(ctx, MainActivity.class);
			intent.putExtra("xgflag", 1);
			intent.putExtra("customcontent", customContent);
			intent.putExtra("title", title);
			intent.putExtra("content", content);
			// Pending intents match on both intent and request code. A time-based request code
			// keeps this notification's extras separate from earlier ones that FLAG_UPDATE_CURRENT
			// would otherwise overwrite.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					ctx, (int) System.currentTimeMillis(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
			builder.setAutoCancel(true);
			builder.setContentTitle(displayTitle).setContentText(content)
					.setDefaults(
							Notification.DEFAULT_ALL)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setTicker(content).setContentIntent(resultPendingIntent)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
			Notification notification = builder.build();
			NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			// For type 3, obj is always set, because msgType only becomes 3 through parsing. With
			// tag "3" and the payload's dataId as id, a later push with the same dataId replaces
			// the earlier notification. Other types use a time-based id, so each one stays.
			if (msgType == 3) {
				manager.notify(String.valueOf(msgType), obj.getInt("dataId"), notification);
			} else {
				manager.notify(String.valueOf(msgType), (int) System.currentTimeMillis(), notification);
			}
            // This broadcast is sent only after notify returns. Any JSON failure above skips it.
            ctx.sendBroadcast(new Intent("new_message_sx"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
