/*
 * Holds the open id, refresh token and lifetime of a sign-in token as plain get and set
 * properties, alongside whatever AuthBase itself carries.
 */
package unnamed;

/**
 * The WeChat sign-in token as TokenKeeper stores it: open id, access and refresh token and the
 * lifetime in seconds.
 */
public class WxAccessToken extends AuthBase {
    private String openid;
    private String refresh_token;
    /**
     * Lifetime in seconds exactly as set; nothing here converts it, checks it against a clock or
     * rejects zero or negative values, and it is 0 until set.
     */
    private long expires_in;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }
}
