/*
 * Shows the personal-info screen. A UserInfoFragment is placed in the content container only when
 * UserManager does not report an adviser account and SelfInfo.userType is not the adviser view
 * type. When a new intent arrives, the current mobile number from UserManager is pushed into that
 * fragment.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.layout.self.SelfInfo;
import com.quanorio.tougu.layout.self.SelfView;
import com.quanorio.tougu.module.userinfo.fragment.UserInfoFragment;

import unnamed.UserManager;

public class MySelfInfoActivity extends BaseActivity {

    UserInfoFragment mUserInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人信息");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Both checks must pass for the fragment to be added; otherwise the screen keeps only its
        // title and mUserInfoFragment stays null.
        if (!UserManager.getInstance().isTougu() && SelfInfo.userType != SelfView.UserType.utUserViewAdviser) {
            mUserInfoFragment = new UserInfoFragment();
            // Committing with allowed state loss keeps the commit from throwing if the activity
            // state has already been saved.
            fragmentManager.beginTransaction().replace(R.id.content, mUserInfoFragment).commitAllowingStateLoss();
        }
    }

    public static void gotoMySelfInfoActivity(Context context) {
        Intent intent = new Intent(context, MySelfInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check covers the case where onCreate skipped the fragment, and isAdded skips a
        // fragment that is not attached yet.
        if (mUserInfoFragment != null && mUserInfoFragment.isAdded()) {
            mUserInfoFragment.setPhoneNum(UserManager.getInstance().getMobile());
        }
    }

}
