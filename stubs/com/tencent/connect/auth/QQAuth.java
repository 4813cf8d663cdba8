// Stand-in for the QQ SDK's com.tencent.connect.auth.QQAuth (not served by any registry). There is
// no QQ to sign in with: login ends as cancelled, as when the user backs out of the sign-in page.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;

public class QQAuth {
    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        return 0;
    }
}
