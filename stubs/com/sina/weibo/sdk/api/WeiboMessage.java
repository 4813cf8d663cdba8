// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.WeiboMessage (not served by any
// registry): a Weibo message with one media object.
package com.sina.weibo.sdk.api;

public final class WeiboMessage {
    public BaseMediaObject mediaObject;
}
