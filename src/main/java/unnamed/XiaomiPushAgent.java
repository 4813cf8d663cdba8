/*
 * Agent for device type 2. register() marks the agent open but calls MiPushClient.registerPush
 * only while the app is in the foreground. ungister(), clearNotification() and stop() delegate to
 * MiPushClient, and stop() also stops XMPushService.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.push.service.XMPushService;

/**
 * 类描述：小米推送agent
 */
public class XiaomiPushAgent extends BasePushAgent {
    private static XiaomiPushAgent instance;

    public static XiaomiPushAgent getInstance() {
        if (instance == null) {
            instance = new XiaomiPushAgent();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mDeviceType = 2;
    }

    @Override
    public void register() {
        if (mContext != null) {
            isOpen = true;
            // In the background no registration is attempted and nothing here schedules a later
            // one.
            if (PushUtils2.isAppOnForeground(mContext)) {
                MiPushClient.registerPush(mContext, "YOUR_XIAOMI_APP_ID" , "YOUR_XIAOMI_APP_KEY");
            }
        }
    }

    @Override
    public void ungister() {
        if (mContext != null) {
            isOpen = false;
            MiPushClient.unregisterPush(mContext);
        }
    }

    @Override
    public void clearNotification(Context context, int notifyId) {
        MiPushClient.clearNotification(context, notifyId);
    }

    @Override
    public void stop(Context context) {
        isOpen = false;
        // If stop runs before init, ungister does nothing, but the service is still stopped with
        // the given context.
        ungister();
        context.stopService(new Intent(context, XMPushService.class));
    }
}
