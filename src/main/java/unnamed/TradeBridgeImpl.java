/*
 * Implements the trade module's TGFunctionBridge, giving that module the app's login state, user
 * level, sharing and screens. Most methods ask UserManager or start an activity. Where no caller
 * Context is given, the activity is started from the application context with
 * FLAG_ACTIVITY_NEW_TASK, which Android needs for starts outside an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.quanorio.stock.trade.tradeInterface.TGFunctionBridge;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.AttentionDetailActivity1;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.module.userinfo.activity.NewLoginActivity;
import com.quanorio.tougu.module.userinfo.activity.SetupActivity;
import com.quanorio.tougu.utils.JRJBitmapUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.JRJWebView;

import java.util.Map;

public class TradeBridgeImpl implements TGFunctionBridge {

    @Override
    public boolean isLogDebug() {
        return false;
    }

    @Override
    public boolean isPhoneNumberNeed() {
        // Only the value "1" means the phone number must still be completed.
        return UserManager.getInstance().getIsNeedComplete().equals("1");
    }

    @Override
    public void completePhoneNumber() {
        BindMobileActivity.gotoBindMobileActivity(MyApplication.getInstance());
    }

    @Override
    public boolean appCheckLogin() {
        return UserManager.getInstance().isLogin();
    }

    @Override
    public void loginApp() {
        NewLoginActivity.goToLoginActivity(MyApplication.getInstance());
    }

    @Override
    public void jrjShare(Activity activity, Map<String, String> extraData) {
        // A null map shares nothing. A non-blank shareImgBitmap is decoded from Base64, saved to a
        // file and shared as an image by its path. Otherwise a web card is built from the title,
        // content, image URL and target URL keys.
        if (null != extraData) {
            String title = extraData.get("shareTitle");
            String description = extraData.get("shareContent");
            String imageUrl = extraData.get("shareImgUrl");
            String targetUrl = extraData.get("shareTargetUrl");
            String imageBitmapStr = extraData.get("shareImgBitmap");
            if (!StringUtils.isBlank(imageBitmapStr)) {
                Bitmap bitmap = JRJBitmapUtils.createBitMapByBase64Str(imageBitmapStr);
                // If decoding fails, no dialog opens.
                if (null != bitmap) {
                    Bitmap.createScaledBitmap(bitmap, 800, 480, true);
                    // The returned file name becomes the image path the share dialog reads.
                    String fileName = ShareManager2.saveBitmap(bitmap);
                    ShareImageContent content = new ShareImageContent();
                    content.imagePath = fileName;
                    ShareManager2 shareMgr = new ShareManager2(activity);
                    shareMgr.openShareDialog(content);
                }
            } else {
                ShareWebImageContent content = new ShareWebImageContent();
                content.title = title;
                content.summary = description;
                content.imageUrl = imageUrl;
                content.targetUrl = targetUrl;
                ShareManager2 shareMgr = new ShareManager2(activity);
                shareMgr.openShareDialog(content);
            }
        }
    }

    @Override
    public void gotoOpinionDetail(String opinionId, String isScrollToBottom) {
        // Integer.valueOf throws on a null or non-numeric id; the catch below swallows that, so no
        // screen opens.
        try {
            Intent intent = new Intent();
            intent.putExtra("param_title", "观点详情");
            intent.putExtra("param_id", Integer.valueOf(opinionId));
            intent.setClass(MyApplication.getInstance(), AttentionDetailActivity1.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        } catch (Exception ex) {

        }
    }

    @Override
    public void gotoPortfolio(Context context) {
        // Clears the tougu activities before the main screen is opened with the extra find_trade
        // set to 1.
        MyApplication.clearTouguActivity();
        // The instanceof test is already false for null. Both branches build the same intent and
        // differ only in which context starts it.
        if (null != context && context instanceof Activity) {
            Intent intent = new Intent();
            intent.putExtra("find_trade", 1);
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("find_trade", 1);
            intent.setClass(MyApplication.getInstance(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }

    @Override
    public int getLevelType() {
        return UserManager.getInstance().getLevelType();
    }

    @Override
    public void exChangeTokenErrorCodeHandle(int errorCode) {
        // errorCode -2,-4 则强制logout
        if (errorCode == -4 || errorCode == -2) {
            // Logs out first. The login screen then opens only when the application instance
            // exists, and any other error code does nothing.
            SetupActivity.logOutReal();
            if (MyApplication.getInstance() != null) {
                NewLoginActivity.goToLoginActivity(MyApplication.getInstance());
            }
        }
    }

    @Override
    public void gotoWebViewActivity(Context context, String title, String url) {
        // The shorter overload passes an empty right-hand title.
        gotoWebViewActivity(context, title, "", url);
    }

    @Override
    public void gotoWebViewActivity(Context context, String title, String rightTitle, String url) {
        // This start adds no FLAG_ACTIVITY_NEW_TASK, so it relies on the caller's context being
        // able to start an activity directly.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("right_title", rightTitle);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public WebView getWebView(Context context) {
        // A new JRJWebView is created on each call.
        return new JRJWebView(context);
    }

}
