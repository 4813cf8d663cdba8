/*
 * Shows the confirmation step for repurchasing pledged stocks and submits it. The
 * PledgeConfirmBean arrives as an intent extra and fills the repurchase amount, interest and a row
 * per stock. Tapping the confirm button turns each stock into a PledgeRequestBean and sends one
 * request through the presenter. The presenter's callback then picks one of three outcomes: a
 * bank-transfer prompt, a success dialog that returns to QuaneRongActivity, or the result screen.
 * The last two also broadcast ACTION_PLEDGE_CHANGED.
 */
package com.quanorio.stock.trade.module.quanerong.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.BankFundTransActivity;
import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.module.quanerong.PledgeChangeReceiver;
import com.quanorio.stock.trade.module.quanerong.presenter.QuanERongPresent;
import com.quanorio.stock.trade.module.quanerong.request.PledgeOP;
import com.quanorio.stock.trade.module.quanerong.request.PledgeOpratorRequest;
import com.quanorio.stock.trade.module.quanerong.request.PledgeRequestBean;
import com.quanorio.stock.trade.module.quanerong.response.PledgeConfirmBean;
import com.quanorio.stock.trade.module.quanerong.response.PledgeOpResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeStockListResponse;
import com.quanorio.stock.trade.module.quanerong.view.BaseScrollViewAdapter;
import com.quanorio.stock.trade.module.quanerong.view.QuanerongDialogManager;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.CustomDialog;
import com.quanorio.trade.base.AppInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.ViewHolders;

/**
 * 股票质押购回确认页面
 */
public class QuaneRongRepurchasePledgeConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by the static launcher, which writes the bean, and onCreate, which
     * reads it back with getSerializableExtra.
     */
    public static final String BUNDLE_PLEDGE_CONFIRM_BEAN = "BUNDLE_PLEDGE_CONFIRM_BEAN";
    /* 布局加载容器 */
    protected FrameLayout container;
    /*
     * 标题控件
	 */
    private TextView titleTv;
    /**
     * Used as the title bar text and also passed on to the result screen after a repurchase
     * without a dialog.
     */
    private static final String TITLE = "购回确认";
    /* 已选股票列表控件 */
    private LinearLayout stockRepurchaseList;
    private View supplyConfirmButton;
    private TextView supplyConfirmButtonTv;
    /* 提示标题 */
    private TextView rePurchaseTitleTv;
    /* 购回金额 */
    private TextView rePurchaseCashTv;
    /**
     * 购回金额
     */
    private TextView purchaseCashLb;
    /* 利息 */
    private TextView rePurchaseRate;
    /**
     * Stays null when the activity was started without an intent or without the extra; then
     * fillConfirmData changes nothing and the confirm button sends nothing.
     */
    PledgeConfirmBean pledgeConfirmBean;
    /**
     * Backing list owned by the activity and handed to the adapter by reference, so rows added in
     * fillConfirmData show up once notifyDataSetChanged is called.
     */
    private List<PledgeStockListResponse.PledgeStock> mSupplyPledgeStockList = new ArrayList<>();
    private PledgeStockListAdapter mPledgeStockListAdapter;
    QuanERongPresent mQuanERongPresent;

    /**
     * Order matters here: the title views live in trade_activity_main, so initTitle runs after
     * setContentView. initView needs the ids from the inflated confirm layout, so it runs after
     * the inflate. fillConfirmData uses the adapter and text views that initView creates, so it
     * must come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.trade_activity_main);
        container = (FrameLayout) this
                .findViewById(R.id.container);
        initTitle();
        initPresent();
        LayoutInflater.from(this).inflate(R.layout.trade_quanerong_repurchase_pledge_confirm, container, true);
        initView();

        Intent myIntent = getIntent();
        if (myIntent != null) {
            pledgeConfirmBean = (PledgeConfirmBean) myIntent.getSerializableExtra(BUNDLE_PLEDGE_CONFIRM_BEAN);
        }

        fillConfirmData();

    }

    private void initTitle() {
        titleTv = (TextView) this.findViewById(R.id.nav_title);
        titleTv.setText(TITLE);

        this.findViewById(R.id.left_panel).setOnClickListener(this);
    }

    private void initView() {
        rePurchaseTitleTv = (TextView) findViewById(R.id.labtitle);
        rePurchaseTitleTv.setText("您即将购回");
        rePurchaseCashTv = (TextView) findViewById(R.id.repurchaseCash);
        rePurchaseRate = (TextView) findViewById(R.id.repurchaseRate);
        rePurchaseRate.setText("利息0.0");

        purchaseCashLb = (TextView) findViewById(R.id.purchaseCashLb);
        purchaseCashLb.setText("购回金额");

        supplyConfirmButton = findViewById(R.id.supplyConfirmButton);
        supplyConfirmButton.setOnClickListener(this);
        supplyConfirmButtonTv = (TextView) findViewById(R.id.supplyConfirmButtonTv);
        supplyConfirmButtonTv.setText("确定购回");

        stockRepurchaseList = (LinearLayout) findViewById(R.id.stockRepurchaseList);
        stockRepurchaseList.setVisibility(View.VISIBLE);
        mPledgeStockListAdapter = new PledgeStockListAdapter(this, mSupplyPledgeStockList);
        mPledgeStockListAdapter.bindListView(stockRepurchaseList);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_panel) {
            this.onBackPressed();
        } else if (v.getId() == R.id.supplyConfirmButton) {
            submitPledgeStock();
        }
    }

    /**
     * The anonymous subclass overrides the operation callback. A response with retcode 0 goes to
     * onRepurchasePledgeSuccess. A non-null response with any other code shows its message as a
     * toast. A null response is ignored after the superclass handling.
     */
    private void initPresent() {
        mQuanERongPresent = new QuanERongPresent(this) {
            @Override
            public void onQuanERongOperatorConfirm(PledgeOpResponse pledgeOpResponse) {
                super.onQuanERongOperatorConfirm(pledgeOpResponse);
                if (pledgeOpResponse != null && pledgeOpResponse.getRetcode() == 0) {
                    QuaneRongRepurchasePledgeConfirmActivity.this.onRepurchasePledgeSuccess(pledgeOpResponse);
                } else if (pledgeOpResponse != null) {
                    QuaneRongRepurchasePledgeConfirmActivity.this.makeToast(pledgeOpResponse.getMsg());
                }
            }
        };
    }

    /* 提交购回质押股票 */
    private void submitPledgeStock() {
        // Nothing is sent when the bean or its stock list is missing or empty, so tapping confirm
        // on an empty page does nothing.
        if (pledgeConfirmBean != null && pledgeConfirmBean.getPledgeStockList() != null
                && pledgeConfirmBean.getPledgeStockList().size() > 0) {
            PledgeOpratorRequest pledgeOpratorRequest = new PledgeOpratorRequest();
            List<PledgeRequestBean> stockList = new ArrayList<>();
            // The list is untyped, so items that are not PledgeStock are skipped. Each stock is
            // sent with only its code, pledge amount and contract number.
            for (Object tmpObj : pledgeConfirmBean.getPledgeStockList()) {
                if (tmpObj instanceof PledgeStockListResponse.PledgeStock) {
                    PledgeStockListResponse.PledgeStock tmpPledgeStock = (PledgeStockListResponse.PledgeStock) tmpObj;
                    PledgeRequestBean tmpPledgeReq = new PledgeRequestBean();
                    tmpPledgeReq.setStockCode(tmpPledgeStock.getStockCode());
                    tmpPledgeReq.setPledgeAmount(tmpPledgeStock.getPledgeAmount());
                    tmpPledgeReq.setContractNo(tmpPledgeStock.getContractNo());
                    stockList.add(tmpPledgeReq);
                }
            }

            pledgeOpratorRequest.setStockList(stockList);
            // All entries go in one request marked with the operation code from PledgeOP.R.
            pledgeOpratorRequest.setOperationType(PledgeOP.R.getOp());
            mQuanERongPresent.quanERongOperatorConfirm(true, pledgeOpratorRequest);
        }
    }

    /* 填充购回确认数据 */
    private void fillConfirmData() {
        // Copies only PledgeStock items into the adapter's list, and refreshes the rows only when
        // something could have been added. The amount and interest are set whenever the bean
        // exists, so an empty stock list still shows both values. Both use AppInfo formatting with
        // 2 as the second argument.
        if (pledgeConfirmBean != null) {
            if (pledgeConfirmBean.getPledgeStockList() != null && pledgeConfirmBean.getPledgeStockList().size() > 0) {
                for (Object tmpPledgeStockList : pledgeConfirmBean.getPledgeStockList()) {
                    if (tmpPledgeStockList instanceof PledgeStockListResponse.PledgeStock) {
                        mSupplyPledgeStockList.add((PledgeStockListResponse.PledgeStock) tmpPledgeStockList);
                    }
                }
                mPledgeStockListAdapter.notifyDataSetChanged();
            }
            rePurchaseCashTv.setText(AppInfo.doubleToStringAmo_Ex(pledgeConfirmBean.getPledgeVar1(), 2));
            rePurchaseRate.setText("利息" + AppInfo.doubleToStringAmo_Ex(pledgeConfirmBean.getPledgeVar2(), 2));
        }
    }

    /**
     * Generic in name only: getView always casts the item to PledgeStock. It works because
     * fillConfirmData fills the list with PledgeStock objects only.
     */
    class PledgeStockListAdapter<T> extends BaseScrollViewAdapter<T> {

        public PledgeStockListAdapter(Context Context, List<T> dataList) {
            super(Context, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewHolder helper reuses convertView when one is given; otherwise the holder
            // supplies the new view, which is then returned.
            ViewHolders.ViewHolder holder = ViewHolders.ViewHolder.get(QuaneRongRepurchasePledgeConfirmActivity.this.getContext(),
                    convertView, parent, R.layout.trade_item_quanerong_stockconfirm);

            if (convertView == null) {
                convertView = holder.getConvertView();
            }
            PledgeStockListResponse.PledgeStock pledgeStock = (PledgeStockListResponse.PledgeStock) getItem(position);
            TextView lableLeft = (TextView) holder.findViewById(R.id.lableLeft);
            TextView labCenter = (TextView) holder.findViewById(R.id.labCenter);
            // The item layout has three labels, but here only the name with its code and the share
            // count are shown, so the center label is hidden.
            labCenter.setVisibility(View.GONE);
            TextView lableRight = (TextView) holder.findViewById(R.id.lableRight);

            if (pledgeStock != null) {
                lableLeft.setText(pledgeStock.getStockName() + " " + "(" + pledgeStock.getStockCode() + ")");
                // The pledge amount is formatted with 0 as the second argument, followed by the
                // shares unit.
                lableRight.setText(AppInfo.doubleToStringAmo_Ex(pledgeStock.getPledgeAmount(), 0) + "股");
            }
            return convertView;
        }
    }

    /**
     * A null context launches nothing. The bean travels as a Serializable extra under
     * BUNDLE_PLEDGE_CONFIRM_BEAN.
     */
    public static void gotoQuaneRongRepurchasePledgeConfirmActivity(Context context, PledgeConfirmBean pledgeConfirmBean) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, QuaneRongRepurchasePledgeConfirmActivity.class);
            intent.putExtra(BUNDLE_PLEDGE_CONFIRM_BEAN, pledgeConfirmBean);
            context.startActivity(intent);
        }
    }

    /**
     * Chooses the outcome from the response data. If showDialog and showBankTrans are both 1, it
     * shows the bank-transfer prompt and returns early, so no change broadcast is sent. If
     * showDialog is 1 and showBankTrans is anything else, it shows a success dialog whose button
     * opens QuaneRongActivity and finishes this screen. In every other case, including null data,
     * it opens the result activity.
     */
    private void onRepurchasePledgeSuccess(PledgeOpResponse pledgeOpResponse) {
        if (pledgeOpResponse.getData() != null && pledgeOpResponse.getData().getShowDialog() == 1) {
            if (pledgeOpResponse.getData() != null && pledgeOpResponse.getData().getShowBankTrans() == 1) {
                showRepurchasePledgeFailMsg(pledgeOpResponse.getData().getDialogMsg());
                return;
            } else {
                QuanerongDialogManager.showPledgeSuccessMsg(this, null, pledgeOpResponse.getData().getDialogMsg(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuaneRongActivity.gotoQuaneRongActivity(getContext());
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        } else {
            QuaneRongPledgeOpResultActivity.gotoQuaneRongPledgeOpResultActivity(this, pledgeOpResponse, TITLE);
        }
        // Sent as soon as the dialog is shown or the result screen is started, not when the user
        // closes the dialog.
        sendBroadcast(new Intent(PledgeChangeReceiver.ACTION_PLEDGE_CHANGED));
    }

    /**
     * An empty message shows no dialog at all, so that success path gives no visible feedback.
     * "去转账" opens the bank transfer screen, and "取消" only closes the dialog.
     */
    private void showRepurchasePledgeFailMsg(String message) {
        if (!StringUtils.isEmpty(message)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage(message);
            builder.setPositiveButton("去转账", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    bankfundTrans();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Starts the bank transfer activity without extras; the confirmation screen stays open behind
     * it.
     */
    private void bankfundTrans() {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), BankFundTransActivity.class);
            getContext().startActivity(intent);
        }
    }
}
