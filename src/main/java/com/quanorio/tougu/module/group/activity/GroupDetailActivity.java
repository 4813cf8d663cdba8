/*
 * Renders the detail screen of one investment group and handles its subscribe, peep-purchase,
 * favorite, share and navigation actions on top of GroupDetailBaseActivity, which supplies
 * detailData, the presenters and the shared click handling. groupType picks one of two layouts.
 * The layout is prepared in init, and the fields are then filled in fillUI once detailData
 * arrives. The value 1 uses the presale layout; 3 and 4 use the run layout with different labels
 * and subscribe-button states. One-time beginner guide bubbles are tracked as boolean flags in the
 * "guide" SharedPreferences file, keyed by class name plus a tag suffix. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy refetches or patches detailData after login
 * and payment broadcasts.
 */
package com.quanorio.tougu.module.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.ShareToSinaActivity;
import com.quanorio.tougu.activity.ViewInvesterInfoActivity;
import com.quanorio.tougu.dialog.BottomShareDialog;
import com.quanorio.tougu.module.group.jsonbean.EvaluateItem;
import com.quanorio.tougu.module.group.jsonbean.GroupDetailResult;
import com.quanorio.tougu.module.group.jsonbean.GroupItem;
import com.quanorio.tougu.module.userinfo.activity.BindMobileActivity;
import com.quanorio.tougu.views.BeginnerGuidView;
import com.quanorio.tougu.views.FlowLayout;
import com.quanorio.tougu.views.SwipeRefreshLayout;

import java.text.DecimalFormat;
import java.util.List;

import unnamed.ApiEndpoints;
import unnamed.PointLogManager;
import unnamed.ShareCallback;
import unnamed.ShareWebImageContent;
import unnamed.UserManager;
import unnamed.WxPayManager;

public class GroupDetailActivity extends GroupDetailBaseActivity {

    /**
     * Intent extra key whose value onCreate reads into groupName.
     */
    public static String GROUP_NAME = "groupname";

    /**
     * Suffixes appended to getClass().getName() to build the preference keys; a key set to true
     * means that guide bubble has been seen and is not shown again.
     */
    private static final String TAG_JLQ = "_JLQ";
    private static final String TAG_PJ = "_PJ";
    private static final String TAG_PEEP = "_PEEP";
    /**
     * Containers for the run layout (groupType other than 1), looked up only in that branch of
     * init, so they stay null on the presale layout.
     */
    private LinearLayout layoutTC;
    private LinearLayout layoutCC;
    private LinearLayout layoutPresaleList;
    private LinearLayout layoutEvaluateRun;
    private LinearLayout layoutHis;
    private LinearLayout layoutH;
    private TextView tvYearProfit;
    private TextView tvSubNum;
    private TextView tvHis;
    private TextView tvTargetProfit;
    private TextView tvTip;

    private TextView tvTransfer;
    private TextView tvHold;

    /**
     * Host container for the communication-area guide bubble; initGuidView clears it before adding
     * a new bubble so repeated calls do not stack views.
     */
    private ViewGroup layoutTip;
    private BeginnerGuidView communicationGuidView;

    /**
     * Looked up only in onDetailDataGeted for a paid group of type 3, so it can be null when
     * clicks arrive; every use checks for null first.
     */
    private ViewGroup layoutPeep;
    private BeginnerGuidView peepGuideView;

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private InnerReceiver innerReceiver;
    /**
     * FlowLayout version of layout_his_evaluate used by the presale layout; the run layout reads
     * the same id into layoutEvaluateRun instead.
     */
    private FlowLayout layoutEvaluatePreSale;
    private ViewGroup layoutTipPj;
    private BeginnerGuidView evaluateGuidView;

    /**
     * Pull-to-refresh wrapper; stopRefresh checks it for null because the base class may call it
     * before init has run.
     */
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs entry into the screen under the point-log key path_zhxqy_in.
        PointLogManager.getInstance().addPointLog("path_zhxqy_in", "0");
        // Defaults the screen to type 1, which selects the presale layout and branches, before the
        // group name is read from the launching intent.
        groupType = 1;
        groupName = getIntent().getStringExtra(GROUP_NAME);
        innerReceiver = new InnerReceiver();
        // One receiver covers both login and payment success; InnerReceiver tells them apart by
        // action string.
        IntentFilter intentFilter = new IntentFilter("JRJ_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("JRJ_ACTION_PAY_SUCCESS");
        registerReceiver(innerReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no broadcast reaches this activity while it is being torn down.
        if (innerReceiver != null)
            unregisterReceiver(innerReceiver);
        // Leaving the screen marks the guides as seen: the communication guide always, and the
        // evaluation guide only on the run layout, where it was shown.
        setTutorials(getClass().getName() + TAG_JLQ);
        if (groupType != 1)
            setTutorials(getClass().getName() + TAG_PJ);
        // The peep guide is shown only for paid type-3 groups (see onDetailDataGeted), so it is
        // marked seen only under the same conditions.
        if (detailData != null && !detailData.isFree()) {
            switch (groupType) {
                case 3:
                    setTutorials(getClass().getName() + TAG_PEEP);
                    break;
            }
        }


        super.onDestroy();
    }

    @Override
    protected int getViewResId(int groupType) {
        // Called by the base class with the current type; only 1 maps to the presale layout, and
        // every other value, including 3 and 4, maps to the run layout.
        if (groupType == 1)
            return R.layout.activity_group_detail_presale;
        else
            return R.layout.activity_group_detail_run;
    }

    @Override
    protected void stopRefresh() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.stopRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // For Back the method always returns true, so the key is consumed here and the activity
        // finishes itself instead of using the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (detailData == null)
                finish();
            else {
                // A logged-in user whose detail data asks for the privilege screen is sent to
                // NewerSubscribActivity with the privilege list while this screen closes.
                if (UserManager.getInstance().isLogin()) {
                    if (detailData.isShowPrivilegeInterface())
                        NewerSubscribActivity.gotoNewerSubscribActivity(getContext(), detailData.getPrivilegeList());
                }
                finish();
            }
        } else {
            // Keys other than Back return whatever the superclass key handler returns.
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void init() {
        super.init();

        // Share icon; its click opens BottomShareDialog in onClick.
        findViewById(R.id.img_transform).setOnClickListener(this);
        tvTargetProfit = (TextView) findViewById(R.id.tv_item_value);
        tvSubscribe = (TextView) findViewById(R.id.tv_dingyue);
        // Type 3 and 4 only change the label of the subscribe button; only type 1 wires its click
        // here, and fillUI adjusts label and listener further once data is known.
        if (groupType == 3) {
            tvSubscribe.setText(getString(R.string.group_state_running));
        } else if (groupType == 4) {
            tvSubscribe.setText(getString(R.string.group_state_over));
        } else if (groupType == 1) {
            tvSubscribe.setOnClickListener(this);
        }
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvYearProfit = (TextView) findViewById(R.id.tv_profit);
        layoutHis = (LinearLayout) findViewById(R.id.layout_his);
        layoutH = (LinearLayout) findViewById(R.id.layout_h);
        viewShouCang = findViewById(R.id.layout_shoucang);
        viewShouCang.setOnClickListener(this);

        tvSubNum = (TextView) findViewById(R.id.tv_sub_num);
        imgShouCang = (ImageView) findViewById(R.id.img_shoucang);
        // The presale and run layouts reuse the id layout_his_evaluate with different view
        // classes, so the cast depends on the type.
        if (groupType == 1) {
            layoutEvaluatePreSale = (FlowLayout) findViewById(R.id.layout_his_evaluate);
        } else {
            layoutTC = (LinearLayout) findViewById(R.id.layout_tc);
            layoutCC = (LinearLayout) findViewById(R.id.layout_positon_list);
            layoutEvaluateRun = (LinearLayout) findViewById(R.id.layout_his_evaluate);
            layoutPresaleList = (LinearLayout) findViewById(R.id.layout_presale_list);
            // 组合介绍
            findViewById(R.id.tv_group_brief).setOnClickListener(this);
            tvTransfer = (TextView) findViewById(R.id.tv_transfer);
            tvHold = (TextView) findViewById(R.id.tv_holeposition);
            layoutTipPj = (ViewGroup) findViewById(R.id.layout_tip_pj);
            // Runs only after layoutTipPj has been looked up on the line above, because the guide
            // method clears that container first.
            initPJGuidView();
        }
        layoutTip = (ViewGroup) findViewById(R.id.layout_tip_jlq);
        tvHis = (TextView) findViewById(R.id.tv_his);
        tvHis.setOnClickListener(this);
        viewJLQ = findViewById(R.id.layout_jiaoliu);
        viewJLQ.setOnClickListener(this);
        findViewById(R.id.tv_his_more).setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_main);
        // Tags the refresh layout with this class name.
        swipeRefreshLayout.setTag(getClass().getName());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh refetches with the same arguments as reFresh, passing the
                // current privilege setting from loadUsePrivilege.
                presenter.getData(true, groupid, loadUsePrivilege());
            }
        });
    }


    private void initGuidView() {
        layoutTip.removeAllViews();
        if (!getTutorials(getClass().getName() + TAG_JLQ)) {
            communicationGuidView = new BeginnerGuidView(getContext(), 1, 2);
            communicationGuidView.setText("您可在此与投顾交流");
            if (layoutTip != null) {
                layoutTip.addView(communicationGuidView.getContentView());
                communicationGuidView.setGuidView(viewJLQ);
                communicationGuidView.startFlash();
            }
        }
    }

    private void initPJGuidView() {
        layoutTipPj.removeAllViews();
        // Shows the evaluation guide only while its flag is unset; the flag is set from onDestroy
        // or from a click on the communication area.
        if (!getTutorials(getClass().getName() + TAG_PJ)) {
            layoutTipPj.setVisibility(View.VISIBLE);
            // The guide is anchored to viewJLQ, the communication-area view.
            evaluateGuidView = new BeginnerGuidView(getContext(), 4, 2);
            evaluateGuidView.setText("订阅用户可评价该组合");
            if (layoutTipPj != null) {
                layoutTipPj.addView(evaluateGuidView.getContentView());
                evaluateGuidView.setGuidView(viewJLQ);
                evaluateGuidView.startFlash();
            }
        }
    }

    private void initPeepGuidView() {
        layoutPeep.removeAllViews();
        // Same seen-flag pattern as the other guides; dismissing this bubble also sets the flag
        // right away instead of waiting for onDestroy.
        if (!getTutorials(getClass().getName() + TAG_PEEP)) {
            peepGuideView = new BeginnerGuidView(getContext(), 1, 2);
            peepGuideView.setOnDismiss(new BeginnerGuidView.OnDismiss() {
                @Override
                public void onDismiss() {
                    setTutorials(GroupDetailActivity.this.getClass().getName() + TAG_PEEP);
                }
            });
            peepGuideView.setText("付费偷看持仓和调仓");
            if (layoutPeep != null) {
                layoutPeep.addView(peepGuideView.getContentView());
                // Anchored to the subscribe button, which for a paid running group reads as the
                // peep-purchase button.
                peepGuideView.setGuidView(tvSubscribe);
                peepGuideView.startFlash();
            }
        }
    }

    private boolean getTutorials(String name) {
        // A key that was never written reads as false, so every guide shows on the first visit.
        return getContext().getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean(name, false);
    }

    private void setTutorials(String name) {
        // commit writes synchronously, so the flag is stored before the following call such as
        // super.onDestroy or a navigation.
        SharedPreferences.Editor sp = getContext().getSharedPreferences("guide", Context.MODE_PRIVATE).edit();
        sp.putBoolean(name, true);
        sp.commit();
    }

    @Override
    protected void subScribed() {
        super.subScribed();
        // After a subscription succeeds, the run layout redraws the rating bar from the current
        // rate list, since subscribers may rate the group.
        if (groupType != 1)
            fillEvaluateBar(detailData.getRateList(), layoutEvaluateRun);

    }

    @Override
    protected void onDetailDataGeted() {
        super.onDetailDataGeted();
        // The peep guide appears only when the group is paid and the type is 3; layoutPeep is
        // looked up only here.
        if (!detailData.isFree() && groupType == 3) {
            layoutPeep = (ViewGroup) findViewById(R.id.layout_tip_peek);
            layoutPeep.setVisibility(View.VISIBLE);
            initPeepGuidView();
        }
    }

    @Override
    protected void fillUI(final GroupDetailResult.GroupDetailData detail) {
        super.fillUI(detail);

        // 订阅人数
        tvSubNum.setText(detailData.getPdetails().getShowOther());

        // 年均盈利
        tvYearProfit.setText(df.format(detail.getPdetails().getYearAvgProfit()) + "%");
        // Zero counts as a gain for the annualized profit color; the history items below treat
        // zero as a loss instead.
        if (detail.getPdetails().getYearAvgProfit() >= 0)
            tvYearProfit.setTextColor(getResources().getColor(R.color.group_profit_up));
        else
            tvYearProfit.setTextColor(getResources().getColor(R.color.group_profit_down));

        // Groups whose pid is below 4000 show the null-number placeholder instead of a loss line;
        // the same cutoff is applied to the target yield and the final-stage description.
        if (detailData.getPdetails().getPid() < 4000)
            ((TextView) findViewById(R.id.tv_zs))
                    .setText(getString(R.string.txt_null_num));
        else
            ((TextView) findViewById(R.id.tv_zs)).setText(df
                    .format(detail.getPdetails().getLossLine())
                    + "%");

        // 历史投资战绩
        if (detail.getPdetails().getPlist().size() == 0) {
            // With no past groups the toggle text is hidden; addHistroyItems also hides the list
            // and its triangle.
            tvHis.setVisibility(View.GONE);
        }

        // 收藏
        if (detail.getCanStore() != 1)
            imgShouCang.setImageDrawable(getResources().getDrawable(R.drawable.yishoucang));
        // 设置历史投资战绩
        addHistroyItems(detail.getPdetails().getPlist());

        // Converts the term type code to a day count used by the descriptions and the progress
        // bar; see getDays.
        int termDay = getDays(detail.getPdetails().getTermType());
        if (groupType == 1) {
            // For free presale groups the button toggles: canBook 1 offers subscribing, anything
            // else offers cancelling, and the button style follows the same flag.
            if (isFree()) {
                if (detailData.getCanBook() == 1)
                    tvSubscribe.setText(getString(R.string.txt_free_subscribe));
                else
                    tvSubscribe.setText(getString(R.string.txt_cancel_subscribe));
                setSubscribeButtonStyle(detailData.getCanBook()!=1);
            } else {
                // A paid group that is already booked is final here, so the click listener is
                // removed.
                if (detailData.isBook()) {
                    tvSubscribe.setText(getString(R.string.txt_already_subscribe));
                    tvSubscribe.setOnClickListener(null);
                } else {
                    // %.0f rounds half up, so a price of 19.9 is shown as 20 in front of the
                    // subscribe text.
                    tvSubscribe.setText(String.format("%.0f元·立即订阅", detail.getPdetails()
                            .getPrice()));
                }
            }
            // The owner's own group overrides every label above and cannot be clicked.
            if (isSelfGroup()) {
                tvSubscribe.setText(getString(R.string.group_state_presale));
                tvSubscribe.setOnClickListener(null);
            }

            // For presale the main figure is the target yield, and the description shows days
            // until start, term length and start and end dates with the year removed.
            tvTargetProfit.setText(df.format(detail.getPdetails().getYield()) + "%");
            ((TextView) findViewById(R.id.tv_item_dsc)).setText(String.format("%d天后运行 最长期限%d天 %s-%s",
                    detail.getPdetails().getShowDate(), termDay, delYear(detail.getPdetails()
                            .getStartDate().replace("-", ".")), delYear(detail.getPdetails()
                            .getEndDate().replace("-", "."))));
            ((TextView) findViewById(R.id.tv_brief)).setText(detail.getPdetails().getPdesc());
            ((TextView) findViewById(R.id.tv_subscribe)).setText(detailData.isFree() ? getString(R.string.txt_free) : df0.format(detail.getPdetails().getPrice()) + "元");

            // Presale shows rating tags in the FlowLayout; the run layout uses fillEvaluateBar
            // instead.
            fillEvaluatePreSale(detail.getRateList());
        } else {
            // The tv_cjzs marker is shown only when runStatus is 5.
            if (detail.getPdetails().getRunStatus() == 5)
                findViewById(R.id.tv_cjzs).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.tv_cjzs).setVisibility(View.GONE);
            // With no trades yet, current profit is shown as the placeholder instead of a number.
            if (detail.getPdetails().getTradeNum() > 0) {
                tvTargetProfit.setText(df.format(detail.getPdetails().getCurProfit()) + "%");
            } else {
                tvTargetProfit.setText(getString(R.string.txt_null_num));
            }

            if (detail.getPdetails().getPid() < 4000) {
                ((TextView) findViewById(R.id.tv_target))
                        .setText(getString(R.string.txt_null_num));
            } else {
                ((TextView) findViewById(R.id.tv_target)).setText(df.format(detail.getPdetails()
                        .getYield()) + "%");
            }

            if (detail.getPdetails().getTradeNum() > 0) {
                ((TextView) findViewById(R.id.textView52)).setText(df.format(detail.getPdetails()
                        .getCurProfit()) + "%");
            } else {
                ((TextView) findViewById(R.id.textView52))
                        .setText(getString(R.string.txt_null_num));
            }
            // The color follows the sign of curProfit even when the placeholder text is shown.
            if (detail.getPdetails().getCurProfit() < 0) {
                ((TextView) findViewById(R.id.textView52)).setTextColor(getResources().getColor(
                        R.color.group_profit_down));
            } else {
                ((TextView) findViewById(R.id.textView52)).setTextColor(getResources().getColor(
                        R.color.group_profit_up));
            }
            TextView tvMaxProfit = (TextView) findViewById(R.id.tv_max_profit);
            if (detail.getPdetails().getTradeNum() > 0) {
                tvMaxProfit.setText(df.format(detail.getPdetails().getMaxProfit()) + "%");
                // The max profit and max loss fields use three colors: up for positive, down for
                // negative, and the fixed 0xff333333 for zero or no trades.
                if (detail.getPdetails().getMaxProfit() > 0)
                    tvMaxProfit.setTextColor(getResources().getColor(R.color.group_profit_up));
                else if (detail.getPdetails().getMaxProfit() < 0)
                    tvMaxProfit.setTextColor(getResources().getColor(R.color.group_profit_down));
                else
                    tvMaxProfit.setTextColor(0xff333333);
            } else {
                tvMaxProfit.setText(getString(R.string.txt_null_num));
                tvMaxProfit.setTextColor(0xff333333);
            }
            TextView tvMaxKs = (TextView) findViewById(R.id.tv_max_ks);
            if (detail.getPdetails().getTradeNum() > 0) {
                tvMaxKs.setText(df.format(detail.getPdetails().getMinProfit()) + "%");
                if (detail.getPdetails().getMinProfit() > 0)
                    tvMaxKs.setTextColor(getResources().getColor(R.color.group_profit_up));
                else if (detail.getPdetails().getMinProfit() < 0)
                    tvMaxKs.setTextColor(getResources().getColor(R.color.group_profit_down));
                else
                    tvMaxKs.setTextColor(0xff333333);
            } else {
                tvMaxKs.setText(getString(R.string.txt_null_num));
                tvMaxKs.setTextColor(0xff333333);
            }

            ((TextView) findViewById(R.id.tv_trade_num)).setText("" + detail.getPdetails().getTradeNum());

            // Trade history is clickable and shows a right arrow only when there are entries;
            // otherwise placeholder texts are shown and the arrow is cleared.
            if (detail.getTradeList().size() > 0) {
                tvTransfer.setOnClickListener(this);
                fillTransferPosition(detail.getTradeList(), layoutTC);
                tvTransfer.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.right_arrow1), null);
            } else {
                tvTransfer.setOnClickListener(null);
                ((TextView) findViewById(R.id.textView59)).setText("暂无调仓");
                ((TextView) findViewById(R.id.textView60)).setText("组合已开始运行，您可在交流区提醒投顾交易");
                tvTransfer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Holdings are listed only when detailData allows viewing; otherwise textView62 is
            // made visible and the arrow is removed, while the holdings click listener is left
            // unset.
            if (isCanLook()) {
                if (detail.getPositionList().size() > 0) {
                    findViewById(R.id.layout_position_title).setVisibility(View.VISIBLE);
                    fillPosition(detail.getPositionList(), layoutCC);
                } else {
                    findViewById(R.id.layout_position_title).setVisibility(View.GONE);
                    // textView61 is null-checked because it may not be present in the inflated
                    // layout.
                    if (findViewById(R.id.textView61) != null)
                        ((TextView) findViewById(R.id.textView61)).setText("暂无持仓");
                    findViewById(R.id.textView62).setVisibility(View.GONE);
                }
                tvHold.setOnClickListener(this);
                tvHold.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.right_arrow1), null);
            } else {
                tvHold.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (findViewById(R.id.textView62) != null)
                    findViewById(R.id.textView62).setVisibility(View.VISIBLE);
            }
            // Rating bar and the owner's presale groups are redrawn on every fill, so the fill
            // methods must clear their containers first.
            fillEvaluateBar(detail.getRateList(), layoutEvaluateRun);
            fillPresaleGroups(detail.getPlist(), layoutPresaleList);
            // Type 4 relabels the profit fields with the final-profit text and describes the run
            // as finished.
            if (groupType == 4) {// 结束组合
                ((TextView) findViewById(R.id.tv_item_lb)).setText(getString(R.string.txt_profit_final));
                ((TextView) findViewById(R.id.textView51)).setText(getString(R.string.txt_profit_final) + "：");
                // Below the pid cutoff the term length is printed as "--" instead of termDay.
                if (detailData.getPdetails().getPid() < 4000) {
                    ((TextView) findViewById(R.id.tv_item_dsc))
                            .setText(String
                                    .format("共运行%d天 最长期限--天 %s-%s", detail
                                                    .getPdetails().getShowDate(),
                                            delYear(detail.getPdetails().getStartDate()
                                                    .replace("-", ".")), delYear(detail
                                                    .getPdetails().getEndDate()
                                                    .replace("-", "."))));
                } else {
                    ((TextView) findViewById(R.id.tv_item_dsc))
                            .setText(String
                                    .format("共运行%d天 最长期限%d天 %s-%s", detail
                                                    .getPdetails().getShowDate(), termDay,
                                            delYear(detail.getPdetails().getStartDate()
                                                    .replace("-", ".")), delYear(detail
                                                    .getPdetails().getEndDate()
                                                    .replace("-", "."))));
                }
                if (isSelfGroup()) {
                    tvSubscribe.setText(getString(R.string.group_state_over));
                    tvSubscribe.setOnClickListener(null);
                }

            } else {
                // Running free groups reuse the toggle style driven by canBook, and the click goes
                // to the tv_dingyue branch of onClick.
                if (detailData.isFree()) {
                    setSubscribeButtonStyle(detailData.getCanBook()!=1);
                    tvSubscribe.setOnClickListener(this);
                } else {
                    // A remaining peep time of -1 is read as no active peep, so the button offers
                    // purchase; any other value is shown as minutes left and the button is
                    // disabled.
                    if (detailData.getPdetails().getPeepRemainingTime() == -1) {
                        // The 0.## pattern drops trailing zeros: a peep price of 10.0 shows as 10,
                        // 9.9 as 9.9.
                        tvSubscribe.setText(String.format("%s元·偷看", new DecimalFormat("0.##").format(detailData.getPdetails().getPeepPrice())));
                        tvSubscribe.setOnClickListener(this);
                        tvSubscribe.setBackgroundColor(getResources().getColor(R.color.group_profit_up));
                    } else {
                        tvSubscribe.setText(String.format("偷看剩余%d分钟", detailData.getPdetails().getPeepRemainingTime()));
                        tvSubscribe.setOnClickListener(null);
                        tvSubscribe.setBackgroundColor(0xffa2a2a2);
                    }
                }

                ((TextView) findViewById(R.id.tv_item_dsc))
                        .setText(String
                                .format("已运行%d天 最长期限%d天 %s-%s", detail.getPdetails()
                                        .getShowDate(), termDay, delYear(detail.getPdetails()
                                        .getStartDate().replace("-", ".")), delYear(detail
                                        .getPdetails().getEndDate().replace("-", "."))));

                // The owner's group, and a paid group already booked with no peep in progress, end
                // with the running label and no click, overriding the peep button set above.
                if (isSelfGroup() || (detailData.isFree() == false && detailData.isBook() && detailData.getPdetails().getPeepRemainingTime() == -1)) {
                    tvSubscribe.setText(getString(R.string.group_state_running));
                    tvSubscribe.setOnClickListener(null);
                    tvSubscribe.setBackgroundColor(0xffff855b);
                }

            }
            // Progress bar width is the share of the term already elapsed.
            View view = findViewById(R.id.progress);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Integer math with the multiplication first: a screen width of 1080, showDate 15 and
            // termDay 30 gives 1080*15/30 = 540 pixels.
            params.width = getScreenW() * detail.getPdetails().getShowDate() / termDay;
            view.setLayoutParams(params);
        }

    }


    /**
     * Drops the first five characters, turning "yyyy.MM.dd" into "MM.dd"; a null or shorter input
     * throws and the method returns the empty initial value instead.
     */
    private String delYear(String data) {
        String d = "";
        try {
            d = data.substring(5, data.length());
        } catch (Exception e) {

        }
        return d;
    }

    private boolean isFree() {
        // Null-safe wrappers so clicks before data arrives read as not free and not viewable.
        return detailData == null ? false : detailData.isFree();
    }

    private boolean isCanLook() {
        return detailData == null ? false : detailData.isCanLook();
    }

    private int getDays(int termType) {
        // Maps term type 1, 2, 3 and 4 to 7, 30, 60 and 90 days; any other code, including 0,
        // gives 180, so termDay is never zero in the progress calculation.
        return termType == 1 ? 7 : termType == 2 ? 30 : termType == 3 ? 60 : termType == 4 ? 90
                : 180;

    }

    private void addHistroyItems(List<GroupItem> list) {

        // Cleared first because fillUI runs on every refresh and would otherwise append
        // duplicates.
        layoutHis.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty list hides both the history list and its triangle marker; the loop then adds
        // nothing.
        if (list.size() == 0) {
            layoutH.setVisibility(View.GONE);
            findViewById(R.id.img_triggle).setVisibility(View.GONE);
        }
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_histroy_achieve, null);
            view.findViewById(R.id.layout_his_item).setOnClickListener(this);
            // The GroupItem is stored as the tag so the layout_his_item case in onClick can open
            // that group.
            view.findViewById(R.id.layout_his_item).setTag(list.get(i));
            ((TextView) view.findViewById(R.id.tv_his_name)).setText(list.get(i).getPname());
            ((TextView) view.findViewById(R.id.textView32)).setText(getString(R.string.txt_profit_final) + "：");

            TextView textView = ((TextView) view.findViewById(R.id.tv_his_profit));
            textView.setText(df.format(list.get(i).getCurProfit()) + "%");
            // Only strictly positive profit uses the up color; zero and negative use the down
            // color.
            if (list.get(i).getCurProfit() > 0.0) {
                textView.setTextColor(getResources().getColor(R.color.group_profit_up));
            } else {
                textView.setTextColor(getResources().getColor(R.color.group_profit_down));
            }

            ((TextView) view.findViewById(R.id.tv_his_day)).setText(list.get(i).getShowDate()
                    + "天");
            // The last row hides its divider so the list has no trailing separator.
            if (i == list.size() - 1)
                view.findViewById(R.id.divider).setVisibility(View.GONE);
            layoutHis.addView(view, params);
        }
    }

    private void fillEvaluatePreSale(List<EvaluateItem> list) {
        layoutEvaluatePreSale.removeAllViews();
        // The whole rating section is hidden when there are no ratings.
        if (list.size() == 0)
            findViewById(R.id.layout_his_pj).setVisibility(View.GONE);
        else
            findViewById(R.id.layout_his_pj).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each tag gets space_5 on top, right and bottom and none on the left, so tags wrapping in
        // the FlowLayout stay spaced apart.
        params.setMargins(0, (int) getResources().getDimension(R.dimen.space_5),
                          (int) getResources().getDimension(R.dimen.space_5), (int) getResources().getDimension(R.dimen.space_5));
        for (int i = 0; i < list.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_evaluate, null);
            ((TextView) view.findViewById(R.id.tv_evaluate_name)).setText(list.get(i)
                    .getRateName());
            ((TextView) view.findViewById(R.id.tv_evaluate_num)).setText(list.get(i).getRateCount()
                    + "");
            layoutEvaluatePreSale.addView(view, params);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_transform:
                PointLogManager.getInstance().addPointLog("click_zhxqy_fx", "0");
                // Dialog index 0, 1 and 2 map to share types 8, 16 and 32 for sendShare; other
                // indexes do nothing.
                BottomShareDialog dialog = new BottomShareDialog(this);
                dialog.setOnConfirmListener(new BottomShareDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(int index) {
                        switch (index) {
                            case 0:
                                sendShare(8);
                                break;
                            case 1:
                                sendShare(16);
                                break;
                            case 2:
                                sendShare(32);
                                break;
                        }
                    }
                });
                dialog.show();
                break;
            // 组合介绍
            case R.id.tv_group_brief:
                // Opens the group description screen with the run layout's brief text.
                GroupBriefActivity.gotoGroupBriefActivity(this, detailData.getPdetails().getPdesc(), R.layout.activity_groupbrief, 1);
                break;
            case R.id.tv_dingyue:
                // doLogin returning true ends handling here; the receiver refreshes the data when
                // a login success broadcast arrives.
                if (doLogin())
                    return;
                {
                    if (isFree()) {
                        // canBook 1 means subscribe, any other value cancels an existing
                        // subscription.
                        if (detailData.getCanBook() == 1) {
                            PointLogManager.getInstance().addPointLog("click_zhxqy_dy", "0");
                            subscribePresenter.subscribe(false, groupid);
                        } else {
                            subscribePresenter.cnacelSubscribe(false, groupid);
                        }
                        // Disabled to block repeated requests while the subscribe or cancel call
                        // is pending.
                        v.setClickable(false);
                    } else {
                        // flowStatus 3 selects the peep purchase; it also dismisses the peep guide
                        // for good before any binding or payment step.
                        if (detailData.getPdetails().getFlowStatus() == 3) {
                            PointLogManager.getInstance().addPointLog("click_zhxqy_tk", "0");
                            setTutorials(getClass().getName() + TAG_PEEP);
                            if (layoutPeep != null)
                                layoutPeep.setVisibility(View.GONE);
                        }

                        // 未绑定手机
                        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getIsNeedComplete().equals("1")) {
                            // A logged-in user flagged with getIsNeedComplete "1" must bind a
                            // mobile number before paying.
                            BindMobileActivity.gotoBindMobileActivity(this);
                        } else {
                            // The order type sent to payment follows the same flowStatus check:
                            // peep for 3, portfolio subscription otherwise.
                            if (detailData.getPdetails().getFlowStatus() == 3) {
                                gotoPay(groupid, detailData.getPdetails().getUserid(), WxPayManager.OrderType.peep.getValue());
                            } else {
                                PointLogManager.getInstance().addPointLog("click_zhxqy_dy", "0");
                                gotoPay(groupid, detailData.getPdetails().getUserid(), WxPayManager.OrderType.portfolio.getValue());
                            }
                        }
                    }
                }
                break;
            case R.id.tv_his:
                // Toggles the history list; when collapsed the triangle becomes INVISIBLE and
                // keeps its space, unlike the GONE used for an empty list.
                if (layoutH.getVisibility() == View.VISIBLE) {
                    layoutH.setVisibility(View.GONE);
                    findViewById(R.id.img_triggle).setVisibility(View.INVISIBLE);
                } else {
                    layoutH.setVisibility(View.VISIBLE);
                    findViewById(R.id.img_triggle).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_his_more:// 查看投顾更多组合
                Intent intent = new Intent(this, ViewInvesterInfoActivity.class);
                // Opens the advisor's profile on tab index 4 with the username and userid from the
                // current detail data.
                intent.putExtra("username", detailData.getPdetails().getUsername());
                intent.putExtra("userid", detailData.getPdetails().getUserid());
                intent.putExtra("TABINDEX", 4);
                startActivity(intent);
                break;
            case R.id.layout_jiaoliu:// 交流区
                PointLogManager.getInstance().addPointLog("click_zhxqy_jlq", "0");
                // Entering the communication area dismisses both guide bubbles and marks them
                // seen, the evaluation one only on the run layout.
                if (layoutTip != null)
                    layoutTip.setVisibility(View.GONE);
                if (layoutTipPj != null)
                    layoutTipPj.setVisibility(View.GONE);
                setTutorials(getClass().getName() + TAG_JLQ);
                if (groupType != 1)
                    setTutorials(getClass().getName() + TAG_PJ);
                CommunicationActivity.gotoCommunicationActivity(this, groupid,
                        detailData.getPdetails().getUserid(), detailData.isBook() ? 1 : 0);
                break;
            case R.id.layout_shoucang:// 收藏

                if (doLogin())
                    return;
                // canStore 1 means the group can be added to favorites; any other value cancels
                // the favorite.
                if (detailData.getCanStore() == 1) {
                    PointLogManager.getInstance().addPointLog("click_zhxqy_sc", "0");
                    favoritePresenter.addFavorite(true, groupid);
                } else {
                    favoritePresenter.cancelFavorite(true, groupid);
                }
                // Disabled until the favorite request returns, to block duplicate requests.
                viewShouCang.setClickable(false);
                break;

            case R.id.layout_his_item:
                // The tag set in addHistroyItems carries the past group's name and id.
                GroupItem item = (GroupItem) v.getTag();
                gotoGroupDetailActivity(this, item.getPname(), item.getPid());
                break;
        }

    }


    private void sendShare(int pType) {
        ShareWebImageContent imageContent = new ShareWebImageContent();
        // Title and summary are built from username and group name, and the summary adds the
        // description on a new line.
        imageContent.appName = MyApplication.getAppName();
        imageContent.pType = pType;
        imageContent.title = String.format("%s：%s", detailData.getPdetails().getUsername(), detailData.getPdetails().getPname());
        imageContent.summary = String.format("%s：%s\n%s", detailData.getPdetails().getUsername(), detailData.getPdetails().getPname(),
                detailData.getPdetails().getPdesc());
        imageContent.image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
        // The share link carries the group id and gets a from parameter chosen by the share type.
        imageContent.targetUrl = ApiEndpoints.ITOUGU_JRJ_COM_CN + "/portfolio/share_to/app_share.jspa" + "?pfId=" + groupid;
        // Type 32 is not shared directly; the content and image resource are passed to
        // ShareToSinaActivity in intent extras.
        if (pType == 32) {
            imageContent.targetUrl += "&from=weibo";
            Intent intent = new Intent(this, ShareToSinaActivity.class);
            intent.putExtra("BUNDLE_PARAM_SHARE_CONTENT", imageContent);
            intent.putExtra("BUNDLE_PARAM_SHARE_IMAGE", R.drawable.ic_share);
            startActivity(intent);
        } else {
            // initShare is called before share for types 8 and 16, and the result is reported with
            // a toast; cancel shows nothing.
            initShare();
            imageContent.targetUrl += "&from=weixin";
            imageContent.share(new ShareCallback() {
                @Override
                public void onSuccess() {
                    Toast.makeText(GroupDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure() {
                    Toast.makeText(GroupDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void reFresh() {
        // Forced reload with the current privilege setting, the same call the pull-to-refresh
        // listener makes.
        presenter.getData(true, groupid, loadUsePrivilege());
    }

    class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // After login the whole screen is refetched, since book, store and price states depend
            // on the user.
            if (intent.getAction().equals("JRJ_ACTION_LOGIN_SUCCESS")) {
                reFresh();
            } else if (intent.getAction().equals("JRJ_ACTION_PAY_SUCCESS")) {
                // A payment before any data has loaded is ignored because there is nothing to
                // update.
                if (detailData == null)
                    return;
                // For type 3 the data is refetched with false for the first argument, so the new
                // peep state and holdings come from the server.
                if (groupType == 3) {
                    presenter.getData(false, groupid, loadUsePrivilege());
                } else {
                    // Other types patch the state locally: booked, not bookable, and the subscribe
                    // button disabled.
                    tvSubscribe.setText(getString(R.string.txt_already_subscribe));
                    detailData.setBook(true);
                    detailData.setCanBook(0);
                    tvSubscribe.setOnClickListener(null);
                }
            }

        }

    }

    public static void gotoGroupDetailActivity(Context context, String groupName, int groupId) {
        // Only the id reaches the two-argument overload; the name argument is not forwarded.
        gotoGroupDetailActivity(context, groupId);
    }
}
