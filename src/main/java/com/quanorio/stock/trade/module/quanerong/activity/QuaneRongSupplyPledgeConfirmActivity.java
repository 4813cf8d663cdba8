/*
 * Shows a confirmation screen for a supplementary pledge and submits it. The launcher puts a
 * PledgeConfirmBean in the Intent, and onCreate reads it after the views exist. fillConfirmData
 * then shows its cash amount, stock rows and totals. Tapping the confirm button rebuilds the same
 * data as a PledgePledge request. The presenter's operator-confirm callback either shows the
 * server's message or runs the success path. That path opens a dialog or the result screen, and in
 * both cases broadcasts a pledge-changed intent.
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

import com.quanorio.stock.trade.BaseActivity;
import com.quanorio.stock.trade.module.quanerong.PledgeChangeReceiver;
import com.quanorio.stock.trade.module.quanerong.fragment.QuaneRongSupplyPledgeFragment;
import com.quanorio.stock.trade.module.quanerong.presenter.QuanERongPresent;
import com.quanorio.stock.trade.module.quanerong.request.PledgeOP;
import com.quanorio.stock.trade.module.quanerong.request.PledgeOpratorRequest;
import com.quanorio.stock.trade.module.quanerong.request.PledgeRequestBean;
import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStock;
import com.quanorio.stock.trade.module.quanerong.response.PledgeConfirmBean;
import com.quanorio.stock.trade.module.quanerong.response.PledgeOpResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeStockListResponse;
import com.quanorio.stock.trade.module.quanerong.view.BaseScrollViewAdapter;
import com.quanorio.stock.trade.module.quanerong.view.QuanerongDialogManager;
import com.quanorio.trade.base.AppInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.Resources2;

/**
 * Holds the confirm bean read from the Intent; both the display and the submit request are built
 * from it, so it must stay unchanged between them.
 */
public class QuaneRongSupplyPledgeConfirmActivity extends BaseActivity implements View.OnClickListener {
    private static final String TITLE = "补充质押";

    private TextView titleTv;

    protected FrameLayout container;

    QuanERongPresent mQuanERongPresent;

    PledgeConfirmBean pledgeConfirmBean;
    PledgeStockListResponse.PledgeStock mPledgeStock;

    private TextView supplyTitleTv;
    //质押现金可用
    private View cashly;
    private TextView cashvalue;
    private TextView sumSupplyCash;
    private TextView sumSupplyCost;
    private TextView sumSupplyRate;
    private TextView supplyResultTip;
    private View supplyConfirmButton;


    //质押证券列表
    private List<CanPledgeStock> mSupplyPledgeStockList = new ArrayList<CanPledgeStock>();
    private LinearLayout stockSupplyList;

    private SupplyPledgeStockListAdapter mSupplyPledgeStockListAdapter;

    private QuaneRongSupplyPledgeFragment mQuaneRongSupplyPledgeFragment;

    private View stockSupplyly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared main layout supplies the title bar and the container; this screen's own
        // layout is inflated into the container below.
        setContentView(Resources2.LayoutRes.trade_activity_main);
        container = (FrameLayout) findViewById(Resources2.IdRes.container);

        initTitle();
        LayoutInflater.from(this).inflate(Resources2.LayoutRes.trade_quanerong_supply_pledge_confirm, container, true);

        // initView must run before fillConfirmData, because filling writes into these views and
        // refreshes the adapter created here.
        initView();
        // The presenter is created before any click can reach submitPledgeStock, which calls it
        // without a null check.
        initPresent();
        Intent intent = getIntent();
        if (intent != null) {
            pledgeConfirmBean = (PledgeConfirmBean) intent.getSerializableExtra(PledgeConfirmBean.BUNDLE_PLEDGE_CONFIRM_BEAN);
        }

        if (intent != null) {
            mPledgeStock = (PledgeStockListResponse.PledgeStock) intent.getSerializableExtra(QuaneRongSupplyPledgeActivity.BUNDLE_SUPPLE_STOCK);
        }

        fillConfirmData();
    }

    private void initTitle() {
        titleTv = (TextView) findViewById(Resources2.IdRes.nav_title);
        titleTv.setText(TITLE);
        findViewById(Resources2.IdRes.left_panel).setOnClickListener(this);
    }

    private void initView() {
        supplyTitleTv = (TextView) findViewById(Resources2.IdRes.labtitle);
        supplyTitleTv.setText("您即将补充");

        cashvalue = (TextView) findViewById(Resources2.IdRes.cashvalue);

        sumSupplyCash = (TextView) findViewById(Resources2.IdRes.sumSupplyCash);
        sumSupplyCost = (TextView) findViewById(Resources2.IdRes.sumSupplyCost);
        sumSupplyRate = (TextView) findViewById(Resources2.IdRes.sumSupplyRate);
        supplyResultTip = (TextView) findViewById(Resources2.IdRes.supplyResultTip);

        supplyConfirmButton = findViewById(Resources2.IdRes.supplyConfirmButton);
        supplyConfirmButton.setOnClickListener(this);


        stockSupplyList = (LinearLayout) findViewById(Resources2.IdRes.stockSupplyList);

        cashly = findViewById(Resources2.IdRes.cashly);
        stockSupplyly = findViewById(Resources2.IdRes.stockSupplyly);

        mSupplyPledgeStockListAdapter = new SupplyPledgeStockListAdapter(this, mSupplyPledgeStockList);
        mSupplyPledgeStockListAdapter.bindListView(stockSupplyList);
    }


    /**
     * With a null bean nothing is filled, and the views keep whatever their layout defines.
     */
    private void fillConfirmData() {
        if (pledgeConfirmBean != null) {
            // The cash row shows only for a nonzero amount, formatted to 2 decimals by
            // AppInfo.doubleToStringAmo_Ex.
            if (pledgeConfirmBean.getPledgeVar3() == 0) {
                cashly.setVisibility(View.GONE);
            } else {
                cashly.setVisibility(View.VISIBLE);
                cashvalue.setText(AppInfo.doubleToStringAmo_Ex(pledgeConfirmBean.getPledgeVar3(), 2));
            }

            // The stock section shows only for a non-empty list. The backing list is cleared
            // first, so the displayed rows are exactly the CanPledgeStock elements of the bean,
            // with nulls and other types dropped.
            if (pledgeConfirmBean.getPledgeStockList() != null && pledgeConfirmBean.getPledgeStockList().size() != 0) {
                stockSupplyly.setVisibility(View.VISIBLE);
                mSupplyPledgeStockList.clear();
                for (Object obj : pledgeConfirmBean.getPledgeStockList()) {
                    if (obj != null && obj instanceof CanPledgeStock) {
                        CanPledgeStock stock = (CanPledgeStock) obj;
                        mSupplyPledgeStockList.add(stock);
                    }
                }

                mSupplyPledgeStockListAdapter.notifyDataSetChanged();
            } else {
                stockSupplyly.setVisibility(View.GONE);
            }
            // These totals are concatenated as the bean returns them, with no number formatting. A
            // rate of 150, for example, shows as "补充后履约比例: 150%".
            sumSupplyCash.setText("共计补充金额：" + pledgeConfirmBean.getPledgeVar4());
            sumSupplyCost.setText("缴纳费用：" + pledgeConfirmBean.getPledgeVar5());
            sumSupplyRate.setText("补充后履约比例: " + pledgeConfirmBean.getPledgeVar6() + "%");
            supplyResultTip.setText(pledgeConfirmBean.getPledgeVar7());

        }
    }


    /**
     * Rows are added to a LinearLayout through bindListView rather than a ListView, so every item
     * is laid out at once inside the scrolling page.
     */
    class SupplyPledgeStockListAdapter<T> extends BaseScrollViewAdapter {

        public SupplyPledgeStockListAdapter(Context ctx, List<T> dataList) {
            super(ctx, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder.get reuses convertView when one is given and otherwise inflates the row
            // layout, which is why the root is taken only when convertView is null.
            BaseListAdapter.Holder vh = BaseListAdapter.Holder.get(QuaneRongSupplyPledgeConfirmActivity.this.getContext(), convertView, parent, Resources2.LayoutRes.trade_item_quanerong_stockconfirm);
            if (convertView == null) {
                convertView = vh.getRootView();
            }
            CanPledgeStock data = (CanPledgeStock) getItem(position);

            TextView lableLeft = (TextView) vh.findView(Resources2.IdRes.lableLeft);

            TextView labCenter = (TextView) vh.findView(Resources2.IdRes.labCenter);
            // The confirm row uses only the left and right labels, so the center label is hidden
            // on every bind.
            labCenter.setVisibility(View.GONE);

            TextView lableRight = (TextView) vh.findView(Resources2.IdRes.lableRight);

            if (data != null) {
                lableLeft.setText(data.getStockName() + " (" + data.getStockCode() + ")");
                // The amount is formatted with AppInfo.df0 and followed by " 股". For a stock named
                // X with code 600000, the row reads "X (600000)" on the left and the formatted
                // amount plus " 股" on the right.
                lableRight.setText(AppInfo.df0.format(data.getPledgeAmount()) + " 股");
            }

            return convertView;
        }

    }

    private void initPresent() {
        // An anonymous presenter subclass whose callback routes the submit result back to this
        // activity.
        mQuanERongPresent = new QuanERongPresent(this) {

            @Override
            public void onQuanERongOperatorConfirm(PledgeOpResponse pledgeOpResponse) {
                super.onQuanERongOperatorConfirm(pledgeOpResponse);

                // A retcode of 0 means success. Any other code toasts the server message, and a
                // null response does nothing.
                if (pledgeOpResponse != null && pledgeOpResponse.getRetcode() == 0) {
                    QuaneRongSupplyPledgeConfirmActivity.this.onSupplyPledgeSuccess(pledgeOpResponse);
                } else if (pledgeOpResponse != null) {
                    QuaneRongSupplyPledgeConfirmActivity.this.makeToast(pledgeOpResponse.getMsg());
                }
            }
        };
    }

    /**
     * With a null bean no request is sent, so the button does nothing.
     */
    private void submitPledgeStock() {
        if (pledgeConfirmBean != null) {
            List<PledgeRequestBean> stocklist = new ArrayList<PledgeRequestBean>();
            PledgeOpratorRequest request = new PledgeOpratorRequest();


            //补充质押的证券列表
            if (pledgeConfirmBean.getPledgeStockList() != null && pledgeConfirmBean.getPledgeStockList().size() > 0) {
                // Each CanPledgeStock becomes a PledgeRequestBean with only its code and amount;
                // other element types are skipped.
                for (Object obj : pledgeConfirmBean.getPledgeStockList()) {
                    if (obj instanceof CanPledgeStock) {
                        CanPledgeStock pledge = (CanPledgeStock) obj;
                        PledgeRequestBean pledgeRequest = new PledgeRequestBean();
                        pledgeRequest.setStockCode(pledge.getStockCode());
                        pledgeRequest.setPledgeAmount(pledge.getPledgeAmount());
                        stocklist.add(pledgeRequest);
                    }
                }
            }

            //现金
            if (pledgeConfirmBean.getPledgeVar3() > 0) {
                //如果有质押现金
                PledgeRequestBean pledgeRequest = new PledgeRequestBean();
                // Cash goes into the same list as an extra entry with code "000000" and the cash
                // amount. Two stocks plus a cash value of 500.0 give a list of three entries, the
                // last holding 500.0.
                pledgeRequest.setStockCode("000000");
                pledgeRequest.setPledgeAmount(pledgeConfirmBean.getPledgeVar3());
                stocklist.add(pledgeRequest);
            }

            request.setStockCode(pledgeConfirmBean.getStockCode());//合约代码
            request.setContractNo(pledgeConfirmBean.getContractNo());//合约编号
            request.setStockList(stocklist);//质押证券列表
            request.setOperationType(PledgeOP.A.getOp());//补充质押

            // The request is sent asynchronously; the result arrives in the
            // onQuanERongOperatorConfirm override set up in initPresent.
            mQuanERongPresent.quanERongOperatorConfirm(true, request);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resources2.IdRes.left_panel) {
            onBackPressed();
        } else if (v.getId() == Resources2.IdRes.supplyConfirmButton) {
            //提交补充质押
            submitPledgeStock();
        }
    }


    /**
     * Does nothing when ctx is null. Both beans are passed as Serializable extras under the keys
     * that onCreate reads back.
     */
    public static void gotoQuaneRongSupplyPledgeConfirmActivity(Context ctx, PledgeConfirmBean pledgeConfirmBean, PledgeStockListResponse.PledgeStock mPledgeStock) {
        if (ctx != null) {
            Intent intent = new Intent();
            intent.setClass(ctx, QuaneRongSupplyPledgeConfirmActivity.class);
            intent.putExtra(PledgeConfirmBean.BUNDLE_PLEDGE_CONFIRM_BEAN, pledgeConfirmBean);
            intent.putExtra(QuaneRongSupplyPledgeActivity.BUNDLE_SUPPLE_STOCK, mPledgeStock);
            ctx.startActivity(intent);
        }

    }

    /**
     * Runs only after a retcode-0 response.
     */
    private void onSupplyPledgeSuccess(PledgeOpResponse pledgeOpResponse) {
        // The dialog appears only when data is present and showDialog equals 1. Its button opens
        // QuaneRongActivity, dismisses the dialog and finishes this screen.
        if (pledgeOpResponse.getData() != null && pledgeOpResponse.getData().getShowDialog() == 1) {
            QuanerongDialogManager.showPledgeSuccessMsg(this, null, pledgeOpResponse.getData().getDialogMsg(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    QuaneRongActivity.gotoQuaneRongActivity(getContext());
                    dialog.dismiss();
                    QuaneRongSupplyPledgeConfirmActivity.this.finish();
                }

            });
        } else {
            // Without the dialog, the result screen opens with this screen's title, and this
            // activity is left in the back stack.
            QuaneRongPledgeOpResultActivity.gotoQuaneRongPledgeOpResultActivity(this, pledgeOpResponse, TITLE);

        }
        //质押成功 发送 质押成功广播
        sendBroadcast(new Intent(PledgeChangeReceiver.ACTION_PLEDGE_CHANGED));
    }
}
