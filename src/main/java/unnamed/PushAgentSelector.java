/*
 * Maps PushUtils2.getDeviceType() to one agent: 2 selects XiaomiPushAgent, 3 HuaweiPushAgent, and
 * any other value XgPushAgent. init stops the two unused agents before initializing the chosen
 * one, but it does not register it. getPushClient repeats the same mapping, so callers reach the
 * initialized agent only while the device type is unchanged.
 */
package unnamed;

import android.content.Context;

/**
 * 类描述：推送方式选择类
 */
public class PushAgentSelector {

    //初始化
    public static void init(Context context) {
        int deviceType = PushUtils2.getDeviceType();
        if (2 == deviceType) {
            XgPushAgent.getInstance().stop(context);
            HuaweiPushAgent.getInstance().stop(context);
            XiaomiPushAgent.getInstance().init(context);
        } else if (3 == deviceType) {
            XiaomiPushAgent.getInstance().stop(context);
            XgPushAgent.getInstance().stop(context);
            HuaweiPushAgent.getInstance().init(context);
        } else {
            XiaomiPushAgent.getInstance().stop(context);
            HuaweiPushAgent.getInstance().stop(context);
            XgPushAgent.getInstance().init(context);
        }
    }

    //获取当前配置类型
    public static BasePushAgent getPushClient() {
        int deviceType = PushUtils2.getDeviceType();
        if (2 == deviceType) {
            return XiaomiPushAgent.getInstance();
        } else if (3 == deviceType) {
            return HuaweiPushAgent.getInstance();
        } else {
            return XgPushAgent.getInstance();
        }
    }
}
