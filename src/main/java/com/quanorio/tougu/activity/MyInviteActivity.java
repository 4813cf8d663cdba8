/*
 * Shows the "my invitations" screen. It only sets the activity_myinvite layout and the title.
 */
package com.quanorio.tougu.activity;

import android.os.Bundle;

import com.quanorio.stock.level2.R;

/**
 * 内容摘要：我的邀请
 */
public class MyInviteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinvite);
        setTitle("我的邀请");
    }
}
