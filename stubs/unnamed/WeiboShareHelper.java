// Stand-in for the share SDK's Weibo share helper (not served by any registry), under the name and
// package the app imports it by: made with the app key, redirect url and scope; share() never
// reaches Weibo here, it answers the handler that the share was cancelled (errCode 1).
package unnamed;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class WeiboShareHelper {
    public WeiboShareHelper(Activity activity, String appKey, String redirectUrl, String scope) {
    }

    public void share(ShareContent content, IWeiboHandler.Response handler) {
        BaseResponse response = new BaseResponse();
        response.errCode = 1;
        handler.onResponse(response);
    }
}
