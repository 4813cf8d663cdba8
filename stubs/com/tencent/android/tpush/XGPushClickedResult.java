// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushClickedResult (not served by any
// registry): a notification the user tapped, with its title, text and the app's own content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushClickedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
