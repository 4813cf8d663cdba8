/*
 * Persists per-platform login data for QQ, WeChat and Sina Weibo in one preferences file.
 * writeDispatch and readDispatch route on a PLATFORM_ code to a typed writer or reader, and the
 * token readers return null once the stored expiry has passed, as judged by isAccessAvailable. QQ
 * and WeChat tokens store both expires_in seconds and an absolute expiry in milliseconds from
 * getOutTime, while Sina stores the SDK's expiry time directly. A single instance is shared, and
 * clear wipes the entries of every platform at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.quanorio.tougu.utils.next.TimeUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 用来保存 用户 access_token 的工具类
 */
public class TokenKeeper {
    private static final String PREFERENCES_NAME = "com_quanorio_tougu_login";
    private static final String WX_KEY_ACCESS_TOKEN = "wx_access_token";
    private static final String WX_KEY_CODE = "wx_code";
    private static final String WX_KEY_OPEN_ID = "wx_open_id";
    private static final String WX_KEY_REFRESH_TOKEN = "wx_refresh_token";
    private static final String WX_KEY_OUTTIME = "wx_outtime";
    private static final String WX_KEY_EXPIRES_IN = "wx_expires_in";

    private static final String SINA_KEY_UID = "sina_uid";
    private static final String SINA_KEY_ACCESS_TOKEN = "sina_access_token";
    private static final String SINA_KEY_REFRESH_TOKEN = "sina_refresh_token";
    private static final String SINA_KEY_EXPIRES_IN = "sina_expires_in";

    private static final String QQ_KEY_ACCESS_TOKEN = "qq_access_token";
    private static final String QQ_KEY_OPEN_ID = "qq_open_id";
    private static final String QQ_KEY_EXPIRES_IN = "qq_expires_in";
    private static final String QQ_KEY_OUT_TIME = "qq_outtime";

    /**
     * Platform codes for the dispatchers: WX is 0 and QQ is 1, the reverse of LoginManager's own
     * codes.
     */
    public static final int PLATFORM_WX = 0;
    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_SINA = 2;


    private Context mContext;
    private SharedPreferences pref;
    /**
     * Lazily created singleton; the context from the first getInstance call is kept in this static
     * for as long as the class stays loaded.
     */
    private static TokenKeeper mTokenKeeperInstance;

    public static TokenKeeper getInstance(Context context) {
        if (mTokenKeeperInstance == null) {
            mTokenKeeperInstance = new TokenKeeper(context);
        }
        return mTokenKeeperInstance;
    }

    private TokenKeeper(Context context) {
        this.mContext = context;
        pref = mContext.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND);
    }


    /**
     * The object is cast according to type: SINA needs an Oauth2AccessToken, WX a String code, QQ
     * a QQAccessToken. A wrong type throws ClassCastException, and an unknown code writes nothing.
     */
    public <T> void writeDispatch(int type, T platformObject) {
        switch (type) {
            case PLATFORM_SINA:
                writeSinaAccessToken((Oauth2AccessToken) platformObject);
                break;
            case PLATFORM_WX:
                writeWXCode((String) platformObject);
                break;
            case PLATFORM_QQ:
                writeQQAccessToken((QQAccessToken) platformObject);
                break;
        }
    }

    /**
     * Unchecked cast to the caller's T, so reading WX into anything but a String fails at the
     * caller's assignment; an unknown code returns null.
     */
    public <T> T readDispatch(int type) {
        T t = null;
        switch (type) {
            case PLATFORM_SINA:
                t = (T) readSinaAccessToken();
                break;
            case PLATFORM_WX:
                t = (T) readWXCode();
                break;
            case PLATFORM_QQ:
                t = (T) readQQAccessToken();
                break;
        }
        return t;
    }

    private String readWXCode() {
        if (pref != null) {
            // The WeChat code is returned without any expiry check, or null if none was saved.
            String code = pref.getString(WX_KEY_CODE, null);
            return code;
        }
        return null;
    }

    private void writeWXCode(String wx_code) {
        if (mContext == null) {
            return;
        }
        // Null or empty codes are ignored, which leaves any earlier code in place.
        if (TextUtils.isEmpty(wx_code)) {
            return;
        }
        pref.edit().putString(WX_KEY_CODE, wx_code).commit();
    }

    private void writeWXAccessToken(WxAccessToken token) {
        if (mContext == null) {
            return;
        }
        if (token == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(WX_KEY_OPEN_ID, token.getOpenid());
        editor.putString(WX_KEY_ACCESS_TOKEN, token.getAccess_token());
        editor.putString(WX_KEY_REFRESH_TOKEN, token.getRefresh_token());
        long expires_in = token.getExpires_in();
        editor.putLong(WX_KEY_EXPIRES_IN, expires_in);
        // Both values are stored: expires_in in seconds and the absolute deadline derived from it,
        // which readWXAccessToken checks.
        editor.putLong(WX_KEY_OUTTIME, getOutTime(expires_in));
        editor.commit();
    }

    private void writeSinaAccessToken(Oauth2AccessToken token) {
        if (mContext == null) {
            return;
        }
        if (token == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SINA_KEY_UID, token.getUid());
        editor.putString(SINA_KEY_ACCESS_TOKEN, token.getToken());
        editor.putString(SINA_KEY_REFRESH_TOKEN, token.getRefreshToken());
        // No getOutTime conversion is applied here; the SDK's expiry time is stored as given and
        // later compared directly with the current time.
        editor.putLong(SINA_KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    private void writeQQAccessToken(QQAccessToken token) {
        if (mContext == null) {
            return;
        }
        if (token == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        // Only the token, openid and expiry are kept; fields such as pay_token and pf are not
        // saved.
        editor.putString(QQ_KEY_ACCESS_TOKEN, token.getAccess_token());
        editor.putString(QQ_KEY_OPEN_ID, token.openid);

        long expires_in = token.expires_in;
        editor.putLong(QQ_KEY_EXPIRES_IN, expires_in);
        // For example, an expires_in of 7776000 seconds gives a deadline of now plus 7,776,000,000
        // ms.
        editor.putLong(QQ_KEY_OUT_TIME, getOutTime(expires_in));
        editor.commit();
    }

    private Oauth2AccessToken readSinaAccessToken() {
        Oauth2AccessToken token = null;
        if ((mContext != null)
                && (isAccessAvailable(pref.getLong(SINA_KEY_EXPIRES_IN, 0)))) {
            token = new Oauth2AccessToken();
            token.setUid(pref.getString(SINA_KEY_UID, ""));
            token.setToken(pref.getString(SINA_KEY_ACCESS_TOKEN, ""));
            token.setRefreshToken(pref.getString(SINA_KEY_REFRESH_TOKEN, ""));
            token.setExpiresTime(pref.getLong(SINA_KEY_EXPIRES_IN, 0));
        }
        return token;
    }

    private WxAccessToken readWXAccessToken() {
        WxAccessToken token = null;
        if ((mContext != null)
                && (isAccessAvailable(pref.getLong(WX_KEY_OUTTIME, 0)))) {
            token = new WxAccessToken();
            token.setOpenid(pref.getString(WX_KEY_OPEN_ID, ""));
            token.setAccess_token(pref.getString(WX_KEY_ACCESS_TOKEN, ""));
            token.setRefresh_token(pref.getString(WX_KEY_REFRESH_TOKEN, ""));
            token.setExpires_in(pref.getLong(WX_KEY_EXPIRES_IN, 0));
            Log.e("====", "read from pref,the out time is---->" + TimeUtil.formatTimeStr(pref.getLong(WX_KEY_OUTTIME, 0), "yyyy-MM-dd HH:mm:ss"));
        }
        return token;
    }

    private QQAccessToken readQQAccessToken() {
        QQAccessToken token = null;
        if ((mContext != null)
                && (isAccessAvailable(pref.getLong(QQ_KEY_OUT_TIME, 0)))) {
            token = new QQAccessToken();
            token.openid = pref.getString(QQ_KEY_OPEN_ID, "");
            token.setAccess_token(pref.getString(QQ_KEY_ACCESS_TOKEN, ""));
            // expires_in on the rebuilt token holds the original lifetime in seconds, not the time
            // remaining.
            token.expires_in = pref.getLong(QQ_KEY_EXPIRES_IN, 0);
        }
        return token;
    }

    /**
     * 清空sharedPreference
     */
    public void clear() {
        // Removes every key in the file, so the codes and tokens of all three platforms are lost
        // together.
        if (mContext != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }

    private long getOutTime(long time) {
        // Converts a lifetime in seconds to an absolute time in ms; for example, 7200 s gives now
        // + 7,200,000 ms.
        return System.currentTimeMillis() + time * 1000;
    }


    /**
     * 判断Access_token 的有效期
     */
    public boolean isAccessAvailable(long outTimeMillis) {
        long curTimeMillis = System.currentTimeMillis();
        // Strict comparison: a deadline equal to the current millisecond already counts as
        // expired, and a deadline of 0 always does.
        return (curTimeMillis < outTimeMillis);
    }

}
