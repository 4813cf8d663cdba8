/*
 * Builds a dark-background detail screen: it inflates the layout, hides the base title bar, binds
 * the header and tab text views, and registers the activity as click listener for the head image
 * and four text views. After the first layout pass it stretches the list area so the bar plus the
 * list fill the scroll view's height. Clicks are passed on to the base class unchanged, and the
 * screen is opened through gotoPersonalDetailActivity with no extras.
 */
package com.quanorio.tougu.module.simulatetrade.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import unnamed.ImageDownloader2;

public class PersonalDetailActivity extends BaseActivity {

    protected ImageDownloader2 imageLoader;
    protected TextView tvTitle;
    protected ImageView imgHead;
    protected TextView tvName;
    protected TextView tvPosiiton;
    protected TextView tvCompany;
    protected TextView tvTransfer;
    protected TextView tvTrend;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollRoot;
    private LinearLayout layoutBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content view must be set before initView, since every findViewById there looks up
        // views in this layout.
        setContentView(R.layout.personal_detail_simulator);
        hideTitle();
        initView();
    }

    private void initView() {
        content.setBackgroundColor(0xFF1E1F26);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_main);
        swipeRefreshLayout.setHeadTextColor(Color.WHITE);

        imageLoader = new ImageDownloader2(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setOnClickListener(this);
        tvPosiiton = (TextView) findViewById(R.id.tv_position);
        tvPosiiton.setOnClickListener(this);
        // tvPosiiton starts in the selected state; nothing in this class changes selection
        // afterwards.
        tvPosiiton.setSelected(true);
        tvTransfer = (TextView) findViewById(R.id.tv_transfer);
        tvTransfer.setOnClickListener(this);
        tvTrend = (TextView) findViewById(R.id.tv_trend);
        tvTrend.setOnClickListener(this);
        layoutBar = (LinearLayout) findViewById(R.id.layout_bar);
        scrollRoot = ((ScrollView) findViewById(R.id.scroll_root));
        ViewTreeObserver viewTreeObserver = scrollRoot.getViewTreeObserver();
        // Declared final because the layout listener below reads it.
        final View layoutList = findViewById(R.id.layout_list);
        // Size the list area to fill the scroll view below the bar once layout is known
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the resize runs once; setLayoutParams requests
                // another layout pass, which would otherwise call this again.
                scrollRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutList.getLayoutParams();
                // Worked example: scroll view 1600 px, bar 120 px and space_5 of 20 px give a list
                // height of 1460 px; getDimension returns pixels as a float and the cast truncates
                // the fraction.
                layoutParams.height = (int) (scrollRoot.getHeight() - layoutBar.getHeight() - getResources().getDimension(R.dimen.space_5));
                layoutList.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only delegates; the click listeners registered in initView all end up in the base
        // implementation.
        super.onClick(v);
    }

    /**
     * Starts the screen with no extras; initView reads no intent data.
     */
    public static void gotoPersonalDetailActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalDetailActivity.class);
        context.startActivity(intent);
    }

}
