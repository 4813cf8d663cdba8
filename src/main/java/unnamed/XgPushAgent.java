/*
 * Agent used for device type 1 and as the selector's fallback. register() marks the agent open and
 * asks XGPushManager for a token, then hands the outcome to dealPushMsg. A success passes the
 * token text; a failure passes an empty string, which leads dealPushMsg to schedule server
 * registration or a retry. Each outcome is also logged and recorded as a point log. stop() closes
 * the agent, unregisters and stops XGPushService.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

/**
 * 类描述：信鸽推送agent
 */
public class XgPushAgent extends BasePushAgent {
    private static final String TAG = "XGPushAgent";

    private static XgPushAgent instance;

    public static XgPushAgent getInstance() {
        if (instance == null) {
            instance = new XgPushAgent();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mDeviceType = 1;
    }

    @Override
    public void register() {
        if (mContext != null) {
            isOpen = true;
            XGPushManager.registerPush(mContext, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Logger2.info(TAG, "onSuccess data = " + data);
                    PointLogManager.getInstance().addPointLog("registXG success", "0");
                    // The token text passed here is what dealPushMsg stores and sends to the
                    // server.
                    dealPushMsg(SUCCESS_CODE, data.toString());
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Logger2.info(TAG, "onFail errCode = " + errCode + ", msg = " + msg);
                    PointLogManager.getInstance().addPointLog("registXG fail", "errCode->" + errCode + " msg->" + msg);
                    System.out.println("信鸽注册失败:" + data.toString());
                    // An empty token with ERROR_CODE leads dealPushMsg to retry later or reuse an
                    // existing device id.
                    dealPushMsg(ERROR_CODE, "");
                }
            });
        }
    }

    @Override
    public void ungister() {
        if (mContext != null) {
            isOpen = false;
            XGPushManager.unregisterPush(mContext);
        }
    }

    @Override
    public void stop(Context context) {
        isOpen = false;
        // PushAgentSelector may call stop before init. Then mContext is null and ungister skips
        // unregistering, but the service is still stopped through the passed context.
        ungister();
        context.stopService(new Intent(context, XGPushService.class));
    }
}
