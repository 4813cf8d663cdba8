/*
 * Shows an Xjb fund's yield, balances, notice and join status, and lets the user switch joining on
 * or off. onCreate builds the presenter, binds the views, then calls onLoad; the queryFundInfo
 * reply arrives in onQueryFundInfoSuccess, which fills the text views, stores the join status in
 * xjbOpenStatus and passes it to updateView. A switch toggle reaches onCheckedChanged, which sets
 * xjbOpenStatus first and then asks the presenter to change the join status. On success the screen
 * is redrawn from that field; on failure the server message is shown and both the field and the
 * switch are flipped back. The retain-balance row opens XjbRetainBalanceActivity for a result, and
 * onActivityResult writes the returned amount into the row without a new query.
 */
package com.quanorio.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanorio.stock.trade.dialogs.SimpleTextDialog;
import com.quanorio.stock.trade.presenter.XjbPresenter;
import com.quanorio.stock.trade.service.BaseResponse;
import com.quanorio.stock.trade.service.trade.response.XjbFundInfoResponse;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.widgets.JRJSwitchButton;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import unnamed.R;

/**
 * 开通现金宝，关闭现金宝
 */
public class XjbOpenOrCloseActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    /**
     * onActivityResult accepts a reply only when the request code is this one and the result code
     * is CHANGE_RETAINBALANCE_RESPONSE_CODE, which XjbRetainBalanceActivity sets after a
     * successful change.
     */
    public static final int CHANGE_RETAINBALANCE_REQUEST_CODE = 1000;//修改保留额度界面
    public static final int CHANGE_RETAINBALANCE_RESPONSE_CODE = 1001;

    /**
     * These three values are compared with xjbJoinStatus from the fund info, and each selects one
     * branch of updateView; any other value leaves every view as it was.
     */
    public static final int XJB_CLOSE_STATUS = 0;//现金宝关闭状态
    public static final int XJB_OPEN_STATUS = 1;//现金宝开通状态
    public static final int XJB_UNACTIVE_STATUS = -1;//现金宝未激活状态
    /**
     * Full opacity marks parts that are active in the current status, and 0.4 dims the parts that
     * are not.
     */
    private static final float ALPHA_VALUE_1 = 1f;//不调整透明度
    private static final float ALPHA_VALUE_2 = 0.4f;//调整透明度
    private TextView xjbYieldTv;//现金宝年化收益率
    private TextView xjbDesTv;//现金宝描述
    private TextView xjbOpenStatusTv;//开通状态
    private JRJSwitchButton xjbOpenSb;//是否开通现金宝
    private TextView totalBalanceTv;//总资产
    private TextView yestodayProfitTv;//昨日收益
    private TextView seasonProfitBalanceTv;//本季度收益
    private TextView xjbOpenorCloseTip;//开通/关闭前提示
    private TextView retainBalanceTv;//资金保留额度
    private TextView goFund2Bank;//资金转入银行
    private View retainBalancePanel;//资金保留额度监听View
    private View xjbOpenorCloseTipIcon;
    private View fundLimitSetIconMore;//资金保留额度右箭头
    private TextView xjbOpenTitle;
    private TextView totalBalanceTitle;
    private TextView yestodayProfitTitle;
    private TextView seasonProfitBalanceTitle;
    private TextView retainBalanceTitle;

    private XjbPresenter xjbPresenter;

    /**
     * Holds the status last shown or last requested. onCheckedChanged compares a toggle against it
     * to decide whether to send a request, and the fail callback reverts it. Because it starts as
     * closed, an unchecked switch reported before the first query sends nothing.
     */
    private int xjbOpenStatus = XJB_CLOSE_STATUS;//状态，初始化为已关闭
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xjb_layout_openorclose);
        TextView centerTv = (TextView) findViewById(R.id.nav_title);
        centerTv.setText("现金宝");
        TextView rightTv = (TextView) findViewById(R.id.nav_right);
        rightTv.setText("帮助");
        rightTv.setOnClickListener(this);
        findViewById(R.id.left_panel).setOnClickListener(this);
        // The presenter must exist before onLoad calls queryFundInfo, and initView runs before
        // onLoad so that the success callback writes into bound views.
        initPresenter();
        initView();
        onLoad();
    }

    private void initView() {
        xjbYieldTv = (TextView) findViewById(R.id.xjb_yield_tv);
        xjbDesTv = (TextView) findViewById(R.id.xjb_des_tv);
        xjbOpenStatusTv = (TextView) findViewById(R.id.xjb_open_status);
        xjbOpenSb = (JRJSwitchButton) findViewById(R.id.xjb_open_sb);
        totalBalanceTv = (TextView) findViewById(R.id.total_balance_tv);
        yestodayProfitTv = (TextView) findViewById(R.id.yestoday_profit_tv);
        seasonProfitBalanceTv = (TextView) findViewById(R.id.season_profit_tv);
        xjbOpenorCloseTip = (TextView) findViewById(R.id.xjb_openorclose_tip);
        retainBalanceTv = (TextView) findViewById(R.id.retain_balance_tv);
        fundLimitSetIconMore = findViewById(R.id.fund_limit_set_icon_more);
        goFund2Bank = (TextView) findViewById(R.id.go_fund2bank);
        retainBalancePanel = findViewById(R.id.retain_balance_panel);
        xjbOpenorCloseTipIcon = findViewById(R.id.xjb_openorclose_tip_icon);
        // onClick has no branch for the switch's id; joining is changed only through the
        // checked-change listener below.
        xjbOpenSb.setOnClickListener(this);
        xjbOpenSb.setOnCheckedChangeListener(this);
        goFund2Bank.setOnClickListener(this);
        xjbOpenTitle = (TextView) findViewById(R.id.xjb_open_title);
        totalBalanceTitle= (TextView) findViewById(R.id.total_balance_title);
        yestodayProfitTitle= (TextView) findViewById(R.id.yestoday_profit_title);
        seasonProfitBalanceTitle= (TextView) findViewById(R.id.season_profit_title);
        retainBalanceTitle= (TextView) findViewById(R.id.retain_balance_title);
    }

    private void initPresenter() {
        // This anonymous subclass overrides the presenter callbacks so that replies update this
        // screen; each override calls super first.
        xjbPresenter = new XjbPresenter(this){
            @Override
            public void onQueryFundInfoSuccess(XjbFundInfoResponse.XjbFundInfo xjbFundInfo) {
                super.onQueryFundInfoSuccess(xjbFundInfo);
                if(xjbFundInfo != null){
                    xjbYieldTv.setText(AppInfo.PriceDoubleToString(xjbFundInfo.yield,2)+"%");
                    xjbDesTv.setText(xjbFundInfo.yieldAdvertise);
                    xjbOpenStatusTv.setText(xjbFundInfo.xjbJoinStatusName);
                    totalBalanceTv.setText(""+AppInfo.PriceDoubleToString(xjbFundInfo.totalBalance,2));
                    yestodayProfitTv.setText(AppInfo.PriceDoubleToString(xjbFundInfo.yestodayProfit,2));
                    seasonProfitBalanceTv.setText(AppInfo.PriceDoubleToString(xjbFundInfo.seasonProfit,2));
                    retainBalanceTv.setText(AppInfo.PriceDoubleToString(xjbFundInfo.retainBalance,2)+"元");
                    xjbOpenorCloseTip.setText(xjbFundInfo.xjbNotice);
                    // The field is stored before updateView, so a checked-change callback raised
                    // by updateView's setCheckedImmediately finds the two states equal and sends
                    // no join-status change.
                    xjbOpenStatus = xjbFundInfo.xjbJoinStatus;
                    updateView(xjbOpenStatus);
                }
            }

            @Override
            public void onChangeJoinStatusSuccess() {
                super.onChangeJoinStatusSuccess();
                // xjbOpenStatus already holds the requested state from onCheckedChanged, so this
                // redraws for it. For example, after switching on, the screen shows "(已开通)" and
                // the figures are no longer dimmed.
                updateView(xjbOpenStatus);
            }

            @Override
            public void onChangeJoinStatusFail(BaseResponse response) {
                super.onChangeJoinStatusFail(response);
                SimpleTextDialog  xjbStatusChangeFailDialog = new SimpleTextDialog(XjbOpenOrCloseActivity.this,"",response.getMsg(),"","知道了");
                xjbStatusChangeFailDialog.setContentLeftRightPadding(10);
                xjbStatusChangeFailDialog.show();
                // Undoes the early update made in onCheckedChanged. The field is reset before the
                // switch, so any checked-change callback from the switch compares equal and does
                // not send another request.
                if (xjbOpenStatus == XJB_OPEN_STATUS){//如果之前是打开的，则改为关闭
                    xjbOpenStatus = XJB_CLOSE_STATUS;
                    xjbOpenSb.setCheckedImmediately(false);
                }else if (xjbOpenStatus == XJB_CLOSE_STATUS){//如果之前是关闭的，则改为打开
                    xjbOpenStatus = XJB_OPEN_STATUS;
                    xjbOpenSb.setCheckedImmediately(true);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onLoad();
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // First load and refresh both end here; the presenter answers in onQueryFundInfoSuccess.
        xjbPresenter.queryFundInfo(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // retain_balance_panel and season_profit_title reach this method only while updateView has
        // registered this listener on them.
        if (R.id.left_panel == id) {
            onBackPressed();
        } else if (R.id.go_fund2bank == id) {//弹出银证转账界面
            Intent intent = new Intent(this, BankFundTransActivity.class);
            intent.putExtra("index",1);
            intent.putExtra("flag",1);
            startActivity(intent);
        } else if (R.id.retain_balance_panel == id) {//修改资金保留额度
            startActivityForResult(new Intent(XjbOpenOrCloseActivity.this, XjbRetainBalanceActivity.class),CHANGE_RETAINBALANCE_REQUEST_CODE);
        } else if (R.id.nav_right == id) {
            // The help page opens only when a broker order type is configured; otherwise the tap
            // does nothing.
            if (OrderTypeConfig.getInstance().getBrokerOrderType() != null) {
                JRJAppApplication.getInstance().getTGFunctionBridge().gotoWebViewActivity(this, "", "", OrderTypeConfig.getInstance().getBrokerOrderType().getXjbHelpUrl());
            }
        } else if (R.id.season_profit_title == id) {
            SimpleTextDialog profitExplanateDialog = new SimpleTextDialog(this, "", "每个季度季末清算后，收益会累积到现金宝资产中，累计收益会清零并重新计算。", "", "知道了");
            profitExplanateDialog.setContentLeftRightPadding(10);
            profitExplanateDialog.show();
        }
    }

    /**
     * 根据xjb状态刷新界面
     * @param xjbStatus 1-已开通，0-已关闭，-1-未激活
     */
    private void updateView(int xjbStatus){
        // Open: the switch and the transfer link are enabled, everything is at full opacity, and
        // both the retain-balance row and the season-profit explanation respond to taps.
        if (XJB_OPEN_STATUS == xjbStatus) {//已开通界面显示
            xjbOpenSb.setEnabled(true);
            xjbOpenSb.setCheckedImmediately(true);
            xjbOpenorCloseTip.setTextColor(getResources().getColor(R.color.color_888888));
            xjbOpenTitle.setAlpha(ALPHA_VALUE_1);
            xjbOpenStatusTv.setAlpha(ALPHA_VALUE_1);xjbOpenStatusTv.setText("(已开通)");
            xjbOpenSb.setAlpha(ALPHA_VALUE_1);
            goFund2Bank.setEnabled(true);
            xjbOpenorCloseTip.setAlpha(ALPHA_VALUE_1);
            retainBalancePanel.setOnClickListener(this);
            retainBalanceTv.setAlpha(ALPHA_VALUE_1);
            retainBalanceTitle.setAlpha(ALPHA_VALUE_1);
            fundLimitSetIconMore.setAlpha(ALPHA_VALUE_1);
            xjbOpenorCloseTipIcon.setAlpha(ALPHA_VALUE_1);
            setViewAlpha(ALPHA_VALUE_1);
            seasonProfitBalanceTitle.setOnClickListener(this);
        } else if(XJB_CLOSE_STATUS == xjbStatus){//已关闭界面显示
            xjbOpenSb.setEnabled(true);
            xjbOpenSb.setCheckedImmediately(false);
            xjbOpenorCloseTip.setTextColor(getResources().getColor(R.color.color_888888));
            xjbOpenTitle.setAlpha(ALPHA_VALUE_1);
            xjbOpenStatusTv.setAlpha(ALPHA_VALUE_1);xjbOpenStatusTv.setText("(已关闭)");
            xjbOpenSb.setAlpha(ALPHA_VALUE_1);
            goFund2Bank.setEnabled(true);
            xjbOpenorCloseTip.setAlpha(ALPHA_VALUE_2);
            retainBalancePanel.setOnClickListener(this);
            retainBalanceTv.setAlpha(ALPHA_VALUE_1);
            retainBalanceTitle.setAlpha(ALPHA_VALUE_1);
            fundLimitSetIconMore.setAlpha(ALPHA_VALUE_1);
            xjbOpenorCloseTipIcon.setAlpha(ALPHA_VALUE_2);
            setViewAlpha(ALPHA_VALUE_2);
            seasonProfitBalanceTitle.setOnClickListener(null);
        } else if(XJB_UNACTIVE_STATUS == xjbStatus){//未激活界面显示
            xjbOpenSb.setEnabled(false);
            xjbOpenSb.setCheckedImmediately(false);
            xjbOpenSb.setEnabled(false);
            xjbOpenorCloseTip.setTextColor(getResources().getColor(R.color.color_888888));
            xjbOpenTitle.setAlpha(ALPHA_VALUE_2);
            xjbOpenStatusTv.setAlpha(ALPHA_VALUE_2);xjbOpenStatusTv.setText("(未激活)");
            xjbOpenSb.setAlpha(ALPHA_VALUE_2);
            goFund2Bank.setEnabled(false);
            xjbOpenorCloseTip.setAlpha(ALPHA_VALUE_1);
            retainBalancePanel.setOnClickListener(null);
            retainBalanceTv.setAlpha(ALPHA_VALUE_2);
            retainBalanceTitle.setAlpha(ALPHA_VALUE_2);
            fundLimitSetIconMore.setAlpha(ALPHA_VALUE_2);
            xjbOpenorCloseTipIcon.setAlpha(ALPHA_VALUE_1);
            setViewAlpha(ALPHA_VALUE_2);
            seasonProfitBalanceTitle.setOnClickListener(null);
        }
    }

    /**
     * 单独给投资详情的控件设置透明度
     */
    public void setViewAlpha(float alphaValue){
        totalBalanceTv.setAlpha(alphaValue);
        yestodayProfitTv.setAlpha(alphaValue);
        seasonProfitBalanceTv.setAlpha(alphaValue);
        totalBalanceTitle.setAlpha(alphaValue);
        yestodayProfitTitle.setAlpha(alphaValue);
        seasonProfitBalanceTitle.setAlpha(alphaValue);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the switch position to a status: checked gives 1 and unchecked gives 0. A request
        // is sent only when this differs from the stored status. For example, with 0 stored,
        // checking gives 1, the field becomes 1, and changeJoinStatus(true, 1) is called before
        // any reply arrives.
        int status = XJB_CLOSE_STATUS;
        if(isChecked){
            status = XJB_OPEN_STATUS;
        }
        if (xjbOpenStatus != status) {
            xjbOpenStatus = status;
            xjbPresenter.changeJoinStatus(true,status);
        }
    }

    /**
     * 跳转现金宝界面
     */
    public static void gotoXjbOpenOrCloseActivity(Context context){
        // Static entry point that starts this screen from any Context.
        Intent intent = new Intent();
        intent.setClass(context,XjbOpenOrCloseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,requestCode,data);
        // Both codes must match, so a cancelled or back-pressed retain-balance screen leaves the
        // row unchanged.
        if(CHANGE_RETAINBALANCE_REQUEST_CODE == requestCode && CHANGE_RETAINBALANCE_RESPONSE_CODE == resultCode){
            if (data != null) {
                // The extra is the text that XjbRetainBalanceActivity already parsed before
                // sending it. For example, "150" becomes 150.0 and is written with the "元" suffix,
                // in the same way onQueryFundInfoSuccess writes it.
                double retainBalance = Double.parseDouble(data.getStringExtra("retainBalance"));
                retainBalanceTv.setText(AppInfo.PriceDoubleToString(retainBalance,2)+"元");
            }
        }
    }

}
