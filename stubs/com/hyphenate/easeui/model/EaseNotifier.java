// Stand-in for the Hyphenate EaseUI library's com.hyphenate.easeui.model.EaseNotifier (not served
// by any registry): keeps the app's provider of notification texts. EaseUI posts its notifications
// through the context given to EaseUI.init, which the app never calls, and no chat server is
// reached, so no message notification is ever posted.
package com.hyphenate.easeui.model;

import android.content.Intent;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {
    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    private EaseNotificationInfoProvider provider;

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.provider = provider;
    }

    public void onNewMsg(EMMessage message) {
    }
}
