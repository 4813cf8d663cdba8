// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest (not
// served by any registry): shares one WeiboMessage.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
