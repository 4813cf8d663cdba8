// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.service.XGPushService (not
// served by any registry): the push service, which here holds no connection and binds nothing.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
