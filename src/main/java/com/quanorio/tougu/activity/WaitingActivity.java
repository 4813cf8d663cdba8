/*
 * Splash screen that shows a locally cached advertisement image with a countdown and then routes
 * to the tutorial, update tutorial or main screen. onCreate wires the skip button and, in a
 * runOnUiThread block, loads the ad through showAD, starts the countdown by sending MSG_AD to
 * splashHandler, starts ADService and loads settings and logging. splashHandler ticks once a
 * second while mShowAd holds, and pageChangeTo picks the next screen from saved preferences,
 * forwards the launch extras and finishes. Two helpers ask the launcher for a home-screen shortcut
 * and query its favorites for an existing one.
 */
package com.quanorio.tougu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.tougu.ADFileOption;
import com.quanorio.tougu.net.result.tougu.ADService;
import com.quanorio.tougu.utils.Utils;

import java.io.IOException;

import unnamed.ADData;
import unnamed.FeatureSwitch;
import unnamed.Logger2;
import unnamed.PointLogManager;
import unnamed.SetupManager;
import unnamed.StockDictManager;

/**
 * 等待界面.
 */
public class WaitingActivity extends Activity {
    /**
     * The what code of the countdown message handled by splashHandler.
     */
    private final int MSG_AD = 1;
    /**
     * Seconds left on the ad countdown, reduced by one on each MSG_AD tick.
     */
    private int mAdSec = 6;
    int[] mSecDrawables = {
            R.drawable.sec1, R.drawable.sec2, R.drawable.sec3, R.drawable.sec4, R.drawable.sec5
    };

    /**
     * Set by showAD only when a cached ad image decoded and today falls within its date range; it
     * chooses between the countdown and the plain delay.
     */
    boolean mShowAd = false;
    /**
     * Sent to MainActivity as the "ad" extra when the ad image is tapped; while null, a tap does
     * not navigate.
     */
    String mClickUrl;
    Drawable mAdDrawable = null;
    ImageView mTextSec = null;
    private ImageView mImageView;
    private LinearLayout adContainer;

    /**
     * Launch extras, forwarded unchanged to whichever screen pageChangeTo opens.
     */
    private Bundle bundle = null;

    private ADService.ADBinder sBinder;

    private Handler jumpHandler;

    /**
     * With no ad, any message hides the ad views and calls pageChangeTo after a 2-second delay.
     * With an ad, each MSG_AD shows the image, lowers mAdSec and reschedules itself one second
     * later.
     */
    private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mShowAd) {
                mImageView.setVisibility(View.INVISIBLE);
                mTextSec.setVisibility(View.INVISIBLE);
                jumpHandler = new Handler();
                jumpHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageChangeTo();
                    }
                }, 2000);
                return;
            }
            switch (msg.what) {
                case MSG_AD:
                    // Ends the countdown when no ad image is held or the count has run out,
                    // clearing mShowAd first.
                    if (mAdDrawable == null || mAdSec <= 0) {
                        mShowAd = false;
                        pageChangeTo();
                        break;

                    } else {
                        mTextSec.setVisibility(View.VISIBLE);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setBackgroundDrawable(mAdDrawable);
                    }
                    // Starting from 6, ticks at 0 to 5 seconds bring mAdSec to 0; the next message
                    // then comes at once and takes the branch above, so the ad shows for about 5
                    // seconds.
                    mAdSec--;
                    if (mAdSec > 0) {
                        sendEmptyMessageDelayed(MSG_AD, 1000);
                    }
                    else {
                        sendEmptyMessage(MSG_AD);
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);
        bundle = getIntent().getExtras();

        mTextSec = (ImageView) findViewById(R.id.waitingsec);
        mTextSec.setImageResource(R.drawable.adjump);
        mTextSec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing pending ticks first keeps the countdown from also calling pageChangeTo.
                splashHandler.removeMessages(MSG_AD);
                pageChangeTo();
            }
        });
        StockDictManager.getInstance(this).checkTime();

        // onCreate already runs on the main thread, so this block runs at once, before onCreate
        // returns.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adContainer = (LinearLayout) findViewById(R.id.waitingLayout);
                mImageView = (ImageView) findViewById(R.id.waitimage);
                mImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tap only navigates when the ad has a click target, but it is logged
                        // either way.
                        if (mClickUrl != null) {
                            splashHandler.removeMessages(MSG_AD);
                            Intent intent = new Intent(WaitingActivity.this, MainActivity.class);
                            intent.putExtra("ad", mClickUrl);
                            startActivity(intent);
                            finish();
                        }
                        PointLogManager.getInstance().addPointLog("click_qdy_ggy","0");
                    }
                });
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);

                // showAD needs mImageView from just above and must set mShowAd and mAdDrawable
                // before the first tick reads them; that tick is queued and handled after onCreate
                // returns.
                showAD();
                splashHandler.sendEmptyMessage(MSG_AD);

                startAdService();

                SetupManager.getInstance().readSetupData(WaitingActivity.this);

                // 日志
                Logger2.init(getApplicationContext());
            }
        });
    }

    private void startAdService() {
        Intent i = new Intent(WaitingActivity.this, ADService.class);
        startService(i);
    }

    /**
     * Back is ignored, so the splash cannot be left that way.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Loads the cached ad through ADFileOption and accepts it only if the image decodes and today
     * lies within its start and end days. An IOException, OutOfMemoryError or unparsable date
     * leaves mShowAd false, so the handler takes the no-ad path.
     */
    private void showAD() {
        try {
            // Reset first, so a failed or rejected load always means no ad.
            mShowAd = false;
            mAdDrawable = null;
            ADData adBean = null;
            adBean = ADFileOption.getDrawableAdFromLocal();
            if (adBean != null) {
                Drawable drawable = Drawable.createFromPath(adBean.getLocaPath());
                if (drawable == null) {
                    mImageView.setVisibility(View.INVISIBLE);
                    mTextSec.setVisibility(View.INVISIBLE);
                    return;
                }
                String startStr = adBean.getStartdata();
                String endStr = adBean.getEnddata();
                mClickUrl = adBean.getClickUrl();
                try {
                    if (startStr != null && endStr != null) {
                        long startTime = Long.parseLong(startStr);
                        long endTime = Long.parseLong(endStr);
                        // Dates compare as eight-digit yyyyMMdd numbers, whose numeric order
                        // matches calendar order; currentTime < endTime + 1 makes the end day
                        // inclusive.
                        long currentTime = Long.parseLong(
                                DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString());
                        if (currentTime >= startTime && currentTime < endTime + 1) {
                            mShowAd = true;
                            mAdDrawable = drawable;
                        }
                    } else {
                        mImageView.setVisibility(View.INVISIBLE);
                        mTextSec.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        } catch (IOException | OutOfMemoryError e) {
        }
    }

    /**
     * Reads the "Tutorialsed" preference, false when unset.
     */
    private boolean getTutorials() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Tutorialsed", false);
    }

    private boolean getOlderUserTutorials() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("olderuser", false);
    }

    /**
     * True when the installed version code exceeds the stored "versionCode"; with none stored (0),
     * any positive version code counts as newer.
     */
    private boolean isUpdateUserTutorials() {
        int versionCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("versionCode",
                0);
        return (Utils.getVersionCode(this) > versionCode);
    }

    /**
     * Tutorial not seen goes to TutorialsActivity; seen, with the update-welcome switch on and a
     * newer version, goes to OldUserTutorialsActivity; otherwise MainActivity. Launch extras go
     * along, and finishing keeps back from returning here.
     */
    private void pageChangeTo() {
        Intent intent = null;
        if (getTutorials()) {
            if (FeatureSwitch.getInstance().showUpdateWelcomePage() && isUpdateUserTutorials()) {
                intent = new Intent(WaitingActivity.this, OldUserTutorialsActivity.class);
                if (bundle != null)
                    intent.putExtras(bundle);
            }
            else {
                intent = new Intent(WaitingActivity.this, MainActivity.class);
                if (bundle != null)
                    intent.putExtras(bundle);
            }
        }
        else {
            intent = new Intent(WaitingActivity.this, TutorialsActivity.class);
            if (bundle != null)
                intent.putExtras(bundle);
        }

        startActivity(intent);
        finish();
    }

    public void ad() {
    }

    /**
     * Sends the INSTALL_SHORTCUT broadcast asking for a shortcut named after the app whose tap
     * relaunches this splash as a launcher MAIN intent.
     */
    public void addShortCut() {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, MyApplication.getAppName());
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), com.hyphenate.easeui.R.drawable.ic_launcher1));
        intent.putExtra("duplicate", false); // 不重复创建
        // The same drawable is given under both the icon and the icon-resource keys.
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(WaitingActivity.this,
                        com.hyphenate.easeui.R.drawable.ic_launcher1));

        Intent skipIntent = new Intent(Intent.ACTION_MAIN);
        skipIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        skipIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        skipIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        skipIntent.setClass(WaitingActivity.this, WaitingActivity.class);
        // 设置点击后的跳转
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, skipIntent);
        sendBroadcast(intent);
    }

    /**
     * Searches the launcher settings provider's favorites for an entry titled with the app name,
     * using an authority chosen by API level.
     */
    public boolean isAddShortCut() {
        String AUTHORITY;
        // API level 8 and later query the launcher2 authority.
        if (Build.VERSION.SDK_INT >= 8)
            AUTHORITY = "com.android.launcher2.settings";

        else
            AUTHORITY = "com.android.launcher.settings";

        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");

        Cursor c = getContentResolver().query(CONTENT_URI,
                new String[]
                {
                        "title", "iconResource"
                }, "title=?",
                new String[]
                {
                    MyApplication.getAppName()
                }, null);
        // A null cursor, which the resolver returns when no provider matches, counts as no
        // shortcut.
        if (c != null && c.getCount() > 0) {
            return true;
        }
        return false;
    }
}
