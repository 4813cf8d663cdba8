/*
 * Host screen for SelfFragment: it logs the "page_wd" point, hides the title and puts a new
 * SelfFragment into R.id.content. A new intent carrying the extra login equal to "login" logs the
 * user out and opens NewLoginActivity.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.userinfo.fragment.SelfFragment;

import unnamed.PointLogManager;

/**
 * 我的模块：
 * 我的、我的直播页面、
 */
public class SelfActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PointLogManager.getInstance().addPointLog("page_wd", "0");
        FragmentManager fm = getSupportFragmentManager();
        hideTitle();
        // commitAllowingStateLoss avoids an exception if state has already been saved; each
        // onCreate replaces the content with a fresh fragment.
        fm.beginTransaction().replace(R.id.content, new SelfFragment()).commitAllowingStateLoss();
    }

    public static void goToSelfActivity(Context context) {
        context.startActivity(new Intent(context, SelfActivity.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String login = intent.getStringExtra("login");
            // Calling equals on the constant keeps a missing extra from throwing.
            if ("login".equals(login)) {
                SetupActivity.logOutReal();
                startActivity(new Intent(SelfActivity.this, NewLoginActivity.class));
            }
        }
    }
}
