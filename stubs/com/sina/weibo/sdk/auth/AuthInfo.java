// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (not served by any registry):
// the app key, redirect page and scope of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
