// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.BaseRequest (not served by any
// registry): a request to the Weibo app, named by its transaction.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
