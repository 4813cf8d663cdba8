/*
 * Declares what screens offer to presenters and helpers: toasts, refresh times stored and read by
 * a string key, three overloads that open the ask-stock screen, an update dialog and a login jump.
 * Implementations decide how each is carried out.
 */
package unnamed;

import android.content.Context;

/** What the screens offer to presenters and helpers beyond sending requests. */
public interface UiCallbacks {
    void showToast(String msg);

    long getRefreshTime(String key);

    String getRefreshTimeStr(String key);

    void saveRefreshTime(String key);

    void goToAskStockActivity(Context context);

    void goToAskStockActivity(Context context, int tabPosition, String title, String content);

    void goToAskStockActivity(Context context, int tabPosition, String title, String content, String stockCode, String userId);

    void openUpdateDialog(Context context, String message);

    void gotoLogin();
}
