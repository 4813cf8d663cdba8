// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (not served by any
// registry): a Weibo message with text and a picture.
package com.sina.weibo.sdk.api;

public final class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
