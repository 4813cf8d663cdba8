// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver (not served by any
// registry): the app's receiver for push events. No push service sends any, so a broadcast that
// reaches it carries nothing to hand on; the callbacks do nothing unless the app's own do.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PushCommandResult;
import unnamed.PushMessage;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onReceivePassThroughMessage(Context context, PushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, PushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, PushMessage message) {
    }

    public void onReceiveMessage(Context context, PushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, PushCommandResult message) {
    }

    public void onCommandResult(Context context, PushCommandResult message) {
    }
}
