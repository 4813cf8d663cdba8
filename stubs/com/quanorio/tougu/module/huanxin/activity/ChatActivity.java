// Stand-in for the app's customer-service chat screen, which the first commit does not hold: it
// is the Hyphenate EaseUI kit's chat page (EaseChatFragment and its layouts), served by no
// registry. HuanXinLoginOrRegisterUtils opens it only after a chat log-in, which the EMClient
// stand-in never completes; opened anyway, it shows no conversation and closes.
package com.quanorio.tougu.module.huanxin.activity;

import android.app.Activity;
import android.os.Bundle;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
