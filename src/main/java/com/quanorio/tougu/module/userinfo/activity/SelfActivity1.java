/*
 * Profile screen that sets userType from the login state in UserManager and sizes the header panel
 * to match. onCreate registers a receiver for several broadcast actions, and onDestroy unregisters
 * it. Of the receiver's branches, "JRJ_SELF_MANAGE_RECREATEVIEW" resets userType and
 * "JRJ_NONE_STOCK" logs a point and opens PersonalTradeActivity. goToSelfActivity launches
 * SelfActivity, not this class.
 */
package com.quanorio.tougu.module.userinfo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.simulatetrade.activity.PersonalTradeActivity;
import com.quanorio.tougu.utils.StringUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import unnamed.PointLogManager;
import unnamed.UserManager;

/**
 * 我的模块：
 * 我的、我的直播页面、
 */
public class SelfActivity1 extends BaseActivity {
    /**
     * Created and registered in onCreate; onDestroy unregisters it only when it is non-null.
     */
    RefreshReceiver freshReceiver ;

    /**
     * initViews picks only utNone, utInvester or utUser; utUserViewAdviser is only compared
     * against in the receiver.
     */
    public static enum UserType {
        utNone, //游客
        utUserViewAdviser, //游客已关注投顾
        utInvester, //投顾
        utUser, //普通用户
    }

    private RelativeLayout headPanel;
    private View relatePanel;
    /**
     * Public and starts as utNone; initViews and the receiver both write it.
     */
    public UserType userType = UserType.utNone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle();
        initPresenter();
        setContentView(R.layout.mine_activity_main);
        // On API 19 and above, the status and navigation bars are made translucent and tinted
        // #091b2e.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor("#091b2e"));
        }
        freshReceiver = new RefreshReceiver();
        IntentFilter refreshIntentFilter = new IntentFilter("JRJ_SELF_MANAGE_REFRESH");
        refreshIntentFilter.addAction("JRJ_ADVISER_ACCREDIATION_SUBMIT");
        refreshIntentFilter.addAction("JRJ_SELF_MANAGE_RECREATEVIEW");
        refreshIntentFilter.addAction("JRJ_LOGOUT_ACTION");
        refreshIntentFilter.addAction("JRJ_OPEN_LIVE_ACTION");
        refreshIntentFilter.addAction("JRJ_FRESH_WODE_SELECTED_ACTION");
        refreshIntentFilter.addAction("JRJ_FRESH_HEAD_ACTION");
        refreshIntentFilter.addAction("JRJ_action_coupons_changed");
        refreshIntentFilter.addAction("JRJ_FRESH_INFORMATION_ACTION");
        refreshIntentFilter.addAction("JRJ_NONE_STOCK");
        // Registered before initViews, so a broadcast can reach the receiver as soon as
        // registration completes.
        registerReceiver(freshReceiver, refreshIntentFilter);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (freshReceiver != null){
            unregisterReceiver(freshReceiver);
        }
    }

    public static void goToSelfActivity(Context context) {
        context.startActivity(new Intent(context, SelfActivity.class));
    }

    private void initPresenter() {
    }

    private void initViews() {
        headPanel = (RelativeLayout) findViewById(R.id.head_panel);
        relatePanel = findViewById(R.id.relate_panel);
        // Not logged in gives utNone, logged in with isTougu gives utInvester, and any other
        // logged-in user gives utUser.
        if (!UserManager.getInstance().isLogin()) {
            userType = UserType.utNone;
        } else if (UserManager.getInstance().isLogin() && UserManager.getInstance().isTougu()) {
            userType = UserType.utInvester;
        } else {
            userType = UserType.utUser;
        }

        // The cast requires head_panel's parent to be a LinearLayout; otherwise a
        // ClassCastException is thrown here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headPanel.getLayoutParams();
        if (userType == UserType.utNone || userType == UserType.utUser) {

            // Visitors and ordinary users get a 176 px header with the related panel hidden. Only
            // utInvester reaches the 200 px branch with the panel shown.
            params.height = 176;
            headPanel.setLayoutParams(params);

            relatePanel.setVisibility(View.GONE);
        } else {
            params.height = 200;
            headPanel.setLayoutParams(params);
            relatePanel.setVisibility(View.VISIBLE);
        }
    }
    private void checkMessage(){
    }


    public UserType getUserType(){
        return userType;
    }

    class RefreshReceiver extends BroadcastReceiver{
        private RefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("JRJ_SELF_MANAGE_REFRESH")
                    || intent.getAction().equals("JRJ_FRESH_HEAD_ACTION") // 更新头像和昵称
                    || intent.getAction().equals("JRJ_ADVISER_ACCREDIATION_SUBMIT")) {
            }else if ( intent.getAction().equals("JRJ_SELF_MANAGE_RECREATEVIEW")){
                // Resets userType to utNone unless it is utUserViewAdviser, but initViews is not
                // run again, so the header height and panel visibility stay unchanged.
                if (userType != UserType.utUserViewAdviser){
                    userType = UserType.utNone;
                    SelfActivity1.this.checkMessage();
                }
            }else if (intent.getAction().equals("JRJ_LOGOUT_ACTION")){
            }else if (intent.getAction().equals("JRJ_OPEN_LIVE_ACTION")){
                String userid = intent.getStringExtra("OPEN_LIVE_USERID");
                if (!StringUtils.isEmpty(userid)){
                    if (UserManager.getInstance().isMySelf(userid)){
                    }
                }
            }else if ( intent.getAction().equals("JRJ_FRESH_WODE_SELECTED_ACTION")){
                SelfActivity1.this.checkMessage();
            }else if (intent.getAction().equals("JRJ_action_coupons_changed")) {

            }else if (intent.getAction().equals("JRJ_FRESH_INFORMATION_ACTION")){
                SelfActivity1.this.checkMessage();
            }else if (intent.getAction().equals("JRJ_NONE_STOCK")){
                //模拟交易空状态页
                PointLogManager.getInstance().addPointLog("click_kaihu_moni_in", "0");
                // Opens the personal trade screen with null for the four object arguments and 0
                // for the last.
                PersonalTradeActivity.gotoPersonalTradeActivity(
                        SelfActivity1.this.getContext(), null, null, null, null, 0);

            }
        }
    }
}
