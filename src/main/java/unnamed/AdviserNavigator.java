package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a user's page (ViewInvesterInfoActivity: the own profile for oneself, the adviser home
 * for anyone else), a chat or the phone dialler. Screens are named by class name so that this helper
 * does not pull the screens into every caller.
 */
public class AdviserNavigator {
    private static final String USER_PAGE = "com.quanorio.tougu.activity.ViewInvesterInfoActivity";
    private static final String CHAT_PAGE = "com.quanorio.tougu.activity.MessageInteractiveActivity";

    public static void ToAdviserHome(Context context, String userName, String userId) {
        ToAdviserHome(context, userName, userId, 0);
    }

    /** tabIndex picks the tab the adviser home opens on. */
    public static void ToAdviserHome(Context context, String userName, String userId, int tabIndex) {
        Intent intent = new Intent();
        intent.setClassName(context, USER_PAGE);
        intent.putExtra("username", userName);
        intent.putExtra("userid", userId);
        intent.putExtra("TABINDEX", tabIndex);
        start(context, intent);
    }

    public static void ToUserHome(Context context, String userName, String userId, String headImage) {
        ToAdviserHome(context, userName, userId, 0);
    }

    public static void ToUserPage(Context context, String userName, String userId, String headImage) {
        ToAdviserHome(context, userName, userId, 0);
    }

    /**
     * Opens the chat (MessageInteractiveActivity): type 1 with one user (chatUser), type 2 with a
     * group of personCount members; conversationId is -1 for a chat not started yet.
     */
    public static void ToMessageInteractive(Context context, String title, int type, long conversationId,
                                            int personCount, ChatUser chatUser) {
        Intent intent = new Intent();
        intent.setClassName(context, CHAT_PAGE);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("personcount", personCount);
        if (chatUser != null) {
            intent.putExtra("chatuserid", chatUser.getUserId());
            intent.putExtra("chatusername", chatUser.getUserName());
        }
        start(context, intent);
    }

    public static void ToCall(Context context, String phoneNumber) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
