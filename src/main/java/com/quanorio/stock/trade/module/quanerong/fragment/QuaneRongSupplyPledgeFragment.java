/*
 * Shows the stocks that can be added to an existing pledge, plus a cash input, and lets the user
 * submit a top-up. The pledge arrives in the fragment arguments. onActivityCreated wires the list
 * adapter and two presenters and requests the candidate list, while onResume requests the
 * available balance. Adapter callbacks and cash edits both go through updateBottomViewValue, which
 * totals the top-up and enables the submit button. Submitting validates the cash and sends a
 * pre-calculation request with the checked stocks and any cash entry. Its response is packed into
 * a confirm bean that opens the confirmation screen.
 */
package com.quanorio.stock.trade.module.quanerong.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.BankFundTransActivity;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongSupplyPledgeActivity;
import com.quanorio.stock.trade.module.quanerong.activity.QuaneRongSupplyPledgeConfirmActivity;
import com.quanorio.stock.trade.module.quanerong.presenter.QuanERongPresent;
import com.quanorio.stock.trade.module.quanerong.request.PreSupplyRequest;
import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStock;
import com.quanorio.stock.trade.module.quanerong.response.PledgeConfirmBean;
import com.quanorio.stock.trade.module.quanerong.response.PledgeStockListResponse;
import com.quanorio.stock.trade.module.quanerong.response.PreSupplyResponse;
import com.quanorio.stock.trade.module.quanerong.response.SupplyPledgeStockListResponse;
import com.quanorio.stock.trade.module.quanerong.view.MayPledgeStockListAdapter;
import com.quanorio.stock.trade.module.quanerong.view.SupplyPledgeStockListAdapter;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.trade.response.AccountFundResponse;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.SwipeRefreshLayout;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.CashInputFilter;
import unnamed.Resources2;

public class QuaneRongSupplyPledgeFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener  {
    private ListView mListView;
    private Context mContext;
    private View emptyView;
    private View emptyViewButton;
    /**
     * Pledge being topped up, read from the arguments in onCreate; while it is null, neither the
     * list fetch nor the fee pre-calculation sends anything.
     */
    private PledgeStockListResponse.PledgeStock mPledgeStock;
    private SupplyPledgeStockListAdapter mMayPledgeStockListAdapter;
    /**
     * Backing rows for the list. They are cleared and refilled in place rather than reassigned, so
     * the field keeps the instance handed to the adapter constructor.
     */
    private List<CanPledgeStock> mSupplyPledgeStockList = new ArrayList<CanPledgeStock>();

    private QuanERongPresent mQuanERongPresetn;
    private TradePresenter mTradePresenter;

    private View bottomPageView;

    private TextView bottomPageViewButton;
    private TextView bottomPageViewSupplyCash;
    private TextView bottomPageViewNeedSupplyCash;

    private EditText currentCashInput;
    private TextView  currentCash;
    private TextView  bank_fund_trans_button;

    /**
     * Last balance reply, stored even when null; commitSupplyPledge treats null, or null data, as
     * an unknown balance and blocks a cash top-up.
     */
    private AccountFundResponse accountFundResponse;

    private static final String CASH_INPUT_TIP_1 = "补充金额最低200元";
    private static final String CASH_INPUT_TIP_2 = "补充金额不能超过两位小数";
    private static final String CASH_INPUT_TIP_3 = "金额大于可用余额，请银证转账后再试";
    private static final String CASH_INPUT_TIP_4 = "请查询可用余额";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // If the key is absent, mPledgeStock stays null and the screen shows no rows.
            mPledgeStock = (PledgeStockListResponse.PledgeStock) arg.getSerializable(QuaneRongSupplyPledgeActivity.BUNDLE_SUPPLE_STOCK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is added here, but the adapter is only set in onActivityCreated, which keeps
        // the header-before-adapter order that older ListView versions require.
        final View root = inflater.inflate(Resources2.LayoutRes.trade_quanerong_supply_pledge_fragment, null);
        mContext = getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(Resources2.IdRes.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QuaneRongSupplyPledgeFragment.this.onRefresh();
            }
        });
        mListView = (ListView) root.findViewById(Resources2.IdRes.list_view);
        bottomPageView = root.findViewById(Resources2.IdRes.all_checked_buttonLy);
        initBottomView();

        // 头部
        final View header = inflater.inflate(Resources2.LayoutRes.trade_quanerong_supply_pledge_header, null);
        initHeadView(header);
        mListView.addHeaderView(header);
        return root;
    }

    private void initHeadView(View header) {
        ((TextView) header.findViewById(Resources2.IdRes.cashSupply).findViewById(Resources2.IdRes.labtitle)).setText("现金补充");
        ((TextView) header.findViewById(Resources2.IdRes.stockSupply).findViewById(Resources2.IdRes.labtitle)).setText("股票补充");
        currentCashInput = (EditText) header.findViewById(Resources2.IdRes.currentCashInput);
        // The filter constrains what can be typed; getCash still guards against text that fails to
        // parse.
        currentCashInput.setFilters(new InputFilter[]{new CashInputFilter()});
        currentCashInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the caret always jumps to the end, even when the user
                // edited the middle of the amount.
                currentCashInput.setSelection(editable.length());
                updateBottomViewValue();
            }
        });
        currentCash = (TextView) header.findViewById(Resources2.IdRes.currentCash);
        bank_fund_trans_button = (TextView) header.findViewById(Resources2.IdRes.bank_fund_trans_button);
        bank_fund_trans_button.setOnClickListener(this);
    }


    private void showBottomView() {
        if (bottomPageView != null) {
            bottomPageView.setVisibility(View.VISIBLE);
        }
    }

    private void hideBottomView() {
        if (bottomPageView != null) {
            bottomPageView.setVisibility(View.GONE);
        }
    }


    private void initBottomView() {
        // Assumes bottomPageView was found in the layout. The submit button starts disabled until
        // updateBottomViewValue sees a checked stock or a nonzero cash amount.
        bottomPageViewButton = (TextView) bottomPageView.findViewById(Resources2.IdRes.commitbutton);
        bottomPageViewSupplyCash = (TextView) bottomPageView.findViewById(Resources2.IdRes.bottomPageViewSupplyCash);
        bottomPageViewNeedSupplyCash = (TextView) bottomPageView.findViewById(Resources2.IdRes.bottomPageViewNeedSupplyCash);
        bottomPageViewButton.setOnClickListener(this);
        bottomPageViewButton.setEnabled(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        mListView.setOnItemClickListener(this);
        // The interface field is already set at construction, so the adapter gets a live callback
        // before any row can be touched.
        mMayPledgeStockListAdapter = new SupplyPledgeStockListAdapter(getContext(), mSupplyPledgeStockList);
        mMayPledgeStockListAdapter.setMayPledgeStockListInterface(mayPledgeStockListInterface);
        mListView.setAdapter(mMayPledgeStockListAdapter);
        // Presenters must exist before the first fetch here and before onResume calls getAssert;
        // onActivityCreated runs ahead of onResume, so mTradePresenter is never null there.
        initPresenter();
        getSupplyPledgeList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requested on every resume, so returning from the bank transfer screen refreshes the
        // available balance shown in the header.
        getAssert();
    }

    private void setEmptyData() {
        // fillPledgeList ignores empty lists, so an empty result is shown as one placeholder row
        // flagged as the empty view.
        List<CanPledgeStock> list = new ArrayList<>();
        CanPledgeStock sto = new CanPledgeStock();
        sto.setEmptyView(true);
        list.add(sto);
        fillPledgeList(list);
    }

    private void initPresenter() {
        mQuanERongPresetn = new QuanERongPresent(this) {
            @Override
            public void ongetQuanERongPreSupplyConfirm(PreSupplyResponse response) {
                super.ongetQuanERongPreSupplyConfirm(response);
                if (response != null) {
                    onPreCalFeeFinish(response);
                }
            }

            @Override
            public void onGetQuanERongSupplyPledgeList(SupplyPledgeStockListResponse response) {
                // stopRefresh runs before the null checks, so the spinner stops even when the
                // response or its list is missing. In that case the rows and bottom bar are left
                // as they were.
                super.onGetQuanERongSupplyPledgeList(response);
                QuaneRongSupplyPledgeFragment.this.stopRefresh();
                if (response != null && response.getData() != null && response.getData().getList() != null) {
                    if (response.getData().getList().size() > 0) {
                        List<CanPledgeStock> datas = new ArrayList<>();

                        fillPledgeList(response.getData().getList());
                        showBottomView();
                    } else {
                        setEmptyData();

                        showBottomView();
                    }
                }
            }
        };

        mTradePresenter = new TradePresenter(this) {
            @Override
            public void onReceiveCurHoldingFund(AccountFundResponse response) {
                super.onReceiveCurHoldingFund(response);
                // Cached for the balance checks in commitSupplyPledge and shown in the header.
                accountFundResponse = response;
                fillAccount(response);
            }
        };
    }

    private void fillAccount(AccountFundResponse response) {

        if (response != null && response.getData() != null && currentCash != null) {
            // Shows the enable balance rounded to two decimals; nothing is drawn if the header is
            // not inflated yet.
            currentCash.setText(AppInfo.doubleToStringAmo_Ex(response.getData().getEnableBalance(), 2));
        }
    }

    private void getAssert() {
        // Without an account id no balance request is sent, accountFundResponse stays null, and
        // any cash top-up is refused with CASH_INPUT_TIP_4.
        String accountId = JRJAppApplication.getInstance().getLoginUser().getAccountId();
        if (!StringUtils.isEmpty(accountId)) {
            mTradePresenter.requestCurHoldingFund(accountId, false);
        }
    }

    private void getSupplyPledgeList(boolean isFirst) {
        if (mPledgeStock != null) {
            // isFirst is true only for the initial load from onActivityCreated; pull-to-refresh
            // passes false.
            mQuanERongPresetn.getQuanERongSupplyPledgeList(isFirst, mPledgeStock.getStockCode(), mPledgeStock.getOpenApiExchangeType());
        }
    }

    private void fillPledgeList(List<CanPledgeStock> data) {
        // A null or empty list leaves the current rows untouched.
        if (data != null && data.size() > 0) {
            this.mSupplyPledgeStockList.clear();
            this.mSupplyPledgeStockList.addAll(data);
            // The adapter's amount setup and finance calculation run before notifyDataSetChanged,
            // so the redrawn rows reflect both calls.
            mMayPledgeStockListAdapter.initPledgeAmount();
            mMayPledgeStockListAdapter.calcApplyFinance();
            mMayPledgeStockListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        getSupplyPledgeList(false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the submit button and the bank transfer button are
        // registered with this listener.
        int tageId = v.getId();
        if (tageId == Resources2.IdRes.commitbutton) {
            commitSupplyPledge();
        } else if (tageId == Resources2.IdRes.bank_fund_trans_button) {
            bankfundTrans();
        }
    }

    private void bankfundTrans() {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), BankFundTransActivity.class);
            getContext().startActivity(intent);
        }
    }

    private void preCalPledgeStockFee() {
        if (mPledgeStock != null) {
            PreSupplyRequest request = new PreSupplyRequest();
            // Contract, stock and pledge balance come from the pledge being topped up; the entries
            // come from the rows the user checked.
            request.setContractNo(mPledgeStock.getContractNo());
            request.setStockCode(mPledgeStock.getStockCode());
            request.setPledgeBalance(mPledgeStock.getPledgeBalance());
            List<CanPledgeStock> checkedPledgeStockList = getCheckedPledgeStockList();
            if (checkedPledgeStockList == null) {
                checkedPledgeStockList = new ArrayList<CanPledgeStock>();
            }
            double amount = getCash();
            // A zero amount, which includes blank or unparsable input, adds no cash entry, so the
            // request then carries only the checked stocks.
            if (amount != 0) {
                // cash supply is sent as an entry with stock code "000000"
                CanPledgeStock cashPledgeStock = new CanPledgeStock();
                cashPledgeStock.setStockCode("000000");
                cashPledgeStock.setPledgeAmount(getCash());
                checkedPledgeStockList.add(cashPledgeStock);
            }
            request.setStockList(checkedPledgeStockList);
            // The reply arrives in ongetQuanERongPreSupplyConfirm, which calls onPreCalFeeFinish
            // only for a non-null response.
            mQuanERongPresetn.getQuanERongPreSupplyConfirm(true, request);
        }
    }

    private List<CanPledgeStock> getCheckedPledgeStockList() {
        // Builds a fresh list on each call. Adding the cash entry to it in preCalPledgeStockFee
        // leaves mSupplyPledgeStockList unchanged.
        List<CanPledgeStock> checkedList = new ArrayList<>();
        for (CanPledgeStock check : mSupplyPledgeStockList) {
            if (check.isChecked()) {
                checkedList.add(check);
            }
        }
        return checkedList;
    }

    /**
     * Every adapter event, such as checking, check-all, or stepping or editing an amount, just
     * recomputes the bottom totals and the button state.
     */
    private MayPledgeStockListAdapter.MayPledgeStockListInterface mayPledgeStockListInterface = new MayPledgeStockListAdapter.MayPledgeStockListInterface() {
        @Override
        public boolean onDoCheckAll() {
            updateBottomViewValue();
            return false;
        }

        @Override
        public void onIncAmount() {
            updateBottomViewValue();
        }

        @Override
        public void onDecAmount() {
            updateBottomViewValue();
        }

        @Override
        public void onEditAmount() {
            updateBottomViewValue();
        }

        @Override
        public boolean onDoCheck() {

            updateBottomViewValue();
            return false;
        }
    };

    private void commitSupplyPledge() {
        List<CanPledgeStock> checkedPledgeStockList = getCheckedPledgeStockList();
        double cash = getCash();
        // Cash checks apply only when cash was entered. For example, 150 stops at the 200 minimum,
        // 500 against a balance of 300 stops at CASH_INPUT_TIP_3, and 0 skips straight to the
        // pre-calculation.
        if (cash != 0) {
            if (cash < 200) {
                makeToast(CASH_INPUT_TIP_1);
                return;
            } else if (accountFundResponse == null || accountFundResponse.getData() == null) {
                makeToast(CASH_INPUT_TIP_4);
                return;
            } else if (cash > accountFundResponse.getData().getEnableBalance()) {
                makeToast(CASH_INPUT_TIP_3);
                return;
            }
        }
        // No check is made here on the number of checked stocks; the submit button is only enabled
        // when there is at least one checked stock or a nonzero cash amount.
        preCalPledgeStockFee();
    }

    private void onPreCalFeeFinish(PreSupplyResponse response) {
        PledgeConfirmBean pledgeConfirmBean = new PledgeConfirmBean();
        // Rebuilds the checked list without the cash entry; the cash amount travels separately
        // through setPledgeVar3.
        pledgeConfirmBean.setPledgeStockList(getCheckedPledgeStockList());
        pledgeConfirmBean.setPledgeVar3(getCash());
        if (response != null && response.getData() != null) {
            // mPledgeStock is used without a null check, which holds because the pre-calculation
            // request is only sent when it is non-null.
            pledgeConfirmBean.setContractNo(mPledgeStock.getContractNo());
            pledgeConfirmBean.setStockCode(mPledgeStock.getStockCode());
            pledgeConfirmBean.setPledgeVar4(response.getData().getSupplyBalance());
            pledgeConfirmBean.setPledgeVar5(response.getData().getFee());
            pledgeConfirmBean.setPledgeVar6(response.getData().getDepositRate());
            pledgeConfirmBean.setPledgeVar7(response.getData().getSupplyNotice());
        }
        // The confirm screen is opened even when the response data is null; in that case only the
        // checked stocks and the cash amount are set.
        QuaneRongSupplyPledgeConfirmActivity.gotoQuaneRongSupplyPledgeConfirmActivity(getContext(), pledgeConfirmBean, mPledgeStock);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private double getCash() {
        // Returns 0 for missing, blank or unparsable text. For example, "12.5" gives 12.5, while
        // "abc" is logged and gives 0, so callers treat bad input the same as no cash.
        if (currentCashInput != null && currentCashInput.getText() != null) {
            String amount = currentCashInput.getText().toString();
            if (!StringUtils.isBlank(amount)) {
                try {

                    return (double) Double.valueOf(amount);
                } catch (Exception e) {
                    Log.e("test", "e->" + e.getMessage());
                }
            }

        }
        return 0;
    }

    private void updateBottomViewValue() {
        if (bottomPageViewSupplyCash != null) {
            // The shown top-up is the adapter's supply finance plus the typed cash. For example,
            // 1000 from the stocks plus 250.5 in cash is passed on as 1250.5 with precision 2.
            bottomPageViewSupplyCash.setText("补充金额 " + AppInfo.doubleToStringAmo_Ex(mMayPledgeStockListAdapter.getSupplyFinance() + getCash(), 2));
        }
        if (bottomPageViewNeedSupplyCash != null) {
            bottomPageViewNeedSupplyCash.setText("需补充金额 " + AppInfo.doubleToStringAmo_Ex(mMayPledgeStockListAdapter.getSupplyFinanceFee(), 2));
        }
        if (bottomPageViewButton != null) {
            // The button is disabled only when no row is checked and no cash is entered. For
            // example, one checked stock with cash 0 enables it.
            if (mMayPledgeStockListAdapter.getCheckedCount() == 0 && getCash() == 0) {
                bottomPageViewButton.setEnabled(false);
            } else {
                bottomPageViewButton.setEnabled(true);
            }
        }
    }
}
