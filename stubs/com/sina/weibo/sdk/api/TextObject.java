// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.TextObject (not served by any registry):
// the text of a Weibo message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
