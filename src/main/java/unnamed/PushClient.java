/*
 * Lifecycle contract each push agent implements: init, stop, register, ungister and
 * clearNotification.
 */
package unnamed;

import android.content.Context;

/**
 * 类描述：客户端推送消息接口
 */
public interface PushClient {
    public void init(Context context);
    public void stop(Context context);

    public void register();
    public void ungister();

    public void clearNotification(Context context, int notifyId);
}
