// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMClient (io.hyphenate:hyphenate-chat
// on Maven Central is a later API with other listener methods and native code). There is no chat
// server to reach: the client is never connected, a log-in fails as when the server cannot be
// reached, and logging out of no session succeeds.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

public class EMClient {
    /** The error code of a call that could not reach the chat server. */
    public static final int SERVER_NOT_REACHABLE = 300;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public boolean isConnected() {
        return false;
    }

    public void login(String userName, String password, final EMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(SERVER_NOT_REACHABLE, "chat server not reachable");
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
