/*
 * A plain bean with a public field and a matching getter and setter. The underscore name matches
 * the JSON key, so renaming the field would leave it empty when the answer is parsed by name.
 */
package unnamed;

/**
 * What every platform's sign-in token carries (QQAccessToken, SinaAccessInfo, WxAccessToken): the
 * access token, under the JSON name the platforms answer with.
 */
public class AuthBase {
    public String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
