/*
 * Wraps URLEncoder.encode so that callers have no checked exception to handle.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLEncoder.encode for callers that name a charset the platform always has; an unknown charset
 * gives the text unencoded.
 */
public class UrlEncoder {

    public static String encode(String text, String charset) {
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name returns the input unchanged, with no escaping at all.
            return text;
        }
    }
}
