/*
 * Copies the signed-in state into web cookies. update() calls CookieHelper.setCookies with the
 * https root URL of each domain in CookieHelper.domainList, so the cookies change only when
 * update() is called again.
 */
package unnamed;

import android.content.Context;

/**
 * The signed-in session as the app's web pages see it: update() puts the current passport id and
 * tokens (the request headers of a signed-in user) into the web view cookies of the app's domains.
 */
public class SessionManager {

    public SessionManager(Context context) {
    }

    public void update() {
        for (String domain : CookieHelper.domainList) {
            CookieHelper.setCookies("https://" + domain + "/");
        }
    }
}
