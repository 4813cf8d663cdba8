// Stand-in for the Xiaomi push SDK's com.xiaomi.push.service.XMPushService (not served by any
// registry): the push service, which here holds no connection and binds nothing.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
