// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.service.cache.CacheManager (not
// served by any registry): the push service's stored registration, of which there is none.
package com.tencent.android.tpush.service.cache;

import android.content.Context;

public class CacheManager {
    public static Object getRegisterInfo(Context context) {
        return null;
    }
}
