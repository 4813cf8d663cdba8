// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (not served by any
// registry). There is no WeChat to talk to: the handle sees whether the WeChat app is installed,
// but sends nothing, so no log-in, share or payment is ever made and no answer comes back; an
// intent never carries a WeChat answer. A test that wants an answer calls the app's
// IWXAPIEventHandler.onResp itself.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    /**
     * appId and checkSignature are ignored here; the WeChat SDK checks WeChat's signature when
     * checkSignature is true.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                // Any installed WeChat counts here; the SDK also checks that WeChat's version
                // supports the API.
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
