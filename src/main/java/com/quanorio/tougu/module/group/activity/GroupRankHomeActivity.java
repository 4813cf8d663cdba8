/*
 * Landing page for the rankings, with four cards; fillUI fills three of them with the top two
 * advisers of a ranking fetched by RankHomePresenter. onLoad triggers the first fetch and
 * pull-to-refresh triggers later ones. The presenter's onGetData callback feeds fillUI, and
 * onGetDataEnd stops the refresh spinner. fillUI stores each ranking's module id as its card's
 * view tag, and onClick turns a tapped card into a GroupRankActivity launch with that id and the
 * card's rank type (1 to 4).
 */
package com.quanorio.tougu.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.group.jsonbean.AdviserGroupItem;
import com.quanorio.tougu.module.group.jsonbean.RankHomeResult;
import com.quanorio.tougu.module.group.presenter.RankHomePresenter;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.text.DecimalFormat;

import unnamed.ImageDownloader2;
import unnamed.PointLogManager;

/**
 * 类说明: 排行版
 */
public class GroupRankHomeActivity extends BaseActivity {

    /**
     * Always renders two decimals, e.g. 7.5 becomes "7.50", before fillUI appends the percent
     * sign.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    private RelativeLayout layoutHighProfit;
    private RelativeLayout layoutStableProfit;
    private RelativeLayout layoutGroupSuccess;
    private RelativeLayout layoutSelectSuccess;
    private SwipeRefreshLayout layoutFresh;

    private RankHomePresenter presenter;
    private ImageDownloader2 imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_grouprank_home);
        this.setTitle(R.string.title_grouprank);
        
        initView();
        initPresenter();
    }

    /**
     * Subclasses the presenter anonymously so its callbacks reach this activity; each override
     * calls super first so the presenter's own handling still runs.
     */
    private void initPresenter() {
        presenter = new RankHomePresenter(this) {
            @Override
            public void onGetData(RankHomeResult data) {
                super.onGetData(data);
                fillUI(data);
            }

            @Override
            public void onGetDataEnd() {
                super.onGetDataEnd();
                layoutFresh.stopRefresh();
            }
        };
    }

    /**
     * Every card gets this activity as its click listener, so all taps arrive in onClick and are
     * told apart by view id. The refresh listener reads the presenter field only when a refresh
     * fires, so it can be wired up here before initPresenter creates the presenter.
     */
    protected void initView() {
        imageLoader = new ImageDownloader2(this);
        layoutHighProfit = (RelativeLayout) this.findViewById(R.id.layout_highprofit);
        layoutHighProfit.setOnClickListener(this);

        layoutStableProfit = (RelativeLayout) this.findViewById(R.id.layout_stableprofit);
        layoutStableProfit.setOnClickListener(this);

        layoutGroupSuccess = (RelativeLayout) this.findViewById(R.id.layout_groupsuccess);
        layoutGroupSuccess.setOnClickListener(this);

        layoutSelectSuccess = (RelativeLayout) this.findViewById(R.id.layout_selectsuccess);
        layoutSelectSuccess.setOnClickListener(this);

        layoutFresh = (SwipeRefreshLayout) this.findViewById(R.id.layout_fresh);
        layoutFresh.setTag(GroupRankHomeActivity.this.getClass().getName());
        layoutFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false while onLoad passes true; what the flag changes is
                // decided inside RankHomePresenter.
                presenter.getData(false);
            }
        });
    }

    /**
     * Maps data by position: entry 0 fills the high-profit card with yearly average profit, entry
     * 1 the group-success card with win rate, and entry 2 the stock-selection card with stock
     * success rate. Each card shows at most two advisers, taken from slots 0 and 1 of that entry's
     * module list.
     */
    private void fillUI(RankHomeResult result) {
        // An empty result leaves the cards untouched; indexes 1 and 2 are read only when the
        // data list holds them.
        if (result == null || result.getData() == null || result.getData().size() == 0)
            return;
            
        if (result.getData().get(0).getModuleList().size() > 0) {
            AdviserGroupItem moudleData = result.getData()
                    .get(0).getModuleList().get(0);

            // Only the first-slot block sets a card's tag, so a ranking with an empty module list
            // does not tag its card, and an untagged card ignores taps in onClick.
            layoutHighProfit.setTag(result.getData().get(0).getModuleId());
            this.imageLoader.downLoadImage(moudleData.getHeadImage(),
                    (ImageView) layoutHighProfit.findViewById(R.id.img_head1));
            ((TextView) layoutHighProfit.findViewById(R.id.tv_name1)).setText(moudleData
                    .getUsername());
            ((TextView) layoutHighProfit.findViewById(R.id.tv_company1)).setText(moudleData
                    .getCompany());
            ((TextView) layoutHighProfit.findViewById(R.id.tv_profit1)).setText(df
                    .format(moudleData.getYearAvgProfit()) + "%");
            // Negative profit gets the down color and zero or more gets the up color: -3.2 shows
            // "-3.20%" in group_profit_down, while 0 shows "0.00%" in group_profit_up.
            if (moudleData.getYearAvgProfit() < 0f)
                ((TextView) layoutHighProfit.findViewById(R.id.tv_profit1))
                        .setTextColor(getResources().getColor(R.color.group_profit_down));
            else
                ((TextView) layoutHighProfit.findViewById(R.id.tv_profit1))
                        .setTextColor(getResources().getColor(R.color.group_profit_up));
        }
        if (result.getData().get(0).getModuleList().size() > 1) {
            AdviserGroupItem moudleData = result.getData()
                    .get(0).getModuleList().get(1);

            this.imageLoader.downLoadImage(moudleData.getHeadImage(),
                    (ImageView) layoutHighProfit.findViewById(R.id.img_head2));
            ((TextView) layoutHighProfit.findViewById(R.id.tv_name2)).setText(moudleData
                    .getUsername());
            ((TextView) layoutHighProfit.findViewById(R.id.tv_company2)).setText(moudleData
                    .getCompany());
            ((TextView) layoutHighProfit.findViewById(R.id.tv_profit2)).setText(df
                    .format(moudleData.getYearAvgProfit()) + "%");
            if (moudleData.getYearAvgProfit() < 0f)
                ((TextView) layoutHighProfit.findViewById(R.id.tv_profit2))
                        .setTextColor(getResources().getColor(R.color.group_profit_down));
            else
                ((TextView) layoutHighProfit.findViewById(R.id.tv_profit2))
                        .setTextColor(getResources().getColor(R.color.group_profit_up));
        }

        // The size check guards get(1): with a single ranking entry only the high-profit card is
        // filled. Win rate is printed without the color change used for profit above.
        if (result.getData().size() > 1 && result.getData().get(1).getModuleList().size() > 0) {
            AdviserGroupItem moudleData = result.getData()
                    .get(1).getModuleList().get(0);

            layoutGroupSuccess.setTag(result.getData().get(1).getModuleId());
            this.imageLoader.downLoadImage(moudleData.getHeadImage(),
                    (ImageView) layoutGroupSuccess.findViewById(R.id.img_head1));
            ((TextView) layoutGroupSuccess.findViewById(R.id.tv_name1)).setText(moudleData
                    .getUsername());
            ((TextView) layoutGroupSuccess.findViewById(R.id.tv_company1)).setText(moudleData
                    .getCompany());
            ((TextView) layoutGroupSuccess.findViewById(R.id.tv_profit1)).setText(df
                    .format(moudleData.getWinRate()) + "%");
        }
        if (result.getData().size() > 1 && result.getData().get(1).getModuleList().size() > 1) {
            AdviserGroupItem moudleData = result.getData()
                    .get(1).getModuleList().get(1);

            this.imageLoader.downLoadImage(moudleData.getHeadImage(),
                    (ImageView) layoutGroupSuccess.findViewById(R.id.img_head2));
            ((TextView) layoutGroupSuccess.findViewById(R.id.tv_name2)).setText(moudleData
                    .getUsername());
            ((TextView) layoutGroupSuccess.findViewById(R.id.tv_company2)).setText(moudleData
                    .getCompany());
            ((TextView) layoutGroupSuccess.findViewById(R.id.tv_profit2)).setText(df
                    .format(moudleData.getWinRate()) + "%");
        }

        // Same pattern for the third entry, which needs a data list of at least three rankings.
        if (result.getData().size() > 2 && result.getData().get(2).getModuleList().size() > 0) {
            AdviserGroupItem moudleData = result.getData()
                    .get(2).getModuleList().get(0);

            layoutSelectSuccess.setTag(result.getData().get(2).getModuleId());
            this.imageLoader.downLoadImage(moudleData.getHeadImage(),
                    (ImageView) layoutSelectSuccess.findViewById(R.id.img_head1));
            ((TextView) layoutSelectSuccess.findViewById(R.id.tv_name1)).setText(moudleData
                    .getUsername());
            ((TextView) layoutSelectSuccess.findViewById(R.id.tv_company1)).setText(moudleData
                    .getCompany());
            ((TextView) layoutSelectSuccess.findViewById(R.id.tv_profit1)).setText(df
                    .format(moudleData.getStockSucRate()) + "%");
        }
        if (result.getData().size() > 2 && result.getData().get(2).getModuleList().size() > 1) {
            AdviserGroupItem moudleData = result.getData()
                    .get(2).getModuleList().get(1);

            this.imageLoader.downLoadImage(moudleData.getHeadImage(),
                    (ImageView) layoutSelectSuccess.findViewById(R.id.img_head2));
            ((TextView) layoutSelectSuccess.findViewById(R.id.tv_name2)).setText(moudleData
                    .getUsername());
            ((TextView) layoutSelectSuccess.findViewById(R.id.tv_company2)).setText(moudleData
                    .getCompany());
            ((TextView) layoutSelectSuccess.findViewById(R.id.tv_profit2)).setText(df
                    .format(moudleData.getStockSucRate()) + "%");
        }
    }

    /**
     * presenter must already exist when this runs; onCreate creates it through initPresenter.
     */
    @Override
    protected void onLoad() {
        super.onLoad();
        presenter.getData(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Untagged cards ignore taps, so a card only navigates once it carries a module id.
        if (v.getTag() != null) {
            switch (v.getId()) {
            case R.id.layout_highprofit:
                PointLogManager.getInstance().addPointLog("click_pxb_syzg", "0");
                // The tag holds a module id and must print as a decimal integer, or parseInt
                // throws NumberFormatException. Rank types 1 to 4 here match the titles chosen in
                // GroupRankActivity.
                GroupRankActivity.gotoGroupRankActivity(this, 1, Integer.parseInt(v.getTag()
                        .toString()));
                break;
            // The stable-profit card records no point log before navigating.
            case R.id.layout_stableprofit:
                GroupRankActivity.gotoGroupRankActivity(this, 2, Integer.parseInt(v.getTag()
                        .toString()));
                break;
            case R.id.layout_groupsuccess:
                PointLogManager.getInstance().addPointLog("click_pxb_zhcgl", "0");
                GroupRankActivity.gotoGroupRankActivity(this, 3, Integer.parseInt(v.getTag()
                        .toString()));
                break;
            case R.id.layout_selectsuccess:
                PointLogManager.getInstance().addPointLog("click_pxb_xgcgl", "0");
                GroupRankActivity.gotoGroupRankActivity(this, 4, Integer.parseInt(v.getTag()
                        .toString()));
                break;
            }
        }
    }

    public static void gotoGroupRankHomeActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GroupRankHomeActivity.class);
        context.startActivity(intent);
    }

}
