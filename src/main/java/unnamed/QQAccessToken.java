/*
 * Gson-mapped QQ login result whose field names match the JSON keys; access_token comes from
 * AuthBase, and objectFromData parses a JSON string.
 */
package unnamed;

import com.google.gson.Gson;

public class QQAccessToken extends AuthBase {
    public int ret;
    public String openid;
    public long expires_in;
    public String pay_token;
    public String pf;
    public String pfkey;
    public String msg;
    public int login_cost;
    public int query_authority_cost;
    public int authority_cost;

    public static QQAccessToken objectFromData(String str) {

        return new Gson().fromJson(str, QQAccessToken.class);
    }
}
