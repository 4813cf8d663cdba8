/*
 * Match screen with two pager tabs, total profit and weekly profit, built on BasePaperActivity.
 * onCreate registers the tab labels, the two fragment classes and one argument bundle per tab,
 * giving each fragment a GROUP_TYPE of 9 or 10. It then calls init and restyles the title bar and
 * tabs in dark colors. Point logs record the tab shown on entry, each later tab selection and taps
 * on the introduction button, which opens a web page.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.activity.base.BasePaperActivity;
import com.quanorio.tougu.module.group.fragment.ProfitTotalFragment;
import com.quanorio.tougu.module.group.fragment.ProfitWeekFragment;

import unnamed.PointLogManager;

public class MasterMatchActivity extends BasePaperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tableBtnStrs = new String[] { getString(R.string.title_profit_total),
                getString(R.string.title_profit_week), };

        // Fragment order matches tableBtnStrs, and the addParams indexes below follow it: 0 is the
        // total-profit tab and 1 the weekly one.
        addChildFragment(ProfitTotalFragment.class.getName());
        addChildFragment(ProfitWeekFragment.class.getName());

        Bundle bundle1 = new Bundle();
        bundle1.putInt(MyFavoriteActivity.GROUP_TYPE, 9);
        addParams(0, bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt(MyFavoriteActivity.GROUP_TYPE, 10);
        addParams(1, bundle2);

        // Labels, fragments and arguments are all registered before init is called.
        init();

        this.setTitle(R.string.title_mastermatch);
        titleRight2.setText(getString(R.string.txt_match_introduce));
        titleRight2.setTextColor(0xff227de8);
        titleRight2
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.space_12));
        titleRight2.setOnClickListener(this);

        titleWhole.setBackgroundColor(0xff111111);
        titleCenter.setTextColor(getResources().getColor(R.color.white));
        titleLeft1.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_back_white));
        setTabMainBackColor(0xff2d2f3e);
        getHeadBottomLine().setBackgroundColor(0xff2d2f3e);
        setTabBottomLineColor(0xff2d2f3e);

        // Logs the total-profit event once on entry; it is the same key that onPageSelected logs
        // when tab 0 is chosen again.
        PointLogManager.getInstance().addPointLog("click_dss_zsy", "0");

        // Only onPageSelected does work: position 0 logs the total-profit key and any other
        // position logs the weekly key.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    PointLogManager.getInstance().addPointLog("click_dss_zsy",
                            "0");
                else
                    PointLogManager.getInstance().addPointLog("click_dss_wsy",
                            "0");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right2) {
            PointLogManager.getInstance().addPointLog("click_dss_js", "0");
            WebViewActivity.gotoWebViewActivity(getContext(), "", "http://portal.example/masters/index_h5.shtml");
        }
    }

    @Override
    public void setTabBottomLineColor(int color_) {
        super.setTabBottomLineColor(color_);
    }

    /**
     * Ignores the requested resource and always applies this screen's own focus line; the override
     * below does the same for tab button backgrounds.
     */
    @Override
    public void setTabFocusLineDrawable(int resId_) {
        indicator.setTabFocusLineDrawable(R.drawable.icon_tab_focus_2);
    }

    @Override
    public void setTabButtonDrawableResId(int resId_) {
        indicator.setTabButtonDrawableResId(R.drawable.tab_button_mastermatch);
    }

    @Override
    public void setTabMainBackColor(int color_) {
        super.setTabMainBackColor(color_);
    }

    public static void gotoMasterMatchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MasterMatchActivity.class);
        context.startActivity(intent);
    }

}
