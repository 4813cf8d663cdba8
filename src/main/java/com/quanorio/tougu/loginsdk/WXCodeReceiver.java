/*
 * Takes one string extra from each intent it receives and passes it on. Registering and
 * unregistering the receiver is left to whoever creates it.
 */
package com.quanorio.tougu.loginsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the WeChat authorisation code that WXEntryActivity broadcasts (extra "wx_code") and hands
 * it to its listener.
 */
public class WXCodeReceiver extends BroadcastReceiver {

    public interface CodeListener {
        void onGetCode(String code);
    }

    private final CodeListener listener;

    public WXCodeReceiver(CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra("wx_code");
        // An intent without the extra, or a receiver built with a null listener, is ignored
        // without any notice.
        if (code != null && listener != null) {
            listener.onGetCode(code);
        }
    }
}
