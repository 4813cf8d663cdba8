/*
 * Agent selected for device type 3. init records that type, and register() marks the agent open
 * and asks PushManager for a token once init has supplied a Context. ungister() deregisters the
 * token. stop() and clearNotification() do nothing, so PushAgentSelector stopping this agent
 * leaves it registered.
 */
package unnamed;

import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;

/**
 * 类描述：华为手机推送Agent
 */
public class HuaweiPushAgent extends BasePushAgent {
    public static final String APP_ID = "YOUR_HUAWEI_APP_ID";
    public static final String APP_KEY = "YOUR_HUAWEI_APP_KEY";

    private static HuaweiPushAgent instance;

    /**
     * Lazily created singleton, so the selector and callers share one instance and its init state.
     */
    public static HuaweiPushAgent getInstance() {
        if (instance == null) {
            instance = new HuaweiPushAgent();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mDeviceType = 3;
    }

    @Override
    public void register() {
        if (mContext != null) {
            isOpen = true;
            PushManager.requestToken(mContext);
        }
    }

    @Override
    public void ungister() {
        PushManager.deregisterToken(mContext, "");
    }

    @Override
    public void clearNotification(Context context, int notifyId) {
    }

    @Override
    public void stop(Context context) {
    }
}
