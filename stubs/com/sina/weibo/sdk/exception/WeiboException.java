// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (not served by
// any registry): a failure reported by Weibo.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
