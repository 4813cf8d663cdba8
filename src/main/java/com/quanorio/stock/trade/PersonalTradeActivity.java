/*
 * Hosts a four-page trading screen and lets the user switch the broker account it trades with.
 * onCreate picks the buy and sell pages by the bridge's level type, hands optional stock extras to
 * those two pages and opens the page named by the "index" extra. Tapping the title starts an
 * account switch: the presenter returns brokers, the bound ones fill AccountSelectedDialog, and
 * the pick flows through onItemClick, updateAccount and the presenter's onAccountConfig callback
 * into onRefresh. accountId and currentSelectData carry state along that chain, while the
 * application's login user object holds the saved account.
 */
package com.quanorio.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.trade.dialogs.AccountSelectedDialog;
import com.quanorio.stock.trade.fragments.BaseFragment;
import com.quanorio.stock.trade.fragments.CancelOrdersFragment;
import com.quanorio.stock.trade.fragments.TradeQueryNavFragement;
import com.quanorio.stock.trade.module.buySell.BuystockFragment;
import com.quanorio.stock.trade.module.buySell.BuystockLevell2Fragment;
import com.quanorio.stock.trade.module.buySell.SellstockFragment;
import com.quanorio.stock.trade.module.buySell.SellstockLevell2Fragment;
import com.quanorio.stock.trade.module.openAccount.OpenAccountStatus;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.account.response.OrderTypeConfigResponse;
import com.quanorio.stock.trade.service.trade.response.BindOrTradeData;
import com.quanorio.stock.trade.service.trade.response.BrokerBasicData;
import com.quanorio.stock.trade.tradeInterface.ITGTradeInterface;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.JRJAppApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

public class PersonalTradeActivity extends BasePaperActivity implements View.OnClickListener, AccountSelectedDialog.AccountSelectedItemClick {


    AccountSelectedDialog accountSelectedDialog;
    private String accountId;
    private TradePresenter mTradePresenter;
    /**
     * Page shown before the latest page change; addPoint reads it before the listener overwrites
     * it.
     */
    private int currentIndex;
    /**
     * Last account picked in the dialog, kept so the check-login callback, which arrives later,
     * knows which account to apply; it is replaced even when the pick fails validation.
     */
    private BrokerBasicData currentSelectData;
    private TextView titleTv;
    ITGTradeInterface iTGTradeInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tableBtnStrs = new String[]{getString(
                R.string.tab_buy), getString(R.string.tab_sell), getString(R.string.tab_cancel_order),
                getString(R.string.tab_query_order)};

        // Level type 2 selects the Level2 buy and sell pages; any other value selects the plain
        // ones. Pages are added as buy, sell, cancel, query to match tableBtnStrs, so the
        // positions 0 to 3 used elsewhere follow this order.
        if (JRJAppApplication.getInstance().getTGFunctionBridge().getLevelType()==2) {
            addChildFragment(BuystockLevell2Fragment.class.getName());
            addChildFragment(SellstockLevell2Fragment.class.getName());
        }else{
            addChildFragment(BuystockFragment.class.getName());
            addChildFragment(SellstockFragment.class.getName());
        }
        addChildFragment(CancelOrdersFragment.class.getName());
        addChildFragment(TradeQueryNavFragement.class.getName());
        Bundle bundle = new Bundle();
        // Stock extras are copied only when a stock code is present; launches through the
        // two-argument gotoPersonalTradeActivity leave the bundle empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("stockcode")))
        {
            bundle.putString("stockcode",getIntent().getStringExtra("stockcode"));
            bundle.putString("stockname",getIntent().getStringExtra("stockname"));
            bundle.putString("markettype",getIntent().getStringExtra("markettype"));
            bundle.putString("stocktype",getIntent().getStringExtra("stocktype"));
        }
        int index = getIntent().getIntExtra("index",0);
        // The same bundle goes only to positions 0 and 1, so the buy and sell pages open on the
        // same stock.
        addParams(0,bundle);
        addParams(1,bundle);
        init();


        View headView = LayoutInflater.from(this).inflate(R.layout.trade_global_title1, layout_head,false);
        titleTv = (TextView) headView.findViewById(R.id.nav_title);
        // The down arrow on the right of the title marks it as the control that opens the account
        // list.
        Drawable drawable =  getResources().getDrawable(R.drawable.arrow_down);
        titleTv.setCompoundDrawablePadding(12);
        titleTv.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);

        titleTv.setOnClickListener(this);
        View leftView = headView.findViewById(R.id.left_panel);
        leftView.setOnClickListener(this);
        layout_head.addView(headView);
        // The presenter is built after the header exists, since its callbacks write to titleTv.
        initPresenter();
        // Falls back to the logged-in user's account when none has been set yet.
        if (StringUtils.isEmpty(accountId)){
            accountId = JRJAppApplication.getInstance().getLoginUser().getAccountId();
        }

        // A limit of 4 is more than the three other pages, so no page is torn down while swiping
        // between them.
        mViewPager.setOffscreenPageLimit(4);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // addPoint runs before currentIndex changes so it still sees the page being left;
                // reversing these two lines would make every move look like a move to the same
                // page, and nothing would be logged.
                addPoint(position);
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // currentIndex is set before setCurrentItem, so if the listener fires for this first move,
        // position equals currentIndex and addPoint logs nothing.
        currentIndex = index;
        mViewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is refreshed on every resume so a broker changed elsewhere shows on return;
        // with no logged-in user it keeps its last text.
        if(JRJAppApplication.getInstance().getLoginUser() != null){
            titleTv.setText(JRJAppApplication.getInstance().getLoginUser().getBrokerName());
        }
    }

    /**
     * Logs one event keyed by the page left (currentIndex) and the page reached (position); for
     * example, moving from page 0 to page 2 logs "click_mr_cd". Equal indexes, or values outside 0
     * to 3, log nothing.
     */
    private void addPoint(int position) {
        if (currentIndex == 0) {
            if (position == 1) {
                addPoint("click_mr_mc");
            } else if (position == 2) {
                addPoint("click_mr_cd");
            } else if (position == 3) {
                addPoint("click_mr_cx");
            }
        } else if (currentIndex == 1) {
            if (position == 0) {
                addPoint("click_mc_mr");
            } else if (position == 2) {
                addPoint("click_mc_cd");
            } else if (position == 3) {
                addPoint("click_mc_cx");
            }
        } else if (currentIndex == 2) {
            if (position == 0) {
                addPoint("click_cd_mr");
            } else if (position == 1) {
                addPoint("click_cd_mc");
            } else if (position == 3) {
                addPoint("click_cd_cx");
            }
        } else if (currentIndex == 3) {
            if (position == 0) {
                addPoint("click_cx_mr");
            } else if (position == 1) {
                addPoint("click_cx_mc");
            } else if (position == 2) {
                addPoint("click_cx_cd");
            }
        }
    }

    /**
     * 跳转到个人交易模块
     *
     * @param mContext 上下文环境
     * @param index    0  买入
     */
    public static void gotoPersonalTradeActivity(Context mContext, int index) {
        // Only the page index is passed, so the activity opens without a preset stock.
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.setClass(mContext, PersonalTradeActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 跳转到个人交易模块
     *
     * @param mContext 上下文环境
     * @param index    0  买入
     */
    public static void gotoPersonalTradeActivity(Context mContext, String stockCode,String stockName,String marketType,String stockType,int index) {
        // The stock extras preselect the stock on the buy and sell pages; index chooses which of
        // the four pages opens first.
        Intent intent = new Intent();
        intent.putExtra("index",index );
        intent.putExtra("stockcode",stockCode);
        intent.putExtra("stockname",stockName);
        intent.putExtra("markettype",marketType);
        intent.putExtra("stocktype",stockType);
        intent.setClass(mContext, PersonalTradeActivity.class);
        mContext.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left panel backs out of the screen; the title starts an account switch.
        if(R.id.left_panel == id){
            onBackPressed();
        }else if(R.id.nav_title == id){
            changeAccount();
        }
    }

    /**
     * Each callback calls the superclass version first, then adds the account-switch steps for
     * this screen.
     */
    private void initPresenter(){
        mTradePresenter = new TradePresenter(this){
            @Override
            public void onRequestOpenBindOrTradeBean(List<BindOrTradeData.BrokerData> trades, int code) {
                super.onRequestOpenBindOrTradeBean(trades, code);
                // A null list shows no dialog, while an empty filtered list still opens it with
                // nothing to pick.
                if (trades!=null){
                    List<BrokerBasicData> canTradeList = new ArrayList<>();
                    for (BindOrTradeData.BrokerData broker : trades) {
                        // Only brokers whose status maps to HasBind are offered; all others are
                        // dropped before the dialog.
                        if(OpenAccountStatus.HasBind.equals(OpenAccountStatus.getOpenAccountStatus(broker.getStatusDisplay()))){
                            canTradeList.add(broker);
                        }
                    }
                    showAccountListDialog(canTradeList);
                }
            }

            @Override
            public void onRequestCheckLoginResult(boolean success, boolean isDefaultAccount) {
                super.onRequestCheckLoginResult(success, isDefaultAccount);
                // The priority-access flag follows the check result.
                if (success) {
                    JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(true);
                } else {
                    JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(false);
                }

                // The pick stored by onItemClick is saved as the user's account and applied
                // through updateAccount, which continues in onAccountConfig; with no stored pick,
                // only the flag changes.
                if (currentSelectData!=null){
                    JRJAppApplication.getInstance().getLoginUser().setLoginedUserAccountConfig(currentSelectData);
                    JRJAppApplication.getInstance().getLoginUser().saveTradeUserInfo();
                    updateAccount(currentSelectData.getAccountId());
                    titleTv.setText(currentSelectData.getBrokerName());
                }

            }

            @Override
            public void onAccountConfig(OrderTypeConfigResponse.BrokerOrderType brokerOrderType) {
                super.onAccountConfig(brokerOrderType);
                // updateAccount has already set accountId, so the default is requested for the new
                // account, and then every page reloads through onRefresh.
                requestSetDefault(accountId, brokerOrderType.getBrokerId());
                onRefresh();
            }

            @Override
            public void onRequestFailure() {
                super.onRequestFailure();
            }
        };
    }

    /**
     * Only switches started from the first two pages are logged; the request ends in
     * onRequestOpenBindOrTradeBean, which shows the dialog.
     */
    private void changeAccount(){
        if (currentIndex ==0){
            addPoint("click_mr_qhqs");
        }else if (currentIndex==1){
            addPoint("click_mc_qhqs");
        }
        mTradePresenter.requestCanOpenBindOrTrade(true,0);
    }

    private void showAccountListDialog(List<BrokerBasicData> dataList){
        // The dialog is built once and reused; a null list leaves its previous data in place.
        if(accountSelectedDialog == null){
            accountSelectedDialog = new AccountSelectedDialog(getContext());
            accountSelectedDialog.setAccountSelectedItemClick(this);
            accountSelectedDialog.showExitButton(false);
        }
        if (dataList!=null){
            accountSelectedDialog.setAccountDataList(dataList);
        }
        accountSelectedDialog.show();
    }

    @Override
    public void onItemClick(BrokerBasicData tradeData) {
        // Stored before the checks so onRequestCheckLoginResult can apply this pick later.
        currentSelectData = tradeData;
        if(tradeData != null && !StringUtils.isEmpty(tradeData.getAccountId())
                && OpenAccountStatus.HasBind.equals(OpenAccountStatus.getOpenAccountStatus(tradeData.getStatusDisplay()))){
            // With a check-login URL, applying the account waits for onRequestCheckLoginResult;
            // without one, the broker fields are copied onto the login user, saved and applied at
            // once.
            if(!StringUtils.isEmpty(tradeData.getCheckLoginUrl())){
                mTradePresenter.requestCheckLoginAccount(false,tradeData.getCheckLoginUrl(),false);
            }else{
                JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(true);
                JRJAppApplication.getInstance().getLoginUser().setBroker(tradeData.getBrokerId());
                JRJAppApplication.getInstance().getLoginUser().setBrokerName(tradeData.getBrokerName());
                JRJAppApplication.getInstance().getLoginUser().setAccountId(tradeData.getAccountId());
                JRJAppApplication.getInstance().getLoginUser().setFundAccount(tradeData.getFundId());
                JRJAppApplication.getInstance().getLoginUser().setHengtaiWebUrl(tradeData.getDomainUrl());
                JRJAppApplication.getInstance().getLoginUser().setRequestDomain(tradeData.getHttpDomain());
                JRJAppApplication.getInstance().getLoginUser().saveTradeUserInfo();
                // Sets accountId and asks for the broker's config, which continues in
                // onAccountConfig.
                updateAccount(tradeData.getAccountId());
                titleTv.setText(tradeData.getBrokerName());
            }
        }
    }

    @Override
    public void onSetDefaultAccount(BrokerBasicData tradeData) {

    }

    @Override
    public void onExitCurrentBroker(BrokerBasicData tradeData) {
        // Sends the logout for this account, clears priority access, and notifies the host
        // interface only if one has been set.
        if (tradeData != null) {
            mTradePresenter.requestPingAnLogout(false, tradeData.getAccountId());
            JRJAppApplication.getInstance().getLoginUser().setPriorityAccessAccount(false);
            updateViewOnLoginChange();
            if (getiTGTradeInterface()!=null){
                getiTGTradeInterface().onTradeExit();
            }
        }
    }

    @Override
    public void onGoToOpenAccount() {
        // Does nothing until a host interface has been set through setiTGTradeInterface.
        if (getiTGTradeInterface()!=null){
            getiTGTradeInterface().exchangeFragment(3);
        }
    }

    /**
     * 更改账户
     * @param accountId
     */
    public void updateAccount(String accountId){
        // Empty ids are ignored. The config request reads the broker from the login user, so the
        // broker must be stored before this call, as onItemClick does.
        if(!StringUtils.isEmpty(accountId)){
            setAccountId(accountId);
            mTradePresenter.requestAccountConfig(app.getLoginUser().getBroker());
        }
    }

    private void updateViewOnLoginChange() {
        if (JRJAppApplication.getInstance().getLoginUser().isPriorityAccessAccount()) {
        }
    }

    public ITGTradeInterface getiTGTradeInterface() {
        return iTGTradeInterface;
    }

    public void setiTGTradeInterface(ITGTradeInterface iTGTradeInterface) {
        this.iTGTradeInterface = iTGTradeInterface;
    }

    private void requestSetDefault(String accountId, String brokerId) {
        mTradePresenter.requestAccountSetDefault( accountId, brokerId);
    }

    public void setAccountId(String accountId){
        this.accountId = accountId;
    }

    public String getAccountId(){
        return accountId;
    }

    @Override
    public void onRefresh() {
        // Pages that are not BaseFragment are skipped. The broadcast that follows carries the
        // current accountId so receivers outside this screen can follow the switch.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            Fragment fragment = getFragmentAt(i);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).update();
            }
        }
        //发送广播
        Intent change = new Intent("JRJ_account_change_action");
        change.putExtra("accountId", getAccountId());
        sendBroadcast(change);
    }

}
