// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest
// (not served by any registry): shares one WeiboMultiMessage.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
