/*
 * Static helpers that store and restore the last login name in default shared preferences through
 * EncryptAndDecrypt, send a request for a mobile number, and convert pixels to dp.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.utils.EncryptAndDecrypt;
import com.quanorio.tougu.utils.StringUtils;

/**
 * 常用工具类
 */
public class CommonUtils2 {

    /**
     * 获取上次输入的用户名
     */
    public static String getLastLoginName(Context context) {
        // A missing key reads as null.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String username = sp.getString("last_login_name", null);

        // Values that StringUtils.isEmpty accepts skip decryption and are returned unchanged,
        // which matches how saveLastLoginName skips encryption for them.
        if (!StringUtils.isEmpty(username)) {
            return EncryptAndDecrypt.decrypt_aex(username);
        }

        return username;
    }

    /**
     * 保存上次输入的用户名
     */
    public static void saveLastLoginName(String userName, Context context) {
        // Only non-empty names are encrypted, so an empty or null name is stored as given and
        // comes back unchanged from getLastLoginName.
        if (!StringUtils.isEmpty(userName)) {
            userName = EncryptAndDecrypt.encrypt_aex(userName);
        }

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_login_name", userName);
        // commit writes synchronously, so the name is saved by the time this returns.
        editor.commit();
    }

    public static void clearMobile(Context context, String moblie) {
        String url = "https://sso.example/sso/tool/clearMobile.jsp?mobile=%s";
        // Uri.encode percent-escapes the number, so characters such as + or spaces cannot break
        // the query string.
        url = String.format(url, Uri.encode(moblie));

        JsonRequest<String> wtRequest = new JsonRequest<String>(0, url,
                new RequestHandlerListener<String>(context) {
                    @Override
                    public void onSuccess(String msgCode, String message) {
                        Log.e("====", "data");
                    }
                }, String.class);
        RequestManager.init(context).send(wtRequest);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 25 px
        // at density 2.0 gives 12.5 + 0.5 = 13 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
