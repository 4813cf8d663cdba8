/*
 * Thin static wrapper over TokenKeeper. Both methods use the same PLATFORM_SINA slot, so
 * getAccessToken returns whatever saveAccessToken last wrote, whichever screen wrote it.
 */
package unnamed;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The Weibo access token kept for sharing to Weibo; it is the one the Weibo log-in keeps, in
 * TokenKeeper (null when none is kept or it has run out).
 */
public class SinaTokenStore {

    public static Oauth2AccessToken getAccessToken(Context context) {
        return TokenKeeper.getInstance(context).readDispatch(TokenKeeper.PLATFORM_SINA);
    }

    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        TokenKeeper.getInstance(context).writeDispatch(TokenKeeper.PLATFORM_SINA, token);
    }
}
