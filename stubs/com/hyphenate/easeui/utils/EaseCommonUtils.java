// Stand-in for the Hyphenate EaseUI library's com.hyphenate.easeui.utils.EaseCommonUtils (not
// served by any registry): the one-line digest of a chat message shown in a notification.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {
    public static String getMessageDigest(EMMessage message, Context context) {
        // The context is ignored here, whereas EaseUI reads these labels from its string resources
        // through it.
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case VOICE:
                return "[语音]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }
}
