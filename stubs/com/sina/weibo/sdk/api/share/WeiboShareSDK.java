// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK (not served by any
// registry). There is no Weibo to share to: the handle reports no Weibo app that supports the
// share API, a request sent to the app goes nowhere and no answer comes back, and a share that
// would go through Weibo's web sign-in ends as cancelled, as when the user backs out.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo,
                                       String token, final WeiboAuthListener listener) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel();
                        }
                    });
                }
                return false;
            }
        };
    }
}
