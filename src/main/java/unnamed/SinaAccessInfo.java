/*
 * Holds Sina Weibo authorization values copied out of the Bundle that the Weibo SDK returns. The
 * SINA_ constants are the bundle keys, getInstance fills one field per key including the inherited
 * access_token, and the getters and setters expose the rest. LoginManager reads uid and
 * access_token from it to build its server request.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

public class SinaAccessInfo extends AuthBase {
    public static final String SINA_UID = "uid";
    public static final String SINA_SCOPE = "scope";
    public static final String SINA_REMIND_IN = "remind_in";
    public static final String SINA_EXPIRES_IN = "expires_in";
    public static final String SINA_ACCESS_TOKEN = "access_token";
    public static final String SINA_REFRESH_TOKEN = "refresh_token";

    private String uid;
    private String expires_in;
    private String scope;
    private String refresh_token;
    private String remind_in;


    public static SinaAccessInfo getInstance(Bundle bundle) {
        if (bundle != null) {
            SinaAccessInfo info = new SinaAccessInfo();
            // Bundle.getString returns null for a missing key or a non-String value, so any absent
            // entry leaves that field null.
            info.uid = bundle.getString(SinaAccessInfo.SINA_UID);
            info.expires_in = bundle.getString(SinaAccessInfo.SINA_EXPIRES_IN);
            info.scope = bundle.getString(SinaAccessInfo.SINA_SCOPE);
            info.refresh_token = bundle.getString(SinaAccessInfo.SINA_REFRESH_TOKEN);
            info.remind_in = bundle.getString(SinaAccessInfo.SINA_REMIND_IN);
            // access_token is an AuthBase field, set directly rather than through a setter.
            info.access_token = bundle.getString(SinaAccessInfo.SINA_ACCESS_TOKEN);
            return info;
        } else {
            Log.e("====", "未获取到Sina-Access信息！");
            // Null is returned only for a null bundle; LoginManager treats it as failed
            // authorization.
            return null;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getRemind_in() {
        return remind_in;
    }

    public void setRemind_in(String remind_in) {
        this.remind_in = remind_in;
    }
}
