// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener (not served by any registry): the
// outcome of a QQ sign-in or share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
