// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI (not served by
// any registry): the app's handle on the Weibo app for sharing.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                        WeiboAuthListener listener);
}
