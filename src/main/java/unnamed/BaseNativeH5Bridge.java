/*
 * Exposes one JavaScript-callable entry point to a web view; each call is logged, then posted to
 * the application's UI handler, where a numeric function id picks either a login-gated payment
 * flow or reading a url from JSON for the subclass's onAccessTokenFailure.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.JRJOrderPayActivity;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;

import org.json.JSONObject;

public abstract class BaseNativeH5Bridge {

    public static final String TAG = "BaseJrjNativeh5Bridge";
    public static final String NativeDom = "jrjapp";
    /**
     * Context used to start every activity below, so it must be able to launch activities.
     */
    private Context mContext;

    public BaseNativeH5Bridge(Context context){
        mContext = context;
    }

    /**
     * Called from JavaScript off the UI thread, hence the post to uiHandler; ids other than 136
     * and 137 do nothing.
     */
    @JavascriptInterface
    public void jsCallNative(final int funId, final String jsonParams) {
        Logger2.error(TAG,"================funId = " + funId +", jsonParams=" + jsonParams);
        MyApplication.get().uiHandler.post(new Runnable() {
            @Override
            public void run() {

                if (funId == 136) {
                    //这是跳转到接入方自己的支付页面
                    if (UserManager.getInstance().isLogin()) {
                        if ("1".equals(UserManager.getInstance().getIsNeedComplete())) {//没有绑定手机
                            BindMobileActivity.gotoBindMobileActivity(mContext);
                        }else{
                            JRJOrderPayActivity.start(mContext, jsonParams);
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, NewLoginActivity.class));
                    }
                } else if (funId == 137) {
                    // Invalid JSON or a missing "url" key throws here, and the empty catch means
                    // the callback is then skipped.
                    try{
                        JSONObject o = new JSONObject(jsonParams);
                        String url = o.getString("url");
                        onAccessTokenFailure(url);
                    } catch (Exception e){

                    }
                }
            }
        });

    }

    /**
     * Invoked on the UI thread with the url taken from a funId 137 call.
     */
    public abstract void onAccessTokenFailure(String url);

}
