// Stand-in for the Hyphenate chat SDK's com.hyphenate.EMCallBack (not served in the app's API
// version by any registry): the outcome of a chat call such as log-in.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
