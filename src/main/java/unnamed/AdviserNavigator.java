package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a user's page (ViewInvesterInfoActivity: the own profile for oneself, the adviser home
 * for anyone else) or the phone dialler. Screens are named by class name so that this helper
 * does not pull the screens into every caller.
 */
public class AdviserNavigator {
    private static final String USER_PAGE = "com.quanorio.tougu.activity.ViewInvesterInfoActivity";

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
