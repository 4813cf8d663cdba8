/*
 * Lets the user pick the auto-refresh interval that RefreshIntervalSettings stores: manual, or 5,
 * 15, 30 or 60 seconds, plus a separate 5-second option for Wi-Fi. onCreate binds the views with
 * ButterKnife, and initViews groups the check icons and sends every row click to onClick. Each
 * click writes the setting and then calls updateSelection, which hides every icon in a group and
 * shows the one that matches the stored value.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RefreshIntervalSettings;

/**
 * 自动刷新的频率
 */
public class AutoRefreshIntervalActivity extends BaseActivity {
    @Bind(R.id.iv_manual_refresh)
    ImageView ivManualRefresh;
    @Bind(R.id.vg_manual_refresh)
    LinearLayout vgManualRefresh;

    @Bind(R.id.iv_second_5)
    ImageView ivSecond5;
    @Bind(R.id.vg_second_5)
    LinearLayout vgSecond5;
    @Bind(R.id.iv_second_15)
    ImageView ivSecond15;
    @Bind(R.id.vg_second_15)
    LinearLayout vgSecond15;
    @Bind(R.id.iv_second_30)
    ImageView ivSecond30;
    @Bind(R.id.vg_second_30)
    LinearLayout vgSecond30;
    @Bind(R.id.iv_second_60)
    ImageView ivSecond60;
    @Bind(R.id.vg_second_60)
    LinearLayout vgSecond60;

    @Bind(R.id.iv_wifi_second_5)
    ImageView ivWifiSecond5;
    @Bind(R.id.vg_wifi_second_5)
    LinearLayout vgWifiSecond5;

    /**
     * Despite its name, this list holds all five interval icons, including manual, so
     * updateSelection can hide them together; the Wi-Fi list holds only the single Wi-Fi icon.
     */
    List<ImageView> fiveSecondViews = new ArrayList<>();
    List<ImageView> wifiIntervalViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jrj_activity_auto_refresh_interval);
        // Must run before initViews, because initViews adds the bound fields to the lists and sets
        // their listeners.
        ButterKnife.bind(this);
        setPageTitle("行情刷新频率");

        initViews();

        // Marks the stored intervals as soon as the screen opens.
        updateSelection();
    }

    private void initViews() {
        fiveSecondViews.add(ivManualRefresh);
        fiveSecondViews.add(ivSecond5);
        fiveSecondViews.add(ivSecond15);
        fiveSecondViews.add(ivSecond30);
        fiveSecondViews.add(ivSecond60);

        wifiIntervalViews.add(ivWifiSecond5);

        vgManualRefresh.setOnClickListener(this);
        vgSecond5.setOnClickListener(this);
        vgSecond15.setOnClickListener(this);
        vgSecond30.setOnClickListener(this);
        vgSecond60.setOnClickListener(this);
        vgWifiSecond5.setOnClickListener(this);
    }

    private void updateSelection() {
        for (ImageView imageView : fiveSecondViews) {
            imageView.setVisibility(View.GONE);
        }
        // Values are in milliseconds. Any value other than 5000, 15000, 30000 or 60000, including
        // the Integer.MAX_VALUE stored for manual refresh, shows the manual icon.
        switch (RefreshIntervalSettings.getInstance().getInterval()) {
            case 5000:
                ivSecond5.setVisibility(View.VISIBLE);
                break;
            case 15000:
                ivSecond15.setVisibility(View.VISIBLE);
                break;
            case 30000:
                ivSecond30.setVisibility(View.VISIBLE);
                break;
            case 60000:
                ivSecond60.setVisibility(View.VISIBLE);
                break;

            default:
                ivManualRefresh.setVisibility(View.VISIBLE);
                break;
        }
        for (ImageView imageView : wifiIntervalViews) {
            imageView.setVisibility(View.GONE);
        }
        // Only 5000 shows the Wi-Fi icon; for any other stored value no Wi-Fi icon is visible.
        switch (RefreshIntervalSettings.getInstance().getWifiInterval()) {
            case 5000:
                ivWifiSecond5.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first, before the interval switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.vg_manual_refresh:
                // Manual refresh is stored as Integer.MAX_VALUE, which updateSelection reaches
                // through its default branch.
                RefreshIntervalSettings.getInstance().setInterval(Integer.MAX_VALUE);
                updateSelection();
                break;
            case R.id.vg_second_5:
                RefreshIntervalSettings.getInstance().setInterval(5000);
                updateSelection();
                break;
            case R.id.vg_second_15:
                RefreshIntervalSettings.getInstance().setInterval(15000);
                updateSelection();
                break;
            case R.id.vg_second_30:
                RefreshIntervalSettings.getInstance().setInterval(30000);
                updateSelection();
                break;
            case R.id.vg_second_60:
                RefreshIntervalSettings.getInstance().setInterval(60000);
                updateSelection();
                break;
            case R.id.vg_wifi_second_5:
                RefreshIntervalSettings.getInstance().setWifiInterval(5000);
                updateSelection();
                break;


            default:
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AutoRefreshIntervalActivity.class);
        context.startActivity(intent);
    }
}
