/*
 * Shows the user's already pledged stocks and lets them buy back selected pledges or ask to delay
 * all of them. onActivityCreated registers a pledge-change receiver, builds the adapter, the
 * bottom bars and the presenter, then loads the list. The presenter's callbacks fill the shared
 * list, which sets two flags from the response. Those flags choose which of two bottom bars goes
 * into the host activity's tail layout, and only while the fragment is visible. A successful delay
 * sends the same pledge-change broadcast this fragment listens for, so the list reloads, and
 * onDestroy unregisters the receiver.
 */
package com.quanorio.stock.trade.module.quanerong.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.BankFundTransActivity;
import com.quanorio.stock.trade.BasePaperRefreshActivity;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.module.quanerong.PledgeChangeReceiver;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongActivity;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongPledgeOpResultActivity;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongRepurchasePledgeConfirmActivity;
import com.quanorio.stock.trade.module.quanerong.presenter.QuanERongPresent;
import com.quanorio.stock.trade.module.quanerong.request.PledgeOP;
import com.quanorio.stock.trade.module.quanerong.request.PledgeOpratorRequest;
import com.quanorio.stock.trade.module.quanerong.request.PledgeRequestBean;
import com.quanorio.stock.trade.module.quanerong.response.PledgeConfirmBean;
import com.quanorio.stock.trade.module.quanerong.response.PledgeOpResponse;
import com.quanorio.stock.trade.module.quanerong.response.PledgeStockListResponse;
import com.quanorio.stock.trade.module.quanerong.view.HasPledgeStockListAdapter;
import com.quanorio.stock.trade.module.quanerong.view.QuanerongDialogManager;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.CustomDialog;
import com.quanorio.trade.base.AppInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.Resources2.IdRes;
import unnamed.Resources2.LayoutRes;

/**
 * Acts as its own click listener, pull-refresh target and adapter callback, so row checks and row
 * buy-back taps come back here.
 */
public class QuaneRongHasPledgeFragment extends BaseFragment implements View.OnClickListener, BasePaperRefreshActivity.PullRefreshInterface,HasPledgeStockListAdapter.HasPledgeStockListInterface {

    private Context mContext;
    private ListView mListView;
    private HasPledgeStockListAdapter mHasPledgeStockListAdapter;
    /**
     * Filled in place and never replaced, so the reference handed to the adapter is always the one
     * being updated.
     */
    private List<PledgeStockListResponse.PledgeStock> mPledgeStockList = new ArrayList<>();
    private QuanERongPresent mQuanERongPresent;
    /**
     * Both flags are overwritten on each list response that has data; canApplyDelay picks the bar
     * with the delay button, and showBottomBar decides whether any bar is shown.
     */
    private boolean canApplyDelay = false;
    private boolean showBottomBar = false;
    private LinearLayout parentBottomLayout;


    /*底部展示1*/
    private View bottomLayout1;
    /**
     * These belong to the bar without a delay button, which also has the select-all control and
     * the buy-back amount.
     */
    private TextView purchaseButton1, bottomPageViewrePurchaseCash;
    private View all_checked_button;
    private CheckBox checkstatus;
    /*底部展示2*/
    private View bottomLayout;
    /**
     * These belong to the bar with both batch buy-back and delay buttons.
     */
    private TextView purchaseButton, delayButton;

    private View emptyView;
    private TextView emptyViewTV1, emptyViewTV2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = (Context) getActivity();
        return inflater.inflate(LayoutRes.trade_quanerong_list_fragment, null, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //注册广播接受器
        IntentFilter iFilter = new IntentFilter(PledgeChangeReceiver.ACTION_PLEDGE_CHANGED);
        if (getContext() != null) {
            // Registered only when a context exists; onDestroy unregisters under the same check.
            getContext().registerReceiver(pledgeChangeReceiver, iFilter);
        }
        View contentView = getView();
        mListView = (ListView) contentView.findViewById(IdRes.list_view);
        initEmptyView(contentView);

        // The adapter gets this fragment as its callback, so check changes reach onDoCheck and
        // onDoCheckAll.
        mHasPledgeStockListAdapter = new HasPledgeStockListAdapter(getContext(), mPledgeStockList);
        mHasPledgeStockListAdapter.setHasPledgeStockListInterface(this);
        mListView.setAdapter(mHasPledgeStockListAdapter);

        initBottomView();
        // Kept hidden until a response sets showBottomBar and canApplyDelay.
        hideBottomView();
        initPresenter();

        // The first load passes true for the progress dialog; pull-refresh and broadcast reloads
        // pass false.
        getQuanERongPledgeList(true);
    }

    private void initPresenter() {
        // Anonymous subclass that runs the base handling first, then updates this fragment.
        mQuanERongPresent = new QuanERongPresent(this) {
            @Override
            public void onGetQuanERongPledgeList(PledgeStockListResponse mPledgeStockListResponse) {
                super.onGetQuanERongPledgeList(mPledgeStockListResponse);
                fillPledgeList(mPledgeStockListResponse);
                // Stops the host's refresh spinner for every list response, whether it is empty or
                // not.
                onStopPullRefresh();
            }

            @Override
            public void onQuanERongOperatorConfirm(PledgeOpResponse mPledgeOpResponse) {
                super.onQuanERongOperatorConfirm(mPledgeOpResponse);
                // A retcode of 0 counts as success; any other code shows the response message as a
                // toast.
                if (mPledgeOpResponse != null && mPledgeOpResponse.getRetcode() == 0) {
                    //显示成功
                    onDelayPledgeSuccess(mPledgeOpResponse);
                } else {
                    //显示错误信息
                    makeToast(mPledgeOpResponse.getMsg());
                }
            }
        };
    }

    private void fillPledgeList(PledgeStockListResponse mPledgeStockListResponse) {
        if (mPledgeStockListResponse != null && mPledgeStockListResponse.getData() != null) {
            // Only the value 1 turns a flag on; any other value turns it off.
            if (mPledgeStockListResponse.getData().getShowBottomBar() == 1) {
                showBottomBar = true;
            } else {
                showBottomBar = false;
            }
            if (mPledgeStockListResponse.getData().getCanDelay() == 1) {
                canApplyDelay = true;
            } else {
                canApplyDelay = false;
            }
            // A missing or empty list shows the empty view, and the bottom bar is not refreshed in
            // that case.
            if (mPledgeStockListResponse.getData().getList() != null && mPledgeStockListResponse.getData().getList().size() > 0) {
                mPledgeStockList.clear();
                mPledgeStockList.addAll(mPledgeStockListResponse.getData().getList());
                mHasPledgeStockListAdapter.notifyDataSetChanged();
                mHasPledgeStockListAdapter.resetData();
                showBottomView();
            } else {
                showEmptyView();
            }
        } else {
            showEmptyView();
        }
    }

    /**
     * Buy-back for one row: the list holds just that stock and the amounts come from it. A null
     * stock sends an empty list with the amounts unset.
     */
    private void repurchasePledgeConfirm(PledgeStockListResponse.PledgeStock mPledgeStock) {
        PledgeConfirmBean bean = new PledgeConfirmBean();
        List<PledgeStockListResponse.PledgeStock> beanlist = new ArrayList<>();
        if (mPledgeStock != null) {
            beanlist.add(mPledgeStock);
            bean.setPledgeVar1(mPledgeStock.getRepurchaseBalance());
            bean.setPledgeVar2(mPledgeStock.getInterest());
        }
        bean.setPledgeStockList(beanlist);
        QuaneRongRepurchasePledgeConfirmActivity.gotoQuaneRongRepurchasePledgeConfirmActivity(getContext(), bean);
    }

    /**
     * Batch buy-back: takes only the checked rows, with the cash and interest totals read from the
     * adapter.
     */
    private void repurchasePledgeConfirm() {
        PledgeConfirmBean bean = new PledgeConfirmBean();
        List<PledgeStockListResponse.PledgeStock> mPledgeStockList1 = new ArrayList<>();
        for (PledgeStockListResponse.PledgeStock pledgeStock : mPledgeStockList) {
            if (pledgeStock.isChecked()) {
                mPledgeStockList1.add(pledgeStock);
            }
        }
        bean.setPledgeStockList(mPledgeStockList1);
        bean.setPledgeVar1(mHasPledgeStockListAdapter.getRepurchaseCash());
        bean.setPledgeVar2(mHasPledgeStockListAdapter.getRepurchaseInteRest());
        QuaneRongRepurchasePledgeConfirmActivity.gotoQuaneRongRepurchasePledgeConfirmActivity(getContext(), bean);
    }

    private void updateBottomViewValue() {
        if (mHasPledgeStockListAdapter != null) {
            // With no rows checked both buy-back buttons are disabled; with three checked the
            // label ends in "(3)".
            if (mHasPledgeStockListAdapter.getCheckedCount() == 0) {
                purchaseButton.setEnabled(false);
                purchaseButton1.setEnabled(false);
                purchaseButton.setText("批量购回(0)");
            } else {
                purchaseButton.setEnabled(true);
                purchaseButton1.setEnabled(true);
                purchaseButton.setText("批量购回(" + mHasPledgeStockListAdapter.getCheckedCount() + ")");
            }
            // Needs a count above zero so that an empty list never shows the select-all box as
            // ticked.
            if (mHasPledgeStockListAdapter.isAllChecked() && mHasPledgeStockListAdapter.getCheckedCount() > 0) {
                checkstatus.setChecked(true);
            } else {
                checkstatus.setChecked(false);
            }
            // Shows the adapter's buy-back cash with 2 decimal places.
            bottomPageViewrePurchaseCash.setText(AppInfo.doubleToStringAmo_Ex(mHasPledgeStockListAdapter.getRepurchaseCash(), 2));
        }
    }

    private void checkAllAndUpdateUI() {
        if (mHasPledgeStockListAdapter != null) {
            // The bar is not updated here; the adapter is expected to call back through
            // onDoCheckAll.
            mHasPledgeStockListAdapter.doCheckAll();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.all_checked_button) {
            checkAllAndUpdateUI();
        } else if (id == IdRes.purchaseButton || id == IdRes.button) {
            repurchasePledgeConfirm();
        } else if (id == IdRes.delayButton) {
            delayPledgeSubmit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showBottomView();
        } else {
            hideBottomView();
        }
    }

    /**
     * Returns the host's tail container only when the host is a QuaneRongActivity; otherwise null,
     * and show and hide leave it alone.
     */
    public LinearLayout getParentBottomLayout() {
        if (getActivity() != null && getActivity() instanceof QuaneRongActivity) {
            return ((QuaneRongActivity) getActivity()).getLayout_tail();
        }
        return null;
    }

    private void initEmptyView(View contentView) {
        emptyView = contentView.findViewById(IdRes.emptyview);
        emptyViewTV1 = (TextView) contentView.findViewById(IdRes.lable1);
        emptyViewTV1.setText("暂无融资申请");
        emptyViewTV2 = (TextView) contentView.findViewById(IdRes.lable2);
        emptyViewTV2.setText("在“可质押股票”中可提交融资申请");
    }

    private void showEmptyView() {
        // Stale rows are cleared first, because the ListView shows emptyView only when the adapter
        // has no items.
        if (mListView != null) {
            if (mPledgeStockList != null && mPledgeStockList.size() > 0) {
                mPledgeStockList.clear();
                mHasPledgeStockListAdapter.notifyDataSetChanged();
            }
            mListView.setEmptyView(emptyView);
        }
    }

    private void initBottomView() {
        bottomLayout = LayoutInflater.from(getContext()).inflate(LayoutRes.trade_quanerong_all_selected_repurchase_layout, null, false);
        purchaseButton = (TextView) bottomLayout.findViewById(IdRes.purchaseButton);
        delayButton = (TextView) bottomLayout.findViewById(IdRes.delayButton);
        purchaseButton.setOnClickListener(this);
        delayButton.setOnClickListener(this);
        bottomLayout1 = LayoutInflater.from(getContext()).inflate(LayoutRes.trade_quanerong_all_selected_repurchase_layout1, null, false);
        purchaseButton1 = (TextView) bottomLayout1.findViewById(IdRes.button);
        bottomPageViewrePurchaseCash = (TextView) bottomLayout1.findViewById(IdRes.bottomPageViewrePurchaseCash);
        all_checked_button = bottomLayout1.findViewById(IdRes.all_checked_button);
        checkstatus = (CheckBox) bottomLayout1.findViewById(IdRes.checkstatus);
        all_checked_button.setOnClickListener(this);
        purchaseButton1.setOnClickListener(this);
    }

    /**
     * Swaps the host's tail contents for a single bar, but only when visible and allowed by the
     * response. The bar values are refreshed even when no bar is shown.
     */
    private void showBottomView() {
        if (getUserVisibleHint() && showBottomBar) {
            if (getParentBottomLayout() != null) {
                getParentBottomLayout().removeAllViews();
            }
            // The bar fills the host container in both width and height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (getParentBottomLayout() != null) {
                if (canApplyDelay) {
                    getParentBottomLayout().addView(bottomLayout, params);
                } else {
                    getParentBottomLayout().addView(bottomLayout1, params);
                }
                getParentBottomLayout().setVisibility(View.VISIBLE);
            }
        }
        updateBottomViewValue();
    }

    private void hideBottomView() {
        if (getParentBottomLayout() != null) {
            // INVISIBLE keeps the container's space in the layout while hiding the other page's
            // bar.
            getParentBottomLayout().setVisibility(View.INVISIBLE);
        }
    }

    public void setParentBottomLayout(LinearLayout parentBottomLayout) {
        this.parentBottomLayout = parentBottomLayout;
    }

    @Override
    public void onPullRefresh() {
        // Pull-refresh reloads without the progress dialog.
        getQuanERongPledgeList(false);
    }

    @Override
    public void onStopPullRefresh() {
        if (getActivity() != null && getActivity() instanceof QuaneRongActivity) {
            ((QuaneRongActivity) getActivity()).onStopPullRefresh();
        }
    }

    private void getQuanERongPledgeList(boolean isProcessDialog) {
        // Does nothing before initPresenter has run.
        if (mQuanERongPresent != null) {
            mQuanERongPresent.getQuanERongPledgeList(isProcessDialog);
        }
    }

    /**
     * Picks one of three outcomes. If showDialog and showBankTrans are both 1, it offers a bank
     * transfer and returns without broadcasting. If only showDialog is 1, a success dialog reopens
     * QuaneRongActivity when confirmed. Otherwise it opens the result screen.
     */
    private void onDelayPledgeSuccess(PledgeOpResponse mPledgeOpResponse) {
        if (mPledgeOpResponse.getData() != null && mPledgeOpResponse.getData().getShowDialog() == 1) {
            if (mPledgeOpResponse.getData() != null && mPledgeOpResponse.getData().getShowBankTrans() == 1) {
                showRepurchasePledgeFailMsg(mPledgeOpResponse.getData().getDialogMsg());
                return;
            } else {
                QuanerongDialogManager.showPledgeSuccessMsg((Activity) getContext(), null, mPledgeOpResponse.getData().getDialogMsg(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuaneRongActivity.gotoQuaneRongActivity(getContext());
                        dialog.dismiss();
                    }
                });
            }
        } else {
            QuaneRongPledgeOpResultActivity.gotoQuaneRongPledgeOpResultActivity(getContext(), mPledgeOpResponse, "延期确认");
        }
        //发送广播通知页面刷新
         Intent intent = new Intent(PledgeChangeReceiver.ACTION_PLEDGE_CHANGED);
        // This fragment's own receiver also gets this broadcast and reloads the list without a
        // dialog.
        getContext().sendBroadcast(intent);

    }

    private void showRepurchasePledgeFailMsg(String value) {
        // No dialog appears when the message is empty.
        if (!StringUtils.isEmpty(value)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage(value);
            builder.setPositiveButton("去转账", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens the bank transfer screen and then closes the
                    // dialog.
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
            CustomDialog customDialog = builder.create();
            customDialog.show();
        }
    }

    private void bankfundTrans() {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), BankFundTransActivity.class);
            getContext().startActivity(intent);
        }
    }

    private void delayPledgeSubmit() {
        // The delay request covers every listed stock whatever its check state, and nothing is
        // sent for an empty list.
        if (mPledgeStockList != null && mPledgeStockList.size() > 0) {
            PledgeOpratorRequest bean = new PledgeOpratorRequest();
            List<PledgeRequestBean> mStockList = new ArrayList<>();
            for (PledgeStockListResponse.PledgeStock pledgeStock : mPledgeStockList) {
                PledgeRequestBean mPledgeRequestBean = new PledgeRequestBean();
                // Each entry carries the stock code, pledged amount and contract number of one
                // listed stock.
                mPledgeRequestBean.setStockCode(pledgeStock.getStockCode());
                mPledgeRequestBean.setPledgeAmount(pledgeStock.getPledgeAmount());
                mPledgeRequestBean.setContractNo(pledgeStock.getContractNo());
                mStockList.add(mPledgeRequestBean);
            }
            bean.setStockList(mStockList);
            // The operation type comes from PledgeOP.D, and the result returns through
            // onQuanERongOperatorConfirm.
            bean.setOperationType(PledgeOP.D.getOp());
            mQuanERongPresent.quanERongOperatorConfirm(true, bean);
        }
    }

    @Override
    public void onDestroy() {
        //可以注销这个广播接受器了
        if (getContext() != null && pledgeChangeReceiver != null) {
            // Matches the registration in onActivityCreated, so the receiver does not outlive the
            // fragment.
            getContext().unregisterReceiver(pledgeChangeReceiver);
        }
        super.onDestroy();
    }

    /**
     * Created with the fragment, so it already exists when onActivityCreated registers it.
     */
    PledgeChangeReceiver pledgeChangeReceiver = new PledgeChangeReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // Reacts only to the pledge-change action and reloads without a progress dialog.
            if (intent!=null&&intent.getAction().equals(ACTION_PLEDGE_CHANGED)) {
                getQuanERongPledgeList(false);
            }
        }
    };

    @Override
    public void onDoCheck() {
        updateBottomViewValue();
    }

    @Override
    public void onDoCheckAll() {
        // Called by the adapter after select-all, which also keeps the select-all box in step.
        updateBottomViewValue();
    }

    @Override
    public void onRepurchasePledgeConfirm(PledgeStockListResponse.PledgeStock mPledgeStock) {
        repurchasePledgeConfirm(mPledgeStock);
    }
}
