// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (not served by any
// registry): a web page shared to Weibo.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
