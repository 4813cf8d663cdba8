/*
 * Base Tencent UI listener that logs errors and cancellations, so subclasses implement only
 * onComplete for the result.
 */
package unnamed;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public abstract class BaseUIListener implements IUiListener {
    public static final String TAG = "BaseUIListener";

    @Override
    public void onError(UiError e) {
        Log.e(TAG, "on Error----->" + e.toString());
    }

    @Override
    public void onCancel() {
        Log.e(TAG, "操作取消！");
    }
}
