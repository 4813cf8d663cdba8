// Stand-in for the Umeng social SDK's com.umeng.socialize.UMShareAPI (not served by any registry).
// There is no platform to sign in with: a sign-in ends as cancelled, as when the user backs out,
// and no activity result belongs to the SDK.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import unnamed.SharePlatform;

public class UMShareAPI {
    /** The action number that the SDK gives a sign-in. */
    public static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SharePlatform platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(platform, ACTION_AUTHORIZE);
            }
        });
    }

    public void HandleQQError(Activity activity, int requestCode, UMAuthListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
