/*
 * Drives a stock order ticket for buying or selling, chosen by getTradeType, shown as the first
 * header of a ListView whose rows are the account's holdings. A stock reaches the ticket from
 * three routes (a search result, a tapped holding row, or the fragment arguments), and each route
 * ends in BuySellPresenter.validStockCode. That call's callback stores checkedStock, resets the
 * quote panel and opens a socket price push for the new stock. Push callbacks, text watchers and
 * the HTTP poller all post Messages to the updateWudangUI handler, which redraws quotes, limit
 * prices, the initial price, the submit state and the amounts. On submit, doTrade validates the
 * price and quantity against tradeCountMax and the lot rules, then hands an order to one of four
 * confirmation paths picked by getTradeModel.
 */
package com.quanorio.stock.trade.module.buySell;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.BankFundTransActivity;
import com.quanorio.stock.trade.HengtaiWebActivity;
import com.quanorio.stock.trade.TradeHuiGouActivity;
import com.quanorio.stock.trade.adapter.BuySellStockHoldAdapter;
import com.quanorio.stock.trade.dialogs.PingAnStockTradeConfirmDialog;
import com.quanorio.stock.trade.dialogs.StockTradeConfirmDialog;
import com.quanorio.stock.trade.fragments.SimpleWebTradeFragment;
import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.model.StockOrderItem;
import com.quanorio.stock.trade.net.HttpConfig;
import com.quanorio.stock.trade.presenter.BuySellPresenter;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.service.stock.response.BuyLimitResponse;
import com.quanorio.stock.trade.service.stock.response.HoldListResponse;
import com.quanorio.stock.trade.service.stock.response.StockValidResponse;
import com.quanorio.stock.trade.service.trade.response.AccountFundAndPositionResponse;
import com.quanorio.stock.trade.service.trade.response.AccountFundResponse;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockInfoCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockQuotaionInfoCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.ISocketStockSnapshortCallBack;
import com.quanorio.stock.trade.tradeInterface.socketquotation.TGSocketPushQuotation;
import com.quanorio.stock.trade.tradeInterfaceImp.TGSocketPushQuotationPoxy;
import com.quanorio.stock.trade.utils.CommenUtils;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.stock.trade.utils.OrderTypeConfig;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.stock.trade.widgets.CustomDialog;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.FiveOrderOper;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.StockPriceInfo;
import com.quanorio.trade.base.TradeStock;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.R;
import unnamed.RxBus;
import unnamed.ValueBox;

/**
 * Subclasses supply the head layout and the price view; every view id looked up below must exist
 * in that head layout.
 */
public abstract class BuystockBaseFragment extends SimpleWebTradeFragment implements View.OnClickListener {

    private static final String TAG = BuystockBaseFragment.class.getName();

    /**
     * Passed to startActivityForResult in searchStockView; onActivityResult matches it to read
     * back the chosen TradeStock.
     */
    private static final int SEARCH_REQUEST_CODE = 10001;

    /**
     * Cached from getTradeType in onCreateView: 0 is the buy screen and 1 the sell screen. Any
     * other value leaves labels unstyled and makes getCurrentEntrustBs return an empty string.
     */
    private int tradeType;

    private TextView avaliableAssetTv;
    private TextView limitOrderTv;
    private TextView marketOrderTv;
    private TextView limitDownTv;
    private TextView limitUpTv;
    private TextView avaliableAssetLabel;
    private TextView requireAmountLabel;

    private TextView limit_down_label;
    private TextView limit_up_label;


    private ImageView decPrice;
    private ImageView incPrice;
    private ImageView decAmount;
    private ImageView incAmount;
    private TextView tradeSubmit;
    private TextView requireAmountTv;
    private TextView curPositionNum;
    private TextView profit_loss;
    private TextView fundTransTv;

    private RelativeLayout fundPanel;

    private TextView stockCode;
    private TextView stockName;
    private ListView holdingList;
    private View emptyPanel;

    private RefreshWudangThread refreshWudangThread;

    private BuySellStockHoldAdapter holdingListAdapter;

    /**
     * 1 means a limit order and 2 a market order. exchageOrderType changes it, and it selects how
     * getCurrentTradePrice, setTradePrice and priceChange read the price.
     */
    private int currentOrderStockType = 1;//委托类型
    private LinearLayout loWrapCodeName;
    private EditText stockCodeInput;

    private Context mContext;

    /**
     * Sets the price precision: "STOCK" means two decimals and a 0.01 tick, any other value three
     * decimals and a 0.001 tick. onValidStockCode replaces it only when the response carries a
     * non-empty type, and reset() leaves it as is.
     */
    private String stockType = "STOCK";

    /**
     * Result of the most recent validStockCode response, and null until one arrives. The fee,
     * push, limit-request and submit code all skip their work while it is null.
     */
    private StockValidResponse.CheckedStock checkedStock;

    /**
     * onDestroy sets this to null when a stock was selected, which is why every use checks it for
     * null.
     */
    private TGSocketPushQuotation tgSocketPushQuotation = new TGSocketPushQuotationPoxy();

    private ISocketStockQuotaionInfoCallBack iSocketStockQuotaionInfoCallBack;
    private ISocketStockSnapshortCallBack iSocketStockSnapshortCallBack;
    private ISocketStockInfoCallBack iSocketStockInfoCallBack = null;

    /**
     * The same list instance is given to the adapter, so fillHoldList clears and refills it in
     * place and then calls notifyDataSetChanged.
     */
    private List<HoldListResponse.HoldItem> holdList = new ArrayList<>();
    /**
     * The stock whose push subscription is currently open. onValidStockCode compares it with the
     * new stock to decide whether to close the old push and open a new one.
     */
    private StockValidResponse.CheckedStock lastCheckedStock;
    /**
     * Set just before the watcher truncates the price text itself, so the nested afterTextChanged
     * call returns at once and clears the flag.
     */
    private boolean isChanging = false;
    protected EditText tradeAmount;
    protected EditText tradePrice;
    private View headView;
    private View headView2;
    private BaseBuySellPriceView buySellPriceView;
    private TradePresenter mTradePresenter;

    private BuySellPresenter mBuySellPresenter;

    private View tableHeadView;
    /**
     * Array order sets the index 0..3 that is passed to CommenUtils.getBuySellFastCount and
     * returned by CommenUtils.getBuySellFastButtonEnable.
     */
    private final int[] fastBtnIds = {R.id.trade_stock_buy_fast_text1, R.id.trade_stock_buy_fast_text2, R.id.trade_stock_buy_fast_text3, R.id.trade_stock_buy_fast_text4};
    private Runnable priceChange;
    /**
     * Set by handler case 5 after it fills in the initial price, so the next price text change
     * requests the trade limit at once and skips the 800 ms debounce.
     */
    private volatile boolean firstLoadPrice = false;
    /**
     * isLoad, isViewCreate and isVisibleToUser together gate loadData, so the first resetTrade
     * waits until the view exists and the page is visible.
     */
    boolean isLoad = false;
    boolean isViewCreate = false;
    boolean isVisibleToUser = false;
    boolean isRequestStockInfo = false;

    /**
     * Code of the stock whose initial price has already been filled from a snapshot. Case 5 fills
     * the price only once per stock, and reset() clears this to "" so the next stock is filled
     * again.
     */
    private String lastInitPriceStock = "";
    private String lastWuDangPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Handler messages are dropped while this is null, so it must be set before any push or
        // watcher can post.
        mContext = getActivity();

        tradeType = getTradeType();

        // A zero head id only prints a stack trace here; execution goes on to the inflate call
        // below.
        if (getHeadResId() == 0) {
            try {
                throw new Exception("error head layout id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both headers are inflated without a parent and attached later in onActivityCreated as
        // ListView headers.
        headView = inflater.inflate(getHeadResId(), null);
        headView2 = inflater.inflate(R.layout.trade_stock_hold_list_table_header, null);

        profit_loss = (TextView) headView2.findViewById(R.id.profit_loss);
        profit_loss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holdingListAdapter != null) {
                    holdingListAdapter.exchangeProfitLoss();
                    // After the adapter toggles, sort type 1 shows the cumulative profit label and
                    // any other type shows today's profit label.
                    if (1 == holdingListAdapter.getCurrentSortType()) {
                        profit_loss.setText("累计盈亏");
                    } else {
                        profit_loss.setText("今日盈亏");
                    }
                }
            }
        });
        // The superclass builds the container view, and setContent puts the list layout inside it;
        // onActivityCreated then finds the list through getView().
        View child = super.onCreateView(inflater, container, savedInstanceState);
        setContent(R.layout.trade_fragment_simple_listview_buy_sell);

        // Kept so onActivityCreated can give the submit button the buy or the sell background.
        trade_textview_selector_buy = getResources().getDrawable(R.drawable.trade_textview_selector_buy);
        trade_textview_selector_sell = getResources().getDrawable(R.drawable.trade_textview_selector_sell);
        return child;
    }

    /**
     * 初始化websocket 回调函数
     */
    protected void initSocketCallback() {

        // Each callback wraps its payload in a Message for updateWudangUI, so view updates run on
        // the handler's thread. Info goes to case 4 (limit prices), snapshots to case 5 (initial
        // price) and quotations to case 1 (quote panel); null payloads are dropped. Every
        // startStockinfoRequest calls this method, so new callback instances are registered each
        // time.
        iSocketStockInfoCallBack = new ISocketStockInfoCallBack() {

            @Override
            public void call(StockPriceInfo info) {
                if (info != null) {
                    Message msg = updateWudangUI.obtainMessage(4, info);
                    updateWudangUI.sendMessage(msg);
                }

            }
        };

        iSocketStockSnapshortCallBack = new ISocketStockSnapshortCallBack() {

            @Override
            public void call(StockPriceInfo info) {
                if (info != null) {
                    Message msg = updateWudangUI.obtainMessage(5, info);
                    updateWudangUI.sendMessage(msg);
                }
            }
        };
        iSocketStockQuotaionInfoCallBack = new ISocketStockQuotaionInfoCallBack() {

            @Override
            public void call(StockPriceInfo info) {
                if (info != null) {
                    Message msg = updateWudangUI.obtainMessage(1, info);
                    updateWudangUI.sendMessage(msg);

                }
            }
        };
        tgSocketPushQuotation.addSocketStockSnapshortCallBack(iSocketStockSnapshortCallBack);
        tgSocketPushQuotation.addSocketQutationInfoCallBack(iSocketStockQuotaionInfoCallBack);
        tgSocketPushQuotation.addSocketStockInfoCallBack(iSocketStockInfoCallBack);
    }

    /**
     * 交易类型：0买入，1卖出
     */
    protected int getTradeType() {
        // Default for the buy screen; a sell screen overrides this to return 1.
        return 0;
    }

    /**
     * 显示搜索股票界面
     */
    private void searchStockView() {
        // Opens the search screen through an implicit action. The chosen stock comes back as the
        // Serializable extra "stock" and is handled in onActivityResult.
        Intent searchIntent = new Intent("com.quanorio.tougu.trade.search.stock");
        searchIntent.putExtra("type", 2);
        startActivityForResult(searchIntent, SEARCH_REQUEST_CODE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View v = getView();

        hideTitle();// 隐藏头部标题栏

        // Must be created before any case 1 or 2 message is handled, because those cases draw into
        // this view.
        buySellPriceView = createBuySellPriceView(headView);

        avaliableAssetTv = (TextView) headView.findViewById(R.id.avaliable_asset_tv);// 资金余额
        requireAmountTv = (TextView) headView.findViewById(R.id.require_amount_tv);// 委托金额

        stockCodeInput = (EditText) headView.findViewById(R.id.stock_code_input);
        stockCodeInput.setOnClickListener(this);

        stockCode = (TextView) headView.findViewById(R.id.stock_code);
        stockCode.setOnClickListener(this);

        stockName = (TextView) headView.findViewById(R.id.stock_name);
        stockName.setOnClickListener(this);

        loWrapCodeName = (LinearLayout) headView.findViewById(R.id.lo_wrap_code_name);

        limitOrderTv = (TextView) headView.findViewById(R.id.limit_order_tv);
        marketOrderTv = (TextView) headView.findViewById(R.id.market_order_tv);

        limitDownTv = (TextView) headView.findViewById(R.id.limit_down_tv);
        limit_down_label = (TextView) headView.findViewById(R.id.limit_down_label);
        limitDownTv.setOnClickListener(this);
        limit_down_label.setOnClickListener(this);

        limitUpTv = (TextView) headView.findViewById(R.id.limit_up_tv);
        limit_up_label = (TextView) headView.findViewById(R.id.limit_up_label);
        limitUpTv.setOnClickListener(this);
        limit_up_label.setOnClickListener(this);

        limitOrderTv.setOnClickListener(this);

        // The market-order button is live only when the broker supports market orders; otherwise
        // it is greyed and loses its listener. reset() repeats this check.
        if (isSupportMarketOrder()) { // 开放市价单，可以委托;

            marketOrderTv.setTextColor(mContext.getResources().getColor(R.color.lable_txt));
            marketOrderTv.setOnClickListener(this);
        } else {// 不开放市价单，不能委托

            marketOrderTv.setTextColor(mContext.getResources().getColor(R.color.font_b2b2b2));
            marketOrderTv.setOnClickListener(null);
        }

        decPrice = (ImageView) headView.findViewById(R.id.dec_price);
        incPrice = (ImageView) headView.findViewById(R.id.inc_price);
        decPrice.setOnClickListener(this);
        incPrice.setOnClickListener(this);


        decAmount = (ImageView) headView.findViewById(R.id.dec_amount);
        incAmount = (ImageView) headView.findViewById(R.id.inc_amount);
        decAmount.setOnClickListener(this);
        incAmount.setOnClickListener(this);

        tradeSubmit = (TextView) headView.findViewById(R.id.trade_submit);

        tradePrice = (EditText) headView.findViewById(R.id.trade_price);
        curPositionNum = (TextView) headView.findViewById(R.id.cur_position_num);

        fundTransTv = (TextView) headView.findViewById(R.id.transfer);

        fundPanel = (RelativeLayout) headView.findViewById(R.id.fund_panel);

        requireAmountLabel = (TextView) headView.findViewById(R.id.require_amount_label);
        avaliableAssetLabel = (TextView) headView.findViewById(R.id.avaliable_asset_label);

        tradeSubmit.setOnClickListener(this);
        fundTransTv.setOnClickListener(this);
        tradePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the buy screen asks the server for the maximum quantity when the price
                // changes; the sell maximum comes from the validation response.
                if (tradeType == 0) {
                    if (tradePrice != null && priceChange != null) {
                        // After an initial fill the request is posted at once. Otherwise each
                        // keystroke cancels the pending request and posts a new one 800 ms later,
                        // so typing "1", "0", ".", "5" quickly sends one request, for 10.5.
                        if (firstLoadPrice) {
                            firstLoadPrice = false;
                            tradePrice.removeCallbacks(priceChange);
                            tradePrice.post(priceChange);
                        } else {
                            tradePrice.removeCallbacks(priceChange);
                            tradePrice.postDelayed(priceChange, 800);
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Skips the pass caused by the truncating setText below; that pass neither
                // re-truncates nor posts message 3.
                if (isChanging) {
                    isChanging = false;
                    return;
                }
                // Truncation trace: for STOCK, "12.345" has the dot at 2 and length 6. Since 2 < 6
                // − 3, the text becomes substring(0, 5) = "12.34". For other types, "1.2345"
                // becomes "1.234".
                if (!StringUtils.isEmpty(s.toString())) {
                    int decimalCount = 2;
                    if (!"STOCK".equals(stockType)) {
                        decimalCount = 3;
                    }
                    StringBuffer sb = new StringBuffer(s.toString());
                    int index = sb.lastIndexOf(".");
                    // 截断多余的小数位
                    if (index >= 0 && index < sb.length() - (decimalCount + 1)) {
                        isChanging = true;
                        String small = sb.substring(0, index + decimalCount + 1);
                        tradePrice.setText(small);
                        tradePrice.setSelection(small.length());
                        return;
                    }

                }
                // Message 3 makes the handler re-check whether submit can be enabled and recompute
                // the required and available amounts.
                Message msg = updateWudangUI.obtainMessage(3, null);
                updateWudangUI.sendMessage(msg);
            }
        });

        tradeAmount = (EditText) headView.findViewById(R.id.buy_amount);
        tradeAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A quantity edit triggers the same recalculation as a price edit, with no
                // debounce.
                Message msg = updateWudangUI.obtainMessage(3, null);
                updateWudangUI.sendMessage(msg);
            }
        });
        // A pinned copy of the holdings column header, shown outside the list once it scrolls.
        tableHeadView = v.findViewById(R.id.table_head_view);
        holdingList = (ListView) v.findViewById(R.id.list_view);
        holdingList.setDividerHeight(0);


        // Header order is the order ticket, then the holdings column header, then the empty-state
        // panel, then the holding rows. Headers are added as not selectable.
        holdingList.addHeaderView(headView, null, false);// 买入Header
        holdingList.addHeaderView(headView2, null, false);// 持仓列表头

        View empty_trade = LayoutInflater.from(getActivity()).inflate(R.layout.empty_trade_view,
                null);
        emptyPanel = empty_trade.findViewById(R.id.empty_ly);
        emptyPanel.setVisibility(View.GONE);

        holdingList.addHeaderView(empty_trade, null, false);
        holdingList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // firstVisibleItem >= 1 means the order ticket has scrolled off. The pinned header
                // then shows, but only for priority-access accounts.
                if (firstVisibleItem >= 1 && JRJAppApplication.getInstance().getLoginUser().isPriorityAccessAccount()) {
                    tableHeadView.setVisibility(View.VISIBLE);
                } else {
                    tableHeadView.setVisibility(View.GONE);
                }

            }
        });

        holdingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (tradeType == 0) {
                    addPoint("click_mr_ccgp");

                } else if (tradeType == 1) {
                    addPoint("click_mc_ccgp");
                }

                // Headers were added as not selectable, so clicks come from holding rows.
                // getItemAtPosition on the parent skips the header count, so the cast returns the
                // row's HoldItem.
                HoldListResponse.HoldItem holdItem = (HoldListResponse.HoldItem) parent
                        .getItemAtPosition(position);
                // A row showing the indicator hides it and posts ValueBox(2) on RxBus before the
                // stock is loaded.
                if (holdItem.isShowBsIndicator()) {
                    if (holdingListAdapter != null && holdingListAdapter.getFunctionIndicatorView() != null) {
                        holdingListAdapter.getFunctionIndicatorView().hide();
                        RxBus.getInstance().post(new ValueBox(2));
                    }
                }

                // tradeStock holds only search results; clearing it keeps doTrade's lot-size
                // exemptions and entrust overrides from applying to a stock picked from holdings.
                tradeStock = null;
                mBuySellPresenter.validStockCode(true, holdItem.getStockCode(), holdItem.getExchangeType(),getCurrentEntrustBs());


            }
        });

        holdingListAdapter = new BuySellStockHoldAdapter(getActivity(), holdList);
        holdingList.setAdapter(holdingListAdapter);

        // Both presenters must exist before priceChange runs and before the arguments branch below
        // calls validStockCode.
        initPresenter();

        // Requests the tradable limit for the selected stock. A market order sends a price of 1; a
        // limit order parses the price field, and empty or unparseable text becomes 0.
        priceChange = new Runnable() {

            @Override
            public void run() {

                if (!isDetached()) {

                    if (checkedStock != null) {
                        double money = 0;
                        if (currentOrderStockType == 2) {
                            money = 1;
                        } else {
                            if (!TextUtils.isEmpty(tradePrice.getText())) {
                                try {
                                    money = Double.parseDouble(tradePrice.getText() + "");
                                } catch (NumberFormatException e) {
                                    money = 0;
                                }
                            }
                        }

                        mBuySellPresenter.requestTradeLimitCount(true, checkedStock.getStockCode(), getCurrentEntrustBs(), money, checkedStock.getExchangeType());
                    }

                }

            }
        };
        // The bundle is cleared after reading, so a later pass through this method finds no code
        // and does not validate the stock again. The buy/sell colours and labels below are applied
        // only inside this branch.
        Bundle args = getArguments();
        if (args != null) {
            String code = args.getString("stockcode");
            String markettype = args.getString("markettype");

            args.clear();
            if (tradeType == 0) {// 买入

                decPrice.setBackgroundResource(R.drawable.trade_buy_dec_selector);
                incPrice.setBackgroundResource(R.drawable.trade_buy_inc_selector);

                decAmount.setBackgroundResource(R.drawable.trade_buy_dec_selector);
                incAmount.setBackgroundResource(R.drawable.trade_buy_inc_selector);

                tradeSubmit.setBackgroundDrawable(trade_textview_selector_buy);

                fundTransTv.setVisibility(View.VISIBLE);
                fundPanel.setGravity(Gravity.LEFT);
                requireAmountLabel.setText("所需金额：");
                avaliableAssetLabel.setText("可用资金：");
                tradeSubmit.setText("买入");
                tradePrice.setHint("买入价");

            } else if (1 == tradeType) {// 卖出

                decPrice.setBackgroundResource(R.drawable.trade_sell_dec_selector);
                incPrice.setBackgroundResource(R.drawable.trade_sell_inc_selector);

                decAmount.setBackgroundResource(R.drawable.trade_sell_dec_selector);
                incAmount.setBackgroundResource(R.drawable.trade_sell_inc_selector);

                tradeSubmit.setBackgroundDrawable(trade_textview_selector_sell);

                fundTransTv.setVisibility(View.GONE);
                fundPanel.setGravity(Gravity.LEFT);
                requireAmountLabel.setText("卖出金额：");
                avaliableAssetLabel.setText("剩余资金：");
                tradeSubmit.setText("卖出");
                tradePrice.setHint("卖出价");

            }

            // Validation starts only when both the code and the market type were passed.
            if (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(markettype)) {
                mBuySellPresenter.validStockCode(true, code, markettype,getCurrentEntrustBs());

            }
        }

        // isViewCreate is set before loadData, so a page that is already visible loads now;
        // otherwise setUserVisibleHint triggers the first load.
        initFastBtn();
        isViewCreate = true;
        loadData();

    }

    public BaseBuySellPriceView getBuySellPriceView() {
        return buySellPriceView;
    }

    public void setBuySellPriceView(BaseBuySellPriceView buySellPriceView) {
        this.buySellPriceView = buySellPriceView;
    }

    /**
     * Message codes: 1 updates the quote panel, 2 resets it and the limit prices, 3 re-checks
     * submit and amounts, 4 sets the limit-down and limit-up prices, and 5 fills the initial price
     * once per stock. Messages arriving after detach, or before mContext is set, are dropped.
     */
    private Handler updateWudangUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDetached()) {
                return;
            }
            if (mContext == null) {
                return;
            }
            Logger.error(TAG, "buy handle mContext:" + mContext + "msg.what:" + msg.what);
            switch (msg.what) {
                case 1:
                    Logger.error(TAG, "buy handle mContext 1");
                    StockPriceInfo info = (StockPriceInfo) msg.obj;
                    if (getBuySellPriceView() != null) {
                        getBuySellPriceView().updateView(info);
                    }

                    break;
                // "--" is the marker for an unknown limit price, and getRequireBalance, doTrade
                // and setTradePrice each test for it.
                case 2:

                    if (getBuySellPriceView() != null) {
                        getBuySellPriceView().resetView();
                    }
                    limitDownTv.setText("--");
                    limitUpTv.setText("--");
                    break;


                case 3: {

                    // && binds tighter than ||, so submit is disabled when there is a limit order
                    // with an empty price, or an empty amount of either order type. A market order
                    // with amount "100" and no price text stays enabled.
                    if (1 == currentOrderStockType && TextUtils.isEmpty(tradePrice.getText())
                            || TextUtils.isEmpty(tradeAmount.getText())) {
                        if (tradeSubmit.isEnabled()) {
                            tradeSubmit.setEnabled(false);
                        }
                    } else {
                        if (!tradeSubmit.isEnabled()) {
                            tradeSubmit.setEnabled(true);
                        }
                    }

                    // Runs in both branches, so the amounts are always recomputed.
                    updateFund();

                }
                break;
                case 4:
                    Logger.error(TAG, "buy handle mContext 4");
                    info = (StockPriceInfo) msg.obj;
                    // Limit prices use two decimals for "STOCK" and three for other types,
                    // matching the tick used by incPrice and decPrice.
                    if ("STOCK".equals(stockType)) {
                        limitDownTv.setText(NumberUtils.formatD2U2(info.m_fLowPrice));
                        limitUpTv.setText(NumberUtils.formatD2U2(info.m_fHighPrice));
                    } else {
                        limitDownTv.setText(NumberUtils.formatD3U3(info.m_fLowPrice));
                        limitUpTv.setText(NumberUtils.formatD3U3(info.m_fHighPrice));
                    }

                    break;

                case 5:
                    Logger.error(TAG, "buy handle mContext 5");
                    if (checkedStock != null) {
                        info = (StockPriceInfo) msg.obj;
                        // Only the first snapshot for a stock sets the price, so later snapshots
                        // never overwrite a price the user typed.
                        if (!lastInitPriceStock.equals(checkedStock.getStockCode())) {
                            String sellPrice = "";
                            // A buy starts at the best ask. When that is 0 it falls back to the
                            // current price, and then to the previous close when the current price
                            // is empty or "--". A sell does the same starting from the best bid.
                            if (tradeType == 0) {//买入
                                if(info.m_fSellPrice1 == 0){
                                    sellPrice =  info.m_fCurPrice;
                                    if(TextUtils.isEmpty(sellPrice) || "--".equals(sellPrice)){
                                        sellPrice = info.m_dPreClosePrice+ "";
                                    }
                                }else{
                                    sellPrice = info.m_fSellPrice1 + "";
                                }

                            } else if (1 == tradeType) {//卖出
                                if(info.m_fBuyPrice1 == 0){
                                    sellPrice =   info.m_fCurPrice;
                                    if(TextUtils.isEmpty(sellPrice) || "--".equals(sellPrice)){
                                        sellPrice = info.m_dPreClosePrice+ "";
                                    }
                                }else{
                                    sellPrice = info.m_fBuyPrice1 + "";
                                }
                            }
                            // If no usable positive price was found, the field starts at "1.00".
                            if(TextUtils.isEmpty(sellPrice) || "--".equals(sellPrice) || Double.parseDouble(sellPrice) <= 0){
                                sellPrice = "1.00";
                            }
                            // Makes the price watcher request the buy limit at once for this
                            // filled price.
                            firstLoadPrice = true;
                            setTradePrice(sellPrice);
                            lastInitPriceStock = checkedStock.getStockCode();
                        }
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Both presenters are built together, before any code that calls them.
     */
    private void initPresenter() {
        initTradePresenter();
        initBuySellPresenter();
    }

    /**
     * Visibility drives the first lazy load and also opens or closes the price push for the
     * current stock.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        loadData();
        visiableAndRequestStockInfo();
    }

    /**
     * isLoad is set true only here, so the first resetTrade runs once per fragment instance, and
     * only after the view exists and the page is visible.
     */
    private void loadData() {
        if (!isLoad && isVisibleToUser && isViewCreate) {
            isLoad = true;

            resetTrade();

        }
    }


    private void initTradePresenter() {

        // Presenter callbacks route fund and holdings data into the ticket and the list; onEnd
        // stops the refresh indicator.
        mTradePresenter = new TradePresenter(this) {
            @Override
            public void onReceiveCurHoldingFund(AccountFundResponse accountFundResponse) {
                super.onReceiveCurHoldingFund(accountFundResponse);
                fillAccountFund(accountFundResponse);
            }


            @Override
            public void onRequestHoldList(HoldListResponse holdListResponse) {
                super.onRequestHoldList(holdListResponse);
                fillHoldList(holdListResponse);

            }

            // The combined response is split into separate fund and holdings responses so
            // fillAccountFund and fillHoldList can be reused unchanged.
            @Override
            public void onReceiveCurHoldingFundAndPosition(AccountFundAndPositionResponse response) {
                super.onReceiveCurHoldingFundAndPosition(response);
                if (null != response && null != response.getData()) {
                    AccountFundResponse accountFundResponse = new AccountFundResponse();
                    accountFundResponse.setData(response.getData().getFund());
                    fillAccountFund(accountFundResponse);
                    HoldListResponse holdListResponse = new HoldListResponse();
                    HoldListResponse.Data data = new HoldListResponse.Data();
                    data.setStockInfoList(response.getData().getStockInfoList());
                    data.setPositionReverseRepoList(response.getData().getPositionReverseRepoList());
                    holdListResponse.setData(data);
                    fillHoldList(holdListResponse);
                }
            }

            @Override
            public void onShowTradePushInfo(String msg) {
                super.onShowTradePushInfo(msg);
				showTipDialog(msg);		
            }

            @Override
            public void onInitPassword() {
                super.onInitPassword();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                stopRefresh();
            }
        };

    }

    /**
     * 标记第一个有买卖类型的持仓项显示指示
     */
    private List<HoldListResponse.HoldItem> buildHoldItms(List<HoldListResponse.HoldItem> holdItems) {
        // initI starts counting at the first item with a non-blank bsType, so only that item shows
        // the indicator. Trace for bsTypes ["", "B", "S"]: item 0 is false; item 1 is true and
        // sets first; item 2 is false because initI is 1. The list is changed in place and
        // returned as is.
        int initI = 0;
        boolean first = false;
        if (holdItems != null && holdItems != null && holdItems.size() > 0) {
            for (int i = 0; i < holdItems.size(); i++) {
                if (!StringUtils.isBlank(holdItems.get(i).getBsType())) {
                    if (initI == 0) {
                        holdItems.get(i).setShowBsIndicator(true);
                        first = true;
                    } else {
                        holdItems.get(i).setShowBsIndicator(false);
                    }
                } else {
                    holdItems.get(i).setShowBsIndicator(false);
                }
                if (first) {
                    initI++;
                }
            }
        }
        return holdItems;
    }

    private void initBuySellPresenter() {
        // Presenter callbacks for the trade limit, stock validation and trade completion.
        mBuySellPresenter = new BuySellPresenter(this) {

            @Override
            public void onRequestTradeLimitCount(BuyLimitResponse response) {
                super.onRequestTradeLimitCount(response);

                // Stores the buy maximum that drives the fast buttons and the quantity check in
                // doTrade.
                tradeCountMax = response.getData().getEnableBuyAmount();

                tradeAmount.setHint("最大可买" + tradeCountMax);

                setFastButton();

            }

            @Override
            public void onValidStockCode(StockValidResponse response) {
                super.onValidStockCode(response);
                // The field is replaced even when the response data is null, but the UI updates
                // below run only for a stock.
                checkedStock = response.getData();

                if (checkedStock != null) {
                    if (loWrapCodeName.getVisibility() == View.GONE) {
                        loWrapCodeName.setVisibility(View.VISIBLE);
                    }
                    if (stockCodeInput.getVisibility() == View.VISIBLE) {
                        stockCodeInput.setVisibility(View.GONE);
                    }
                    stockCode.setText(checkedStock.getStockCode());
                    stockName.setText(checkedStock.getStockName());

                    // The quantity is cleared so an amount entered for the previous stock cannot
                    // carry over.
                    tradeAmount.setText("");

                    if (!StringUtils.isEmpty(checkedStock.getStockType())) {
                        stockType = checkedStock.getStockType();
                        if (getBuySellPriceView() != null) {
                            getBuySellPriceView().setStockType(checkedStock.getStockType());
                        }
                    }
                    // Returns to a limit order; this does nothing if the ticket is already on
                    // limit.
                    exchageOrderType(1);
                    // On the sell screen the maximum comes from enableAmount in this response
                    // rather than from a limit request.
                    if (!isDetached() && 1 == tradeType) {

                        tradeCountMax = response.getData().getEnableAmount();
                        tradeAmount.setHint("最大可卖" + tradeCountMax);

                        setFastButton();

                    }

                    // Scrolls back to the top so the ticket is visible after picking a holding
                    // row.
                    holdingList.setSelection(0);

                    // The quote panel is reset and the push subscription switched only when the
                    // code differs. Re-validating the same stock keeps the open push; reset()
                    // clears lastCheckedStock so the push restarts afterwards.
                    if (lastCheckedStock == null
                            || (lastCheckedStock != null && !lastCheckedStock.getStockCode().equals(
                            checkedStock.getStockCode()))) {
                        // 刷新五档行情

                        Message msg = updateWudangUI.obtainMessage(2, null);
                        updateWudangUI.sendMessage(msg);

                        if (tgSocketPushQuotation != null && lastCheckedStock != null) {
                            tgSocketPushQuotation.closeSocketPush(
                                    lastCheckedStock.getExchangeType(),
                                    lastCheckedStock.getStockCode());

                        }
                        startStockinfoRequest();
                        lastCheckedStock = checkedStock;
                    }

                    // The bond flag is set from the cached search entry; if the lookup finds
                    // nothing, boundType keeps its previous value.
                    TradeStock cahceStock = JRJAppApplication.getInstance()
                            .getTradeStockSearch().getTradeStock(checkedStock.getStockCode(),
                            checkedStock.getStockName(), "");
                    if (cahceStock != null) {
                        setBoundType(TradeStock.ZQ.equals(cahceStock.getStockBizType()));
                    }

                }

            }

            @Override
            public void onStockTradeComplete() {
                // After a successful order the screen shows a toast, broadcasts the success
                // action, clears the ticket and reloads fund and positions.
                super.onStockTradeComplete();
				showCustomToast(getActivity(),null);	
                getActivity().sendBroadcast(new Intent("JRJ_ACTION_TRADE_DELEGATE_SUCCESS"));// 主动发送委托成功广播
                resetTrade();

            }

        };

    }

    /**
     * 填充资金列表
     *
     * @param accountFund
     */
    private void fillAccountFund(AccountFundResponse accountFund) {

        // Does nothing on a missing response or missing data, which leaves the old balance on
        // screen.
        if (accountFund == null || accountFund.getData() == null) {
            return;
        }
        double enableBalance = accountFund.getData().getEnableBalance();
        avaliableAssetTv.setText(AppInfo.doubleToStringAmo_Ex(enableBalance, 2));
        // The colour follows the sign of the balance: positive, negative and zero each get their
        // own colour resource.
        if (enableBalance > 0) {//红色
            avaliableAssetTv.setTextColor(mContext.getResources().getColor(R.color.color_F24637));
        } else if (enableBalance < 0) {//绿色
            avaliableAssetTv.setTextColor(mContext.getResources().getColor(R.color.color_2DC678));
        } else {//默认色
            avaliableAssetTv.setTextColor(mContext.getResources().getColor(R.color.color_878c92));
        }
        // The raw balance is kept in the tag because updateFund overwrites the text with the
        // balance left after a buy. The tag is the baseline for each recalculation.
        avaliableAssetTv.setTag(new BigDecimal(accountFund.getData().getEnableBalance()));// 保存数字字符串
        updateFund();

        // A non-blank tip from the server opens a dialog every time the fund data arrives.
        if(!StringUtils.isBlank(accountFund.getData().getNotCommissionPeriodTip())){
            showNotCommissionPeriodTip(accountFund.getData().getNotCommissionPeriodTip());
        }
    }

    /**
     * 填充持仓列表
     *
     * @param holdList
     */
    private void fillHoldList(HoldListResponse holdList) {
        // A response without data leaves the list untouched; otherwise the list is cleared and
        // refilled, and an empty result shows the empty panel with a count of 0.
        int holdCount = 0;
        if (holdList != null && holdList.getData() != null) {
            List<HoldListResponse.HoldItem> stockInfoList = holdList.getData().getStockInfoList();
            this.holdList.clear();
            if (stockInfoList == null || stockInfoList.size() == 0) {

                emptyPanel.setVisibility(View.VISIBLE);

            } else {

                holdCount = stockInfoList.size();
                emptyPanel.setVisibility(View.GONE);
                this.holdList.addAll(buildHoldItms(stockInfoList));
            }

            curPositionNum.setText("当前持仓(" + holdCount + ")");
            holdingListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Starts the push only when the page is both visible and built; becoming hidden closes it.
     */
    private void visiableAndRequestStockInfo() {
        if (isVisibleToUser) {
            if (isViewCreate) {
                startStockinfoRequest();
            }

        } else {
            closeStockinfoRequest();
        }
    }

    /**
     * Callbacks are registered on every call, but the push opens only once a stock has been
     * validated.
     */
    private void startStockinfoRequest() {
        initSocketCallback();
        if (tgSocketPushQuotation != null && checkedStock != null) {
            tgSocketPushQuotation.startSocketPushStock(checkedStock.getExchangeType(),
                    checkedStock.getStockType(), checkedStock.getStockCode());
        }
    }

    private void closeStockinfoRequest() {
        if (tgSocketPushQuotation != null && checkedStock != null) {
            tgSocketPushQuotation.closeSocketPush(checkedStock.getExchangeType(),
                    checkedStock.getStockCode());
        }
    }

    /**
     * Resuming reopens the push for the current stock, and onStop closes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        startStockinfoRequest();
    }

    @Override
    public void onStop() {
        super.onStop();
        closeStockinfoRequest();
    }

    // 快速交易
    Drawable trade_textview_selector_buy;
    Drawable trade_textview_selector_sell;
    /**
     * The largest quantity the server allows for the current stock and side. reset() sets it to 0,
     * it selects which fast buttons are enabled, and doTrade checks orders against it.
     */
    private int tradeCountMax = 0;

    /**
     * Bond stocks step the quantity by 10 instead of 100 and skip the multiple-of-100 rule when
     * buying.
     */
    private boolean boundType = false; // 是否债券类型，默认不是

    /**
     * The search result that chose the current stock, or null when the stock came from holdings or
     * the arguments.
     */
    TradeStock tradeStock = null;

    /**
     * Each fast button fills the quantity from its index and tradeCountMax, then marks itself with
     * the solid background and the others with the frame background.
     */
    private void initFastBtn() {

        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.trade_stock_buy_fast_text1) {

                    tradeAmount.setText(CommenUtils.getBuySellFastCount(tradeCountMax, 0));
                } else if (id == R.id.trade_stock_buy_fast_text2) {

                    tradeAmount.setText(CommenUtils.getBuySellFastCount(tradeCountMax, 1));
                } else if (id == R.id.trade_stock_buy_fast_text3) {

                    tradeAmount.setText(CommenUtils.getBuySellFastCount(tradeCountMax, 2));
                } else if (id == R.id.trade_stock_buy_fast_text4) {

                    tradeAmount.setText(CommenUtils.getBuySellFastCount(tradeCountMax, 3));
                }
                tradeAmount.setSelection(tradeAmount.length());

                for (int fastBtnId : fastBtnIds) {
                    if (fastBtnId != id) {
                        headView.findViewById(fastBtnId).setBackgroundResource(
                                R.drawable.bg_eee_frame_shape);
                    } else {
                        v.setBackgroundResource(R.drawable.bg_eee_solid_shape);
                    }
                }
            }
        };
        for (int fastBtnId : fastBtnIds) {
            headView.findViewById(fastBtnId).setOnClickListener(click);
        }
        setFastButton();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.nav_left) {
            back();

        } else if (id == R.id.dec_price) {
            decPrice();

        } else if (id == R.id.inc_price) {
            incPrice();

        } else if (id == R.id.trade_submit) {
            doTrade();

        } else if (id == R.id.stock_code_input) {
            searchStockView();
        } else if (id == R.id.stock_code) {

            searchStockView();

        } else if (id == R.id.stock_name) {

            searchStockView();

        } else if (id == R.id.transfer) {
            bankFundTrans();

        } else if (id == R.id.limit_order_tv) {

            exchageOrderType(1);

        } else if (id == R.id.market_order_tv) {

            exchageOrderType(2);

        } else if (id == R.id.dec_amount) {
            decAmount();

        } else if (id == R.id.inc_amount) {
            incAmount();

        } else if (id == R.id.limit_down_tv || id == R.id.limit_down_label) {
            setTradePrice(limitDownTv.getText() + "");
        } else if (id == R.id.limit_up_tv || id == R.id.limit_up_label) {
            setTradePrice(limitUpTv.getText() + "");

        }

    }

    /**
     * Pull-to-refresh reloads fund and positions without clearing the ticket, unlike resetTrade.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (mTradePresenter != null) {
            mTradePresenter.requestCurHoldingFundAndPosition(app.getLoginUser().getAccountId(), true);
        }
    }

    @Override
    public void update() {
        resetTrade();

    }

    /**
     * Clears the ticket first, then reloads the fund and positions for the logged-in account.
     */
    private void resetTrade() {

        reset();

        mTradePresenter.requestCurHoldingFundAndPosition(app.getLoginUser().getAccountId(), true);


    }

    /**
     * Market mode hides the price steppers and empties and disables the price field, because
     * getCurrentTradePrice then uses a limit price. Limit mode restores the price saved in the
     * field's tag, so switching to market and back keeps the last price.
     */
    private void exchageOrderType(int orderType) {

        if (orderType == getCurrentOrderStockType()) {
            // 界面已切換至目標委託類型，不需要切換
            return;
        }
        if (orderType == 2) {

            setCurrentOrderStockType(2);

            marketOrderTv.setBackgroundResource(R.drawable.gray_solid_shape);
            limitOrderTv.setBackgroundResource(R.drawable.gray_frame_shape);

            incPrice.setVisibility(View.GONE);
            decPrice.setVisibility(View.GONE);
            tradePrice.setHint("市价");
            tradePrice.setText("");
            tradePrice.setEnabled(false);

        } else {

            setCurrentOrderStockType(1);

            limitOrderTv.setBackgroundResource(R.drawable.gray_solid_shape);
            marketOrderTv.setBackgroundResource(R.drawable.gray_frame_shape);

            incPrice.setVisibility(View.VISIBLE);
            decPrice.setVisibility(View.VISIBLE);
            if (tradeType == 0) {
                tradePrice.setHint("买入价");
            } else {
                tradePrice.setHint("卖出价");
            }
            // The tag holds the last price set through setTradePrice, incPrice or decPrice, and
            // reset() clears it.
            if (tradePrice.getTag() != null) {
                tradePrice.setText(tradePrice.getTag().toString());
            }else{
                tradePrice.setText("");
            }

            tradePrice.setEnabled(true);

        }
    }

    /**
     * Subtracts one tick (0.01 for "STOCK", 0.001 otherwise) and ignores the step if the result
     * would not stay above zero. For example, "10.50" becomes "10.49", while "0.01" stays
     * unchanged. The tag is updated to match.
     */
    protected void decPrice() {
        Logger.debug(TAG, "减少金额");
        final String priceStr = tradePrice.getText().toString();
        if (StringUtils.isEmpty(priceStr)) {
            return;
        }

        if (!"STOCK".equals(stockType)) {
            BigDecimal bd2 = new BigDecimal(priceStr).subtract(new BigDecimal("0.001"));
            if (bd2.compareTo(BigDecimal.ZERO) > 0) {// 最小为0

                tradePrice.setText(bd2.toString());
                tradePrice.setTag(bd2.toString());
            }

        } else {
            BigDecimal bd3 = new BigDecimal(priceStr).subtract(new BigDecimal("0.01"));
            if (bd3.compareTo(BigDecimal.ZERO) > 0) {// 最小为0
                tradePrice.setText(bd3.toString());
                tradePrice.setTag(bd3.toString());
            }
        }
        tradePrice.setSelection(tradePrice.length());
    }

    /**
     * Adds one tick using the same step rule as decPrice; the text change re-triggers the
     * debounced limit request on the buy screen.
     */
    protected void incPrice() {
        Logger.debug(TAG, "增加金额");
        final String priceStr = tradePrice.getText().toString();
        if (StringUtils.isEmpty(priceStr)) {
            return;
        }

        if (!"STOCK".equals(stockType)) {

            BigDecimal bd2 = new BigDecimal(priceStr).add(new BigDecimal("0.001"));
            if (bd2.compareTo(BigDecimal.ZERO) > 0) {// 最小为0

                tradePrice.setText(bd2.toString());
                tradePrice.setTag(bd2.toString());
            }

        } else {

            BigDecimal bd3 = new BigDecimal(priceStr).add(new BigDecimal("0.01"));
            if (bd3.compareTo(BigDecimal.ZERO) > 0) {// 最小为0

                tradePrice.setText(bd3.toString());
                tradePrice.setTag(bd3.toString());
            }
        }
        tradePrice.setSelection(tradePrice.length());
    }

    public boolean isBoundType() {
        return boundType;
    }

    public void setBoundType(boolean boundType) {
        this.boundType = boundType;
    }

    /**
     * Steps down by 10 for bonds and 100 otherwise, and lands on 0 when the step would not stay
     * positive. For example, 150 becomes 50, while 100 or 80 becomes 0.
     */
    protected void decAmount() {
        String amountStr = tradeAmount.getText().toString();
        if (TextUtils.isEmpty(amountStr)) {
            return;
        }
        int amount = Integer.parseInt(amountStr);
        if (this.isBoundType()) {// 债券是加减10
            amount = amount - 10 > 0 ? amount - 10 : 0;
        } else {
            amount = amount - 100 > 0 ? amount - 100 : 0;
        }

        tradeAmount.setText(amount + "");
        tradeAmount.setSelection(tradeAmount.length());
    }

    /**
     * Works only once a stock is selected; an empty field counts as 0, so the first tap gives 100,
     * or 10 for a bond.
     */
    protected void incAmount() {
        if (checkedStock != null) {
            String amountStr = tradeAmount.getText().toString();
            int amount = Integer.parseInt(TextUtils.isEmpty(amountStr) ? "0" : amountStr);
            if (this.isBoundType()) {
                amount = amount + 10;
            } else {
                amount = amount + 100;
            }

            tradeAmount.setText(amount + "");
            tradeAmount.setSelection(tradeAmount.length());
        }
    }

    /**
     * Validation order is code and name, price, quantity, lot and limit rules, then checkedStock.
     * The first failure shows a toast and stops.
     */
    private void doTrade() {

        if (tradeType == 0) {
            addPoint("click_mr_mrj");

        } else if (1 == tradeType) {
            addPoint("click_mc_mcj");
        }

        Logger.debug(TAG, "");

        String code = stockCode.getText().toString();
        String name = stockName.getText().toString();
        String price = getCurrentTradePrice();
        String amount = tradeAmount.getText().toString();

        if (StringUtils.isEmpty(code) || StringUtils.isEmpty(name)) {
            makeToast("输入合法的股票代码!");
            return;
        }
        if (StringUtils.isEmpty(price)) {
            makeToast("输入委托价格!");
            return;
        } else {
            // A "--" price passes this check; getRequireBalance then counts it as zero.
            if (!"--".equals(price)) {
                if(new BigDecimal(price).compareTo(BigDecimal.ZERO) <= 0){
                    makeToast("错误的委托价格!");
                    return;
                }
            }

        }
        if (StringUtils.isEmpty(amount)) {
            makeToast("输入委托数量!");
            return;
        }

        StockOrderItem stockOrderItem = new StockOrderItem();

        String demand = "";
        String title = "";
        if (tradeType == 0) {

            title = "买入";
            demand = "BUY";
        } else {
            title = "卖出";
            demand = "SELL";
        }

        int am = Integer.valueOf(amount);
        if (am <= 0) {
            makeToast("委托数量必须大于零");
            return;

        } else {
            if (tradeType == 0) {
                // Bond buys are checked only against the maximum.
                if (isBoundType()) {// 债券购入委托数量不做限制
                    if (am > tradeCountMax) {
                        makeToast("委托数量必须小于最大可买数");
                        return;
                    }

                } else {

                    // Other buys need a multiple of 100 within the maximum. For example, 300
                    // passes when tradeCountMax is 500, and 250 is rejected unless the searched
                    // stock's biz type is "other" or ZQ_HG, in which case any positive amount
                    // passes without the maximum check.
                    if (am >= 100 && am % 100 == 0) {
                        if (am > tradeCountMax) {
                            makeToast("委托数量必须小于最大可买数");
                            return;
                        }
                    } else if (tradeStock == null || !("other".equals(tradeStock.getStockBizType()) || TradeStock.ZQ_HG.equals(tradeStock.getStockBizType()))) {

                        makeToast("委托数量必须为100的整数倍");
                        return;
                    }
                }

            } else {

                // Sells accept any positive amount up to the maximum; no lot rule applies.
                if (am > tradeCountMax) {
                    makeToast("委托数量必须小于最大可卖数");
                    return;
                }
            }
        }

        // Reached only after validation passes; no order is built without a validated stock.
        if (checkedStock == null) {
            return;
        }

        stockOrderItem.setFundAccount(checkedStock.getStockAccount());

        stockOrderItem.setStockCode(code);
        stockOrderItem.setStockName(name);
        stockOrderItem.setEntrustPrice(price);
        stockOrderItem.setEntrustAmount(amount);
        stockOrderItem.setExchangeType(checkedStock.getExchangeType());

        // The total is price times quantity, and commission is computed on that total from the
        // stock's fee items.
        BigDecimal requireBalance = getRequireBalance();
        stockOrderItem.setTotalAmount(AppInfo.doubleToStringVol(requireBalance.doubleValue()));
        stockOrderItem.setCommission(AppInfo.doubleToStringVol(
                computeCommission(requireBalance).doubleValue()));

        stockOrderItem.setEntrustBs(getCurrentEntrustBs());
        // The mode comes from the superclass: 2 goes to pre-trade, 3 opens the web activity with
        // JSON parameters, 4 uses the confirmation dialog with entrust-code overrides and a
        // domain-qualified URL, and any other value uses the default dialog.
        int tradeModel = getTradeModel(0);
        if(tradeModel == 2){
            doPreTrade(stockOrderItem.getEntrustBs(), stockOrderItem, checkedStock, title, "委托成功");
        }else if (tradeModel == 3){

            Map<String, String> hengTaiWebParamBase = getHengTaiWebParamBase();
            hengTaiWebParamBase.put("demand", demand);
            hengTaiWebParamBase.put("stockName", name);
            hengTaiWebParamBase.put("stockcode", code);
            hengTaiWebParamBase.put("entrustAmount", amount);
            hengTaiWebParamBase.put("entrustPrice", price);
            hengTaiWebParamBase.put("entrustBs", stockOrderItem.getEntrustBs());
            hengTaiWebParamBase.put("stockAccount", checkedStock.getStockAccount());

            if (tradeType == 0) {
                HengtaiWebActivity.gotoHengtaiWebBUY(this, getHengtaiWebUrl(), JSONUtils.toJsonString(hengTaiWebParamBase), stockOrderItem);
            } else {
                HengtaiWebActivity.gotoHengtaiWebSELL(this, getHengtaiWebUrl(), JSONUtils.toJsonString(hengTaiWebParamBase), stockOrderItem);
            }

        }else if (tradeModel == 4) {

            // The overrides apply only to a stock chosen through search; they replace entrustBs
            // with the values written here for those biz types and codes.
            if (tradeStock != null) {

                if ("other".equals(tradeStock.getStockBizType())) {

                    if ("799998".equals(checkedStock.getStockCode())) {

                        stockOrderItem.setEntrustBs("7");

                    } else if ("799999".equals(checkedStock.getStockCode())) {
                        stockOrderItem.setEntrustBs("11");
                    }
                } else if (TradeStock.ZQ_HG.equals(tradeStock.getStockBizType())) {
		    //逆回购，设为9
                    stockOrderItem.setEntrustBs("9");
                }else if ("newstock".equals(tradeStock.getStockBizType())) {

                    stockOrderItem.setEntrustBs("8");

                }
            }

            PingAnStockTradeConfirmDialog dialog = new PingAnStockTradeConfirmDialog(getActivity(),
                    R.style.Trade_Dialog, title + "确认", currentOrderStockType, stockOrderItem);
            String postUrlWithDomain = HttpConfig.getFormatPostUrlWithDomain("/sapi/v2/stock/deal");
            dialog.setTradeConfirmDialogListener(new CustomTradeDialogListener(postUrlWithDomain));
            dialog.show();

        } else {

            showDialog(title, stockOrderItem);
        }

    }

    /**
     * The listener is built without a URL, so onConfirm falls back to the relative post URL.
     */
    private void showDialog(String title, StockOrderItem stockOrderItem) {
        StockTradeConfirmDialog dialog = new StockTradeConfirmDialog(getActivity(),
									 R.layout.trade_dialog_buy_confirm, R.style.Trade_Dialog, stockOrderItem);
        dialog.setTitle(title + "确认");
        dialog.setTradeConfirmDialogListener(new CustomTradeDialogListener());
        dialog.show();

		
    }

    /**
     * Clears the inputs, labels, fast buttons and limit, and closes the push for the current
     * stock. checkedStock itself is kept, so the field still points at the last validated stock.
     */
    private void reset() {
        Logger.debug(TAG, "重置");
        stockCodeInput.setText(null);
        tradePrice.setText("");
        tradePrice.setTag(null);
        tradeAmount.setText("");
        tradeAmount.setHint("委托数量");

        stockCode.setText(null);
        stockName.setText(null);
        limitDownTv.setText("--");
        limitUpTv.setText("--");

        if (isSupportMarketOrder()) { // 开放市价单，可以委托;

            marketOrderTv.setTextColor(mContext.getResources().getColor(R.color.lable_txt));
            marketOrderTv.setOnClickListener(this);
        } else {// 不开放市价单，不能委托

            marketOrderTv.setTextColor(mContext.getResources().getColor(R.color.font_b2b2b2));
            marketOrderTv.setOnClickListener(null);
        }

        // Returns the ticket to a limit order. The price tag was cleared above, so the price field
        // stays empty.
        exchageOrderType(1);

        for (int fastBtnId : fastBtnIds) {
            headView.findViewById(fastBtnId).setBackgroundResource(R.drawable.bg_eee_frame_shape);
        }

        tradeCountMax = 0;
        setFastButton();
        if (loWrapCodeName.getVisibility() == View.VISIBLE) {
            loWrapCodeName.setVisibility(View.GONE);
        }
        if (stockCodeInput.getVisibility() == View.GONE) {
            stockCodeInput.setVisibility(View.VISIBLE);
        }

        // Clearing these makes the next validation, even of the same stock, reopen the push and
        // refill the initial price.
        lastCheckedStock = null;
        lastInitPriceStock = "";
        closeStockinfoRequest();
        Message msg = updateWudangUI.obtainMessage(2, null);
        updateWudangUI.sendMessage(msg);
    }

    /**
     * Disables all four buttons and clears their highlight, then enables only the indices returned
     * for tradeCountMax. When the maximum is 0 after reset, the result depends on what CommenUtils
     * returns.
     */
    private void setFastButton() {
        List<Integer> enables = CommenUtils.getBuySellFastButtonEnable(tradeCountMax);

        for (int fastBtnId : fastBtnIds) {
            headView.findViewById(fastBtnId).setBackgroundResource(R.drawable.bg_eee_frame_shape);
            headView.findViewById(fastBtnId).setEnabled(false);
        }

        for (Integer index : enables) {
            headView.findViewById(fastBtnIds[index]).setEnabled(true);
        }
    }

    /**
     * Closes the push, drops pending quote and reset messages and the debounced limit request
     * before the superclass teardown. Other handler messages are guarded by the isDetached check.
     */
    @Override
    public void onDestroy() {
        if (tgSocketPushQuotation != null && checkedStock != null) {
            tgSocketPushQuotation.closeSocketPush(checkedStock.getExchangeType(),
                    checkedStock.getStockCode());
            tgSocketPushQuotation = null;
        }
        if (updateWudangUI.hasMessages(1)) {
            updateWudangUI.removeMessages(1);

        }
        if (updateWudangUI.hasMessages(2)) {
            updateWudangUI.removeMessages(2);

        }

        if (tradePrice != null && priceChange != null) {
            tradePrice.removeCallbacks(priceChange);

        }

        super.onDestroy();
    }

    /**
     * 获取五档行情信息
     ********************************************/
    class RefreshWudangThread implements Runnable {

        Thread runningThread;

        boolean canceled = false;
        boolean requesting = false;

        /**
         * Successful data goes to handler case 1; a null result goes to case 2, which resets the
         * quote panel and limit prices.
         */
        FiveOrderOper fiveOrderOper = new FiveOrderOper() {

            @Override
            public void onSuccess(StockPriceInfo stockPriceInfo) {

                if (stockPriceInfo != null) {
                    Message msg = updateWudangUI.obtainMessage(1, stockPriceInfo);
                    updateWudangUI.sendMessage(msg);

                } else {
                    Message msg = updateWudangUI.obtainMessage(2, null);// 重置五档行情和涨跌停
                    updateWudangUI.sendMessage(msg);
                }
            }
        };

        @Override
        public void run() {
            while (!canceled) {

                if (!requesting) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            requestFiveOrder_Http(checkedStock);
                        }
                    });
                } else {
                    Logger.info(TAG, "last request is running!");
                }
                // An interrupt from refreshNow only cuts this sleep short; the loop continues and
                // requests again at once unless cancel set canceled first.
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    Logger.debug(TAG, "停止刷新线程！", e);
                }
            }
        }

        /**
         * Setting canceled before interrupting makes the woken loop exit instead of starting
         * another round.
         */
        public void cancel() {
            canceled = true;
            if (runningThread != null) {
                runningThread.interrupt();
            }
        }

        public boolean isCanceled() {
            return canceled;
        }

        public void setRunningThread(Thread runningThread) {
            this.runningThread = runningThread;
        }

        public void refreshNow() {

            Logger.debug(TAG, "结束sleep，执行刷新!");
            if (runningThread != null) {
                runningThread.interrupt();
            }
        }

        /**
         * Skips the request when no stock or code is selected.
         */
        private void requestFiveOrder_Http(StockValidResponse.CheckedStock stock) {
            if (stock != null && !StringUtils.isEmpty(stock.getStockCode())) {

                fiveOrderOper.requestFiveOrder_Http(stock);
            }

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A successful return from the web order page clears the ticket and reloads. A search result
     * either opens the repurchase screen (for that broker and the ZQ_HG biz type) or loads the
     * stock into the ticket.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == HengtaiWebActivity.REQUEST_CODE_BUY
                || requestCode == HengtaiWebActivity.REQUEST_CODE_SELL) {
            if (resultCode == Activity.RESULT_OK) {
                resetTrade();
            }

        } else if (requestCode == SEARCH_REQUEST_CODE) {

            if (data != null) {
                TradeStock tradeStock = (TradeStock) data.getSerializableExtra("stock");
                if (tradeStock != null) {

                    if ("PAZQ".equals(app.getLoginUser().getBroker()) && TradeStock.ZQ_HG.equals(tradeStock.getStockBizType())) {

                        TradeHuiGouActivity.gotoTradeHuiGouActivity(getActivity(), tradeStock.getStockCode());

                    } else {

                        // reset() runs before tradeStock is stored, so the new search result
                        // survives the reset and later guides doTrade.
                        reset();

                        if (loWrapCodeName.getVisibility() == View.GONE) {
                            loWrapCodeName.setVisibility(View.VISIBLE);
                        }
                        if (stockCodeInput.getVisibility() == View.VISIBLE) {
                            stockCodeInput.setVisibility(View.GONE);
                        }

                        this.tradeStock = tradeStock;

                        stockCode.setText(tradeStock.getStockCode());
                        stockName.setText(tradeStock.getStockName());

                        // Validation uses the stock's market id; onValidStockCode then fills in
                        // the rest of the ticket.
                        mBuySellPresenter.validStockCode(true, tradeStock.getStockCode(), tradeStock.getMarketID(),getCurrentEntrustBs());
                    }


                }
            }

        }

    }

    public int getCurrentOrderStockType() {
        return currentOrderStockType;
    }

    public void setCurrentOrderStockType(int currentOrderStockType) {
        this.currentOrderStockType = currentOrderStockType;
    }

    private void bankFundTrans() {

        Logger.debug(TAG, "银证转账");

        if (tradeType == 0) {
            addPoint("click_mr_yzzz");
        }

        startActivity(new Intent(getActivity(),BankFundTransActivity.class));
    }

    /**
     * A market buy prices at the limit-up text and a market sell at the limit-down text, either of
     * which may be "--"; a limit order uses the field text.
     */
    private String getCurrentTradePrice() {
        String price = null;
        if (2 == getCurrentOrderStockType()) {
            if (tradeType == 0) {
                price = limitUpTv.getText() + "";// 市价买入，取涨停价
            } else {
                price = limitDownTv.getText() + "";// 市价卖出，取跌停价
            }

        } else {
            price = tradePrice.getText() + "";
        }
        return price;
    }

    /**
     * In market mode the field is only cleared. In limit mode a real price is formatted to two or
     * three decimals and saved in the tag for exchageOrderType to restore; empty or "--" input is
     * ignored.
     */
    protected void setTradePrice(String price) {

		if (2 == getCurrentOrderStockType()) {
			tradePrice.setText("");
		} else {
			if(!TextUtils.isEmpty(price) && !"--".equals(price)){
                if ("STOCK".equals(stockType)) {
                    tradePrice.setText(NumberUtils.formatD2U2(price));
                    tradePrice.setTag(NumberUtils.formatD2U2(price));
                    tradePrice.setSelection(tradePrice.length());

                } else {
                    tradePrice.setText(NumberUtils.formatD3U3(price));
                    tradePrice.setTag(NumberUtils.formatD3U3(price));

                    tradePrice.setSelection(tradePrice.length());
                }
            }


		}

	}

    /**
     * The baseline is the raw balance from the tag, or 0.00. For example, with a baseline of
     * 10000, price 10.00, amount 100 and a fee item with rate 0.0003 and minimum 5, the fee is
     * max(0.3, 5) = 5. The required amount is then 1005 with the reference mark, and a buy shows
     * 8995 available.
     */
    protected void updateFund() {

        BigDecimal bigDecimal = new BigDecimal("0.00");

        if (!TextUtils.isEmpty(avaliableAssetTv.getText())
                && avaliableAssetTv.getTag() != null) {
            bigDecimal = (BigDecimal)avaliableAssetTv.getTag();
        }
        String currentTradePrice = getCurrentTradePrice();
        // With no price or amount, the required field shows "0.00" once a stock is chosen, or "--"
        // before one is chosen. On the buy screen the available balance goes back to the baseline.
        if (TextUtils.isEmpty(currentTradePrice)
                || TextUtils.isEmpty(tradeAmount.getText())) {
            if(checkedStock != null){
                requireAmountTv.setText("0.00");
            }else{
                requireAmountTv.setText("--");
            }

            requireAmountTv.setTextColor(mContext.getResources().getColor(R.color.color_878c92));
            if (tradeType == 0) {
                avaliableAssetTv.setText(AppInfo.doubleToStringVol(bigDecimal.doubleValue()));
            }

        } else {
            BigDecimal requireBalance = getRequireBalance();

            String adv = "";
            // Commission and the reference mark are added only to a positive total; a zero total
            // stays grey.
            if(requireBalance.compareTo(BigDecimal.ZERO) > 0){
                requireBalance = requireBalance.add(computeCommission(requireBalance));
                requireAmountTv.setTextColor(mContext.getResources().getColor(R.color.color_F24637));
                adv = "(参考)";
            }else{
                requireAmountTv.setTextColor(mContext.getResources().getColor(R.color.color_878c92));
            }
            requireAmountTv.setText(AppInfo.doubleToStringVol(requireBalance.doubleValue()) + adv);

            if (tradeType == 0) {
                // 买入时改变可用资金
                BigDecimal balance = bigDecimal.subtract(requireBalance);

                avaliableAssetTv.setText(AppInfo.doubleToStringVol(balance.doubleValue()));

                if( balance.compareTo(BigDecimal.ZERO) > 0){
                    avaliableAssetTv.setTextColor(mContext.getResources().getColor(R.color.color_F24637));
                }else if( balance.compareTo(BigDecimal.ZERO) < 0){
                    avaliableAssetTv.setTextColor(mContext.getResources().getColor(R.color.color_2DC678));
                }else{
                    avaliableAssetTv.setTextColor(mContext.getResources().getColor(R.color.color_878c92));
                }
            }
        }

    }

    /**
     * 计算金额（委托数×委托价）
     */
    private BigDecimal getRequireBalance() {
        String currentTradePrice = getCurrentTradePrice();
        if("--".equals(currentTradePrice)){
            currentTradePrice = "0.00";
        }
        String tradeAmoutStr = tradeAmount.getText() + "";
        try {
            BigDecimal price = new BigDecimal(currentTradePrice);
            BigDecimal count = new BigDecimal(tradeAmoutStr);
            return  price.multiply(count);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }


    }

    /*** 计算手续费*/
    private BigDecimal computeCommission(BigDecimal price) {
        BigDecimal bigDecimal = new BigDecimal("0.00");
        if (checkedStock != null) {
            List<StockValidResponse.CheckedStock.FeeConfigItem> feeConfigItems = checkedStock.getFeeConfigItems();
            for (int i = 0; i < feeConfigItems.size(); i++) {
                StockValidResponse.CheckedStock.FeeConfigItem feeConfigItem = feeConfigItems.get(i);
                if(feeConfigItem != null){
                    if(feeConfigItem.getFeeRate() == null){
                        continue;
                    }
                    BigDecimal fee = price.multiply(feeConfigItem.getFeeRate());
                    fee = fee.compareTo(feeConfigItem.getFeeMin()) > 0 ? fee : feeConfigItem.getFeeMin();
                    bigDecimal = bigDecimal.add(fee);
                }
            }
        }
        return bigDecimal;

    }

    /**
     * 获取当前的下单类型1，买入；2，卖出；3，市价买入；4，市价卖出
     *
     * @return
     */
    private String getCurrentEntrustBs() {
        String entrustBs = "";
        if (tradeType == 0) {// 买入
            entrustBs = getCurrentOrderStockType() == 2 ? "3" : "1";
        } else if (1 == tradeType) {
            entrustBs = getCurrentOrderStockType() == 2 ? "4" : "2";
        }
        return entrustBs;
    }

    /**
     * A single-button dialog that only dismisses; it is shown each time fillAccountFund receives a
     * non-blank tip.
     */
    private void showNotCommissionPeriodTip(String tip){
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(tip);
        builder.setMsgGravity(Gravity.LEFT);
        builder.setPositiveButtonTextColor(Color.parseColor("#3996f2"));
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Layout for the order ticket header; it must contain every view id that onActivityCreated
     * looks up.
     */
    public abstract int getHeadResId();

    /**
     * Called once in onActivityCreated with the inflated head, before any quote message is
     * handled.
     */
    public abstract BaseBuySellPriceView createBuySellPriceView(View headView);

    /**
     * Posts the confirmed order through BuySellPresenter. It uses the given domain-qualified URL
     * when one was passed, and otherwise builds the relative URL at confirm time.
     */
    class CustomTradeDialogListener implements StockTradeConfirmDialog.TradeConfirmDialogListener {

        private String postUrlWithDomain;

        public CustomTradeDialogListener() {
        }

        public CustomTradeDialogListener(String postUrlWithDomain) {
            this.postUrlWithDomain = postUrlWithDomain;
        }

        @Override
        public void onConfirm(StockOrderItem stockOrderItem, String password, String yzm) {
            if (TextUtils.isEmpty(postUrlWithDomain)) {
                postUrlWithDomain = HttpConfig.getFormatPostUrl("/sapi/v2/stock/deal");
            }
            // Reads checkedStock at confirm time, so it uses the stock selected when the user
            // confirms.
            mBuySellPresenter.doStockTrade(postUrlWithDomain, stockOrderItem, password, yzm, checkedStock.getExchangeType());
        }
    }

    /**
     * Returns false when the broker is empty; otherwise OrderTypeConfig decides for that broker.
     */
    public boolean isSupportMarketOrder() {
        return StringUtils.isEmpty(app.getLoginUser().getBroker()) ? false : OrderTypeConfig.getInstance().isSupportMarket(app.getLoginUser().getBroker());
    }
}
