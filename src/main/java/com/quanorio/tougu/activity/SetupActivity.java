/*
 * Shows the settings screen: rows are bound in onCreate and every click goes through onClick by
 * view id. onResume refreshes the font size, cache size and version labels. The push switch for
 * message type 21 is kept in AppSettings.isPushOpen and shown by the check image, both updated
 * through setPushEnabled. PushPresenter loads the server setting and reports toggle results to the
 * overridden callbacks. Logout asks for confirmation, then deletes local data, unregisters the
 * device and broadcasts LOGOUT_ACTION.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.push.PushPresenter;
import com.quanorio.tougu.update.UpdateManager;

import java.util.List;

import unnamed.AccountHelper;
import unnamed.Analytics;
import unnamed.UserManager;
import unnamed.ApiResponse;
import unnamed.PushAgentSelector;
import unnamed.PushSwitchResponse;
import unnamed.StorageUtils;
import unnamed.CombinationDao;
import unnamed.AppSettings;

/**
 *
 * 设置
 *
 */
public class SetupActivity extends BaseActivity {
    View logoutItem;
    View aboutItem;
    View fontSetItem;
    View updateItem;
    private View refreshItem;
    private View rateItem;
    private View clearCacheItem;
    private View feedbackItem;
    private TextView fontSizeText;
    private TextView cacheSizeText;
    private ImageView pushSwitchImage;
    private View pushItem;
    private PushPresenter pushSettingHelper;
    private TextView versionText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jrj_activity_setup);
        setHeaderTitle("设置");
        logoutItem = findViewById(R.id.item_loginout);
        aboutItem = findViewById(R.id.item_about);
        fontSetItem = findViewById(R.id.item_fontset);
        refreshItem = findViewById(R.id.item_hqrefresh);
        rateItem = findViewById(R.id.item_dafen);
        clearCacheItem = findViewById(R.id.item_cacheclear);
        feedbackItem = findViewById(R.id.item_fankui);
        updateItem = findViewById(R.id.item_update);
        pushItem = findViewById(R.id.item_setpush);
        versionText = (TextView) findViewById(R.id.tv_appver);

        fontSizeText = (TextView) findViewById(R.id.item_font_size);
        cacheSizeText = (TextView) findViewById(R.id.item_cachesize);
        pushSwitchImage = (ImageView) findViewById(R.id.img_setpush);
        // The activity is the listener for every row, and onClick tells rows apart by view id.
        clearCacheItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        fontSetItem.setOnClickListener(this);
        refreshItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        pushItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        // Login state is checked only once in onCreate, so the logout row stays visible or hidden
        // for this instance.
        if (!UserManager.getInstance().isLogin()) {
            logoutItem.setVisibility(View.GONE);
        }
        pushSettingHelper = new PushPresenter(this) {

            @Override
            public void onGetDataEnd(PushSwitchResponse settings) {
                // Only entries with message type 21 are read; a switch type of 1 turns the switch
                // off and any other value turns it on. If several entries match, the last one
                // wins.
                for (PushSwitchResponse.PushSwitch item : settings.getData()) {
                    if (21 == item.getMsgType()) {
                        if (1 == item.getSwitchType()) {
                            setPushEnabled(false);
                        } else {
                            setPushEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void onSwitchChanged(int action,
                          int pushType, ApiResponse result) {

                // action mirrors the second argument sent from onClick: 1 logs the close event and
                // turns the switch off, and anything else turns it on.
                if (pushType == 21) {
                    if (action == 1) {
                        //通知关
                        Analytics.getInstance().onEvent("click_wo_tz_close");
                        setPushEnabled(false);
                    } else {
                        //通知开
                        Analytics.getInstance().onEvent("click_wo_tz_open");
                        setPushEnabled(true);
                    }
                }
            }
        };
        // The locally stored value is shown first; loadMessageSetting may override it when
        // onGetDataEnd returns.
        setPushEnabled(AppSettings.getInstance().isPushOpen());
        pushSettingHelper.loadMessageSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume, so returning from FontSetActivity or a cache change shows the current
        // values.
        refreshLabels();
        versionText.setText("V" + AccountHelper.getInstance(MyApplication.getInstance()).getVersionName());

    }

    private void refreshLabels() {
        fontSizeText.setText(AppSettings.getInstance().getFontSizeText());
        cacheSizeText.setText(StorageUtils.getCacheSize());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_hqrefresh:
                AutoRefreshIntervalActivity.start((Context) this);
                break;
            case R.id.item_fontset:
                startActivity(new Intent(this, FontSetActivity.class));
                break;
            case R.id.item_setpush:
                // Sends the opposite of the stored state, 1 when push is open and 0 when closed.
                // The image and the setting change only when onSwitchChanged reports back.
                if (AppSettings.getInstance().isPushOpen()) {
                    pushSettingHelper.setMessageType(
                            21,
                            1);
                } else {
                    pushSettingHelper.setMessageType(
                            21,
                            0);
                }

                break;
            case R.id.item_cacheclear:
                // The cache size label is refreshed only when clearCache returns true.
                if (StorageUtils.clearCache()) {
                    refreshLabels();
                }
                break;
            case R.id.item_dafen:
                openAppStore();
                break;
            case R.id.item_fankui:
                startActivity(new Intent(this, FeedBackNewActivity.class));
                break;
            case R.id.item_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.item_update:
                UpdateManager.getInstance().update();
                break;
            case R.id.item_loginout:
                confirmLogout();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the flag in AppSettings and shows the checked or normal icon to match.
     */
    private void setPushEnabled(boolean b) {
        AppSettings.getInstance().setPushOpen(b);
        if (b) {
            pushSwitchImage.setImageResource(R.drawable.icon_check_checked);
        } else {
            pushSwitchImage.setImageResource(R.drawable.icon_check_normal);
        }
    }

    private void openAppStore() {
        String packageName = getPackageName();
        String url = "market://details?id=" + packageName;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Checking for a handler first avoids starting an intent that no installed activity can
        // take; in that case a long toast says no app market is installed.
        if (canHandleIntent(this, intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "您没有应用市场", Toast.LENGTH_LONG).show();
        }

    }

    public boolean canHandleIntent(Context c, Intent intent) {
        PackageManager pm = c.getPackageManager();

        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);

        // Returns true when at least one activity resolves the intent, and false for a null or
        // empty list.
        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    private void confirmLogout() {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                getContext());
        builder.setTitle("提示");
        builder.setMessage("是否退出登录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // For login type 2, the application's logged-in flag is also cleared.
                if (UserManager.getInstance().getLoginType() == 2)
                    MyApplication.getInstance().setLogined(false);
                // The uid, device id and user id are read before UserManager.clear and logout run.
                CombinationDao.getInstance().deleteByUid(UserManager.getInstance().getUid());
                PushAgentSelector.getPushClient().unRegistDevice(UserManager.getInstance().getDeivceId(), UserManager.getInstance().getUserId());
                UserManager.getInstance().clear();
                UserManager.getInstance().logout(getContext());
                Intent exitIntent = new Intent();
                // Other components can listen for LOGOUT_ACTION; the activity then finishes.
                exitIntent.setAction("LOGOUT_ACTION");
                getContext().sendBroadcast(exitIntent);
                finish();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void freeObjs() {
        super.freeObjs();
    }
}
