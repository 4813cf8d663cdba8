/*
 * Drives a landscape stock quote screen that switches between an intraday minute line, a five-day
 * line and paged K-line charts, with a side panel showing either order-book levels or a rolling
 * trade list. Data comes in three ways: timer-driven requests started in onResume, data-provider
 * callbacks such as onSnapShot, onMinutes and onKLineDatas, and push callbacks built in
 * initQuotaInfoCallback, initSpecialKlineMinCallback, requestStockTradeMx and initPushCallBack.
 * These write into shared state: the SnapshotUpdate in spi, the minute-line builder dtlBuilder,
 * tradeDetailList, and the K-line paging cursor kLineMaxId/minIndex. Presenter results reach the
 * views through handler. onCreateView must run first, because it binds the views and popups the
 * callbacks touch, and subclasses supply getStockPriceType plus several feature switches.
 */
package com.quanorio.tougu.module.quotation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.AppOper;
import unnamed.DataListener;
import com.quanorio.tougu.activity.WebViewActivity;
import com.quanorio.tougu.module.quotation.dataprovider.IRequsetProcessListener;
import com.quanorio.tougu.module.quotation.utils.CommonUtils;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.result.tougu.HqInterface.BuyingAndSelling;
import com.quanorio.tougu.net.result.tougu.HqInterface.DayTimeLine;
import com.quanorio.tougu.net.result.tougu.HqInterface.DayTimelineList;
import com.quanorio.tougu.net.result.tougu.HqInterface.HqPackage;
import com.quanorio.tougu.net.result.tougu.HqInterface.MarketStatus;
import com.quanorio.tougu.net.result.tougu.HqInterface.TradeDetail;
import com.quanorio.tougu.net.result.tougu.HqInterface.TradeDetailList;
import com.quanorio.tougu.net.result.tougu.StockOpinionListBean;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.utils.HQUtils;
import com.quanorio.tougu.utils.DateUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.utils.next.TimeUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import mh.quotationchart.stock.view.KLineView;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChartEnums;
import unnamed.ChartEnums.MainIndicator;
import unnamed.ChartEnums.PeriodType;
import unnamed.ChartEnums.RestorationType;
import unnamed.ChartEnums.SubIndicator;
import unnamed.ChartListeners.EndIndexListener;
import unnamed.DataPoint2;
import unnamed.MyStockHolder;
import unnamed.RefreshConfig;
import unnamed.PointLogManager;
import unnamed.UserManager;
import unnamed.ListItem;
import unnamed.StockInfo2;
import unnamed.SnapshotUpdate;
import unnamed.SnapshotUpdate.PriceLevel;
import unnamed.PushMessageControl;
import unnamed.ReadRecordManager;
import unnamed.ToastUtils;
import unnamed.Logger2;
import unnamed.RtBody;
import unnamed.QuoteInfoFilter;
import unnamed.TradeFilter;
import unnamed.TickFilter;
import unnamed.OrderBookFilter;
import unnamed.QuoteInfoBean;
import unnamed.QuoteSnapshotCalc;
import unnamed.QuoteSnapshot;
import unnamed.KlineMinQuote;
import unnamed.KlineMinQuote.KlineMin;
import unnamed.QuoteStockInfo;
import unnamed.TradeRecordQuote;
import unnamed.TradeRecordQuote.TradeRecord;

/**
 * Abstract so that each concrete screen supplies getStockPriceType for the price query. hasPrice,
 * hasHuanshou, getStockDecimalNum, showRightView and showTradeView are overridable switches, and
 * by default they show everything with two decimals.
 */
public abstract class QuotationsLandBaseFragment extends AbstractQuotationFragment implements AppOper, DataListener {
	
	/**
	 * Column names sent as the c= parameter of the price query. fillData finds each value through
	 * the Column object of the reply, which maps a name to its position in the data row, so the
	 * order of this list does not fix positions in the reply.
	 */
	private static final String priceColPara="id,stp,lcp,op,np,pl,hlp,hp,lp,tm,ta,sl,tr,ape,tmv,sa1,sp1,sa2,sp2,sa3,sp3,sa4,sp4,sa5,sp5," +
			"ba1,bp1,ba2,bp2,ba3,bp3,ba4,bp4,ba5,bp5";
	public static final String TAG = "QuotationsLandBase";
	/**
	 * Set to SH for market "cn.sh" and to SZ for anything else in getParamsFromIntent, then
	 * replaced by the snapshot's own market in fillSnapShot. HK hides the trade panel in
	 * showTradeMX.
	 */
	private HqInterface.MarketType marketType;
	RtBody minData;
	HqInterface.DayTimeLine timelineList;
	KlineBody kData;
	HqInterface.Snapshot snapshot;
	/**
	 * One quote model shared by the price view and the minute chart. fillData, fillFiveOrder,
	 * fillSnapShot, fillSnapshot and the order-book push callback write into it, and the minute
	 * push callback reads its previous close from it. clearData nulls it on destroy, so most
	 * writers recreate it when they find it null.
	 */
	SnapshotUpdate spi;

	protected LinearLayout hWholeChartLayout;
	LinearLayout mHLayout;

	/**
	 * tabTradeMxTv is bound to the VStocksFiveTv view and carries the 五档/十档 label, while
	 * tabFivePriceTv is bound to VStocksTradeMxTv. onClick colours the pair so that the tapped one
	 * is dark.
	 */
	private TextView tabTradeMxTv;
	private TextView tabFivePriceTv;
    private TimerTask aTimerTask;
	/**
	 * Number of buy and sell entries in the last HTTP order-book reply. fillFiveOrder copies at
	 * most five of each.
	 */
	private int countBuy;
	private int countSell;

	/**
	 * Raw text of the last price reply, kept until handler runs fillData on it.
	 */
	private String stockPriceStr;

    private LinearLayout layoutTitle;
    protected TextView tv_m_date, tv_m_price, tv_m_vol, tv_m_diff, tv_m_avg;
    protected TextView tvCJDX, tvXYZB, tvMA, tvQSYP,tvJYCZ,tvGDTY, tvRight;
    private StockPriceView stockPriceView;

    private TextView stockNameTv;
    private TextView tvStockCode;
    protected TextView stockPriceTv;
    protected TextView stockVolTv;
    protected TextView stockTimeTv;
	
	private GuideAdapter guideAdapter;
	private TradeMxAdapter tradeMxAdapter;
	private List<String> guidelist;
	private ListView listview_guid;
	private KLineView h_kView;

    /**
     * Latest trades, oldest first and capped at 30 by the push callback. TradeMxAdapter reads it
     * backwards.
     */
    private HqInterface.TradeDetailList tradeDetailList;
    /**
     * Stays null until requestStockTradeMx registers the trade push callback. A non-null value is
     * what blocks a second registration.
     */
    private OrderBookFilter tradeRecordCallback;

    /**
     * layoutMainGuide is the header row of the sub-indicator list that holds the main-indicator
     * buttons. mainGuideView is the button last chosen, and changeKLine clicks it again so the
     * indicator is applied to the new period.
     */
    private View layoutMainGuide;
    private View mainGuideView;

    /**
     * 当前K线复权状态
     */
    protected ChartEnums.RestorationType rightStyle;
    protected TextView tv_k_date, tv_k_high, tv_k_low, tv_k_open, tv_k_close, tv_k_diffrate;

    protected List<ListItem> mListData;
    protected List<StockOpinionListBean.StockOpinionItem> mListDataOpinion;

    protected View mKlinePopView;
    PopupWindow minuteKLinePopWin;
    
    protected View rightPopView;
    PopupWindow rightPopWin;

    /**
     * Set by startRun before each timed requestData. While it is true, requestData skips the
     * opinion list request.
     */
    protected boolean isAutoRefreshRequest = false;

	/**
	 * Colour given to the current price while the stock is halted or not yet listed.
	 */
	private int m_nDefaultColor = MyStockHolder.MYCOLOR_GRAY;
	
	/**
	 * A value of 0 lets HANDLER_FILL_INFO apply incoming opinions. A value of 1 makes list clicks
	 * flip an item's F10 flag in onItemClick.
	 */
	private int infoTypeIndex = 0;//消息类型
	
	/**
	 * The presenter callbacks only store their payload and post a message, so view updates run in
	 * handler's handleMessage and not in the presenter callback itself.
	 */
	private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this) {

		@Override
		public void onStockTradeMx(String strData) {
		}

		@Override
		public void onStockPrice(String strData) {
			stockPriceStr = strData;
			handler.sendEmptyMessage(HANDLER_FILL_DATA);
		}

		@Override
		public void onStockOpinion(List<StockOpinionListBean.StockOpinionItem> list) {
			handler.obtainMessage(HANDLER_FILL_INFO, list).sendToTarget();
		}
	};

    protected TextView[] hTableTvs = null;

    /**
     * Shared by the three restoration buttons in the adjustment popup. Tapping the style already
     * active returns at once. Otherwise the K view takes the new style, the loaded candles and
     * both paging ids are dropped, and the first page is fetched again, with "&option=cjdx" when
     * the server-side main indicator is CJDX, so no candles of the old adjustment remain on the
     * chart.
     */
    private View.OnClickListener RightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_unright) {
                if (h_kView.getRightStyle() == ChartEnums.RestorationType.rsNone)
                    return;
                else
                    h_kView.setRightStyle(ChartEnums.RestorationType.rsNone);
            } else if (view.getId() == R.id.tv_backright) {
                if (h_kView.getRightStyle() == ChartEnums.RestorationType.rsBack)
                    return;
                else
                    h_kView.setRightStyle(ChartEnums.RestorationType.rsBack);
            } else if (view.getId() == R.id.tv_preright) {
                if (h_kView.getRightStyle() == ChartEnums.RestorationType.rsPrior)
                    return;
                else
                    h_kView.setRightStyle(ChartEnums.RestorationType.rsPrior);
            }
            rightStyle = h_kView.getRightStyle();
            clearKLineData();
            setRightText();
            kLineMaxId = "";
            kLineGuidMaxId ="";
            if (mainGuideFromServer == ChartEnums.MainIndicator.CJDX) {
                requestKData("&option=cjdx", true);
            } else {
                requestKData("", true);
            }
            if(rightPopWin != null){
                rightPopWin.dismiss();
            }
        }
    };
	
    /**
     * Whether the stock is in the local watch list; InitTitle works it out once.
     */
    boolean isMyStockFlag = false;
    
    /**
     * Message codes for handler: FILL_DATA parses the price text, FILL_CHART rebuilds the chart
     * area for the current period, and FILL_INFO applies opinion items.
     */
    protected static final int HANDLER_FILL_DATA = 1;
	protected static final int HANDLER_FILL_CHART = 2;
	protected static final int HANDLER_FILL_INFO = 3;
	
	/**
	 * Handles messages on the looper it was created on. The presenter callbacks, setHViewData and
	 * onKLineDatas post here instead of calling these steps directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_FILL_DATA:
				fillData();
				break;
			case HANDLER_FILL_CHART:
				setHViewData();
				break;
			case HANDLER_FILL_INFO:
				// Opinions are applied only while infoTypeIndex is 0, and a null payload is
				// dropped.
				if(infoTypeIndex == 0 && msg.obj != null){
					List<StockOpinionListBean.StockOpinionItem> list = (List<StockOpinionListBean.StockOpinionItem>) msg.obj;
					fillOpinionData(list);//填充观点数据
				}
				break;
			default:
				break;
			}
		}

	};

    /**
     * Cleared by onSnapShot when the market is closed or at rest. startRun then keeps rescheduling
     * itself without sending requests, and onResume sets this back to true.
     */
    boolean mIsNeedRefresh = true;
    int funNetPriceMaxId = 0;
    /**
     * kLineMaxId and minIndex form the paging cursor passed to getKLineData. The reset paths clear
     * the id to an empty string before they fetch a first page again.
     */
    String kLineMaxId = "";
    int minIndex = 0;
    String kLineGuidMaxId = "";
    /**
     * Mirrors whether the minute chart's cross line is showing, as reported through OnAction
     * operation 102.
     */
    private boolean isShowPlumbMin = false;
    /**
     * Count of opinion items received so far. It is the offset of the next opinion request, and a
     * value of zero makes fillOpinionData clear the old list first.
     */
    private int mOpinionSize = 0;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * formatDay turns the device clock into yyyy-MM-dd strings for todayStr and yestodayStr in
     * onCreateView.
     */
    SimpleDateFormat formatDay = new SimpleDateFormat("yyyy-MM-dd");
    String todayStr;
    String yestodayStr = "";

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_stocks_minchartnew_land;
	}

	/**
	 * Builds on the base view. It binds the tabs, the indicator list, the trade list, the popups
	 * and the main-indicator buttons, restores the period, the adjustment and the indicators, and
	 * creates the push callbacks. The order matters: the main-indicator buttons must exist before
	 * changeMainDiagramGuide colours them, and the popups must exist before any click can open
	 * them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		PointLogManager.getInstance().addPointLog("page_zxg_hq_hb");
		
		// The base class creates kLineView. This fragment drives it only through h_kView, which it
		// switches to landscape mode and gives the restored sub-indicator.
		h_kView = (KLineView)kLineView;
        h_kView.setLandscap(true);
        h_kView.setGuideStyle(guideStyle);
		
		stockPriceView = (StockPriceView)rootView.findViewById(R.id.stockPrice5View);
		tabTradeMxTv = (TextView)rootView.findViewById(R.id.VStocksFiveTv);
		layoutTitle = (LinearLayout) rootView.findViewById(R.id.layout_title);
		
		rootView.findViewById(R.id.VStocksFiveTv).setOnClickListener(this);
		tabFivePriceTv = (TextView)rootView.findViewById(R.id.VStocksTradeMxTv);
		tabFivePriceTv.setOnClickListener(this);

		// Level type 2 shows ten order-book levels, which matches realQuotesLevel 10 in the quote
		// push callback. Any other level type shows five.
		if(UserManager.getInstance().getLevelType() ==2){
			tabTradeMxTv.setText("十档");
		}else{
			tabTradeMxTv.setText("五档");
		}
		
		// The main-indicator buttons live in a header row of the sub-indicator list. A click on
		// that header arrives with id -1 from ListView's header wrapper, and guidListViewClicked
		// ignores it.
		layoutMainGuide = LayoutInflater.from(getContext()).inflate(R.layout.land_mainguide, null);
		listview_guid = (ListView) rootView.findViewById(R.id.listView_guide);
		listview_guid.setDividerHeight(0);
		listview_guid.setVerticalScrollBarEnabled(false);
		listview_guid.addHeaderView(layoutMainGuide);
		tradeMxAdapter = new TradeMxAdapter();
		ListView lv_trademx = (ListView) rootView.findViewById(R.id.lv_trademx);
		lv_trademx.setDividerHeight(0);
		lv_trademx.setAdapter(tradeMxAdapter);
		lv_trademx.setVerticalScrollBarEnabled(false);
		// The order of these labels must match SubIndicator's ordinal order. A row's id is its
		// position, and guidListViewClicked turns it into SubIndicator.values()[id].
		guidelist = new ArrayList<String>();
		guidelist.add("成交量");
		guidelist.add("MACD");
		guidelist.add("KDJ");
		guidelist.add("RSI");
		guidelist.add("BIAS");
		guidelist.add("DMI");
		guidelist.add("WR");
		guidelist.add("BOLL");
		guidelist.add("SAR");
		guideAdapter = new GuideAdapter();
		listview_guid.setAdapter(guideAdapter);
		listview_guid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				guidListViewClicked((int)id);
			}
		});

        tvRight = (TextView) rootView.findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);

        // 如果是回收了，从新数据库得到自选信息
        if (savedInstanceState != null) {
            MyStockHolder.myStockVec = ReadRecordManager.getInstance().getAllReadRecord();
        }
		
		// Closing hands the chosen main indicator, sub-indicator and adjustment back as ordinals,
		// and uses the current period's ordinal as the result code, so the caller can restore the
		// same view state.
		rootView.findViewById(R.id.closelayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//主指标，附图指标，复权
				Intent intent = new Intent();
				intent.putExtra("INTENT_KEY_MAIN_GUID", mainGuide.ordinal());
				intent.putExtra("GUIDE", guideStyle.ordinal());
				intent.putExtra("INTENT_KEY_RIGHT_TYPE", h_kView.getRightStyle().ordinal());
				getActivity().setResult(curDiagramStyle.ordinal(), intent);
				getActivity().finish();
			}
		});

        // todayStr and yestodayStr come from the device clock. Subtracting one day of the year
        // also rolls back correctly across month and year ends.
        Calendar cal = Calendar.getInstance();
        todayStr = formatDay.format(cal.getTime());
        cal.add(Calendar.DAY_OF_YEAR, -1);
        yestodayStr = formatDay.format(cal.getTime());

        // Subclasses that turn off the adjustment view also lose the divider next to it.
        if(!showRightView()){
            tvRight.setVisibility(View.GONE);
            rootView.findViewById(R.id.view1).setVisibility(View.GONE);
        }

        setTitle(m_strStockName + "(" + m_strStockCode + ")");

        titleCenter.setTextColor(0xFF333333);
        titleCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        // DecimalNum must be set before any price is formatted; subclasses change it through
        // getStockDecimalNum.
        DecimalNum = getStockDecimalNum();

        mListData = new ArrayList<ListItem>();
        mListDataOpinion = new ArrayList<StockOpinionListBean.StockOpinionItem>();

		// FindViews must come first. It sets mHLayout, hWholeChartLayout and layoutMask, which
		// findHorizontalViews and setHViewData then use.
		FindViews();
		InitData();
        findHorizontalViews();

        setHViewData();
        isAutoRefreshRequest = false;

        // 设置K线复权状态
        h_kView.setRightStyle(rightStyle);
        // The label follows rightStyle. rightStyle came from the launch bundle (rsPrior when
        // absent) and was just pushed into the chart, and getRightType later reads it back from
        // h_kView.
        setRightText();
        
        // Both popups get a transparent background and are made outside-touchable and focusable,
        // so a tap outside them or the back key dismisses them.
        mKlinePopView = LayoutInflater.from(getContext()).inflate(R.layout.pop_minuteline, null);
        mKlinePopView.findViewById(R.id.tv_m_5).setOnClickListener(this);
        mKlinePopView.findViewById(R.id.tv_m_15).setOnClickListener(this);
        mKlinePopView.findViewById(R.id.tv_m_30).setOnClickListener(this);
        mKlinePopView.findViewById(R.id.tv_m_60).setOnClickListener(this);
        minuteKLinePopWin = new PopupWindow(mKlinePopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        minuteKLinePopWin.setBackgroundDrawable(new ColorDrawable(0));
        minuteKLinePopWin.setOutsideTouchable(true);
        minuteKLinePopWin.setFocusable(true);

        rightPopView = LayoutInflater.from(getContext()).inflate(R.layout.pop_right, null);
        rightPopView.findViewById(R.id.tv_preright).setOnClickListener(RightClickListener);
        rightPopView.findViewById(R.id.tv_backright).setOnClickListener(RightClickListener);
        rightPopView.findViewById(R.id.tv_unright).setOnClickListener(RightClickListener);

        rightPopWin = new PopupWindow(rightPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        rightPopWin.setBackgroundDrawable(new ColorDrawable(0));
        rightPopWin.setOutsideTouchable(true);
        rightPopWin.setFocusable(true);

        tvMA = (TextView) layoutMainGuide.findViewById(R.id.tv_ma);
        tvMA.setOnClickListener(this);
        tvXYZB = (TextView) layoutMainGuide.findViewById(R.id.tv_xyzb);
        tvXYZB.setOnClickListener(this);
        tvCJDX = (TextView) layoutMainGuide.findViewById(R.id.tv_cjdx);
        tvCJDX.setOnClickListener(this);
        tvQSYP = (TextView) layoutMainGuide.findViewById(R.id.tv_qsyp);
        tvQSYP.setOnClickListener(this);
        tvJYCZ = (TextView) layoutMainGuide.findViewById(R.id.tv_jycz);
        tvJYCZ.setOnClickListener(this);
        tvGDTY = (TextView) layoutMainGuide.findViewById(R.id.tv_gdty);
        tvGDTY.setOnClickListener(this);
        // QSYP, JYCZ and GDTY are hidden for stock types that do not start with "s". For such
        // types, changeKLine replays them on day candles.
        if( !m_strStockType.startsWith("s")){
            tvQSYP.setVisibility(View.GONE);
            tvJYCZ.setVisibility(View.GONE);
            tvGDTY.setVisibility(View.GONE);
        }
        // The diagramStyle argument decides the starting period and defaults to ordinal 0. The
        // minute title is built first, and then the tab row is set to match the period.
        curDiagramStyle = PeriodType.values()[getArguments().getInt("diagramStyle", 0)];
        h_kView.setDiagramStyle(curDiagramStyle);
        setTitleView(PeriodType.MLine);
        setChartTabSelectedByDiagramStyle(curDiagramStyle);

        // A CJDX choice that getParamsFromIntent moved to mainGuideFromServer takes priority over
        // mainGuide, so reopening the screen selects it again.
        if (this.mainGuideFromServer != ChartEnums.MainIndicator.None) {
            changeMainDiagramGuide(this.mainGuideFromServer);
        } else {
            changeMainDiagramGuide(mainGuide);
        }

		changeDiagramGuide(guideStyle);
		spi = new SnapshotUpdate();

		// These calls only build the callback objects into base-class fields; this method does not
		// register them.
		initQuotaInfoCallback();
		initSpecialKlineMinCallback();
		
		return rootView;
	}

    /**
     * Logs one point per main indicator. MainIndicator values not listed here log nothing.
     */
    @Override
    protected void addMainGuidePoint(ChartEnums.MainIndicator mainGuide) {
        if (mainGuide == ChartEnums.MainIndicator.MA) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hma", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.XYZB) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hxayh", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.CJDX) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hcjdx", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.QSYP) {
			PointLogManager.getInstance().addPointLog("click_lxgg_qstabtra", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.JYCZ) {
			PointLogManager.getInstance().addPointLog("click_lxgg_cptabtra", "0");
        } else if (mainGuide == ChartEnums.MainIndicator.GDTY) {
        	PointLogManager.getInstance().addPointLog("click_ggxqy_gdyp2", "0");
    	}
    }

    /**
     * Logs one point per sub-indicator, using the same pattern as addMainGuidePoint.
     */
    @Override
    protected void addGuidePoint(ChartEnums.SubIndicator guide) {
        if (guide == ChartEnums.SubIndicator.VOLUMN) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hcjl", "0");
        } else if (guide == ChartEnums.SubIndicator.MACD) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hmacd", "0");
        } else if (guide == ChartEnums.SubIndicator.KDJ) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hkdj", "0");
        } else if (guide == ChartEnums.SubIndicator.RSI) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hrsi", "0");
        } else if (guide == ChartEnums.SubIndicator.BIAS) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hbias", "0");
        } else if (guide == ChartEnums.SubIndicator.DMI) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hdmi", "0");
        } else if (guide == ChartEnums.SubIndicator.WR) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hwr", "0");
        } else if (guide == ChartEnums.SubIndicator.BOLL) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hboll", "0");
        } else if (guide == ChartEnums.SubIndicator.SAR) {
			PointLogManager.getInstance().addPointLog("click_zxgdy_hsar", "0");
        }
    }

    /**
     * The id comes from the list, where the header row is -1 and is skipped. The old row is greyed
     * and the new one coloured blue directly, and then the adapter redraws every row from
     * guideStyle. setAllLoaded(false) lets the end-of-data listener page again, and
     * setTitleData(-1, null) hides the cross-line title and brings back the tab row.
     */
    private void guidListViewClicked(int pos) {
		if (pos >= 0) {
			h_kView.setAllLoaded(false);
			
			int headerViewsCount = listview_guid.getHeaderViewsCount();
			LinearLayout layout1 = (LinearLayout) listview_guid.getChildAt(h_kView.getGuideStyle().ordinal() + headerViewsCount);
			if(layout1!=null){
				TextView tv1 = (TextView) layout1.getChildAt(headerViewsCount);
				if(tv1!=null){
					tv1.setTextColor(getResources().getColor(R.color.font_727272));
				}
			}
			
			h_kView.resetTouchState();
			if (h_kView.getGuideStyle() != SubIndicator.values()[pos]) {
				h_kView.setGuideStyle(SubIndicator.values()[pos]);
			}
			
			LinearLayout layout2 = (LinearLayout) listview_guid.getChildAt(h_kView.getGuideStyle().ordinal() + headerViewsCount);
			if(layout2!=null){
				TextView tv2 = (TextView) layout2.getChildAt(headerViewsCount);
				if(tv2!=null){
					tv2.setTextColor(getResources().getColor(R.color.font_4c87c6));
				}
			}
			
			setTitleData(-1, null);
			guideStyle = SubIndicator.values()[pos];
			addGuidePoint(guideStyle);
			guideAdapter.notifyDataSetChanged();
		}
	}

    /**
     * After the base load, getData requests a snapshot and redraws the chart area for the current
     * period.
     */
    @Override
    protected void onLoad() {
        super.onLoad();
        getData();
    }

    private void resetMLineTabText() {
    }

    private void setMLineTab(String label) {
    }

	/**
	 * Fills a missing name, type or market from the local stock database by code, and finishes the
	 * activity when no record is found. A CJDX main indicator from the launch state is moved to
	 * mainGuideFromServer and mainGuide becomes None, because CJDX is fetched with the
	 * "&option=cjdx" K-line request.
	 */
	@Override
	protected void getParamsFromIntent(Bundle bundle) {
	    super.getParamsFromIntent(bundle);
			
		if (bundle != null) {
			if(StringUtils.isEmpty(m_strStockName) || StringUtils.isEmpty(m_strStockType) || StringUtils.isEmpty(m_strStockMarket)){
				StockInfo2 stockInfo = mIMinChartPresenter.getStockFromDb(m_strStockCode, m_strStockName, m_strStockMarket, m_strStockType);
				if(stockInfo == null){
					Logger2.error(TAG, "无此记录");
					getActivity().finish();
					return;
				}
				m_strStockName = stockInfo.getStockName();
				m_strStockName = IMinChartPresenter.toDBC(m_strStockName);
				
				m_strStockType = stockInfo.getType();
				m_strStockMarket = stockInfo.getMarketID();
			}
			// When the bundle lacks a key, the defaults are forward adjustment (rsPrior), the
			// minute line, and sub-indicator ordinal 0.
			rightStyle = ChartEnums.RestorationType.values()[bundle.getInt("INTENT_KEY_RIGHT_TYPE", ChartEnums.RestorationType.rsPrior.ordinal())];

            curDiagramStyle = ChartEnums.PeriodType.values()[bundle.getInt("diagramStyle", ChartEnums.PeriodType.MLine.ordinal())];
            if (this.mainGuide == ChartEnums.MainIndicator.CJDX) {
            	this.mainGuide = ChartEnums.MainIndicator.None;
            	this.mainGuideFromServer = ChartEnums.MainIndicator.CJDX;
            }
            this.guideStyle = ChartEnums.SubIndicator.values()[bundle.getInt("GUIDE", 0)];
		}

		// Any market other than "cn.sh", including null, counts as SZ.
		if ("cn.sh".equals(m_strStockMarket))
			this.marketType = HqInterface.MarketType.SH;
		else
			this.marketType = HqInterface.MarketType.SZ;
	}

    /**
     * Tab indexes 0 to 4 follow getChartTabsStr. The minute-based candle periods have no tab of
     * their own and go to setMLineTab instead.
     */
    protected void setChartTabSelectedByDiagramStyle(PeriodType diagramStyle) {
        switch (diagramStyle) {
            case MLine:
                mKLineIndicator.setCurrentItem(0);
                break;
            case FiveMLine:
                mKLineIndicator.setCurrentItem(1);
                break;
            case KLine_Day:
                mKLineIndicator.setCurrentItem(2);
                break;
            case KLine_Week:
                mKLineIndicator.setCurrentItem(3);
                break;
            case KLine_Month:
                mKLineIndicator.setCurrentItem(4);
                break;
            case KLine_Five_Minute:
                setMLineTab("5分钟");
                break;
            case KLine_Fifteen_Minute:
                setMLineTab("15分钟");
                break;
            case KLine_Half_Hour:
                setMLineTab("30分钟");
                break;
            case KLine_Hour:
                setMLineTab("60分钟");
                break;
        }
    }

    /**
     * Drops the cached quote and chart data and calls release on the minute chart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
        if(minChartView!=null){
        	minChartView.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Resuming turns refresh back on and restarts the timer loop, which sends a request at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsNeedRefresh = true;
        startRun();
    }

    /**
     * Pausing closes this stock's landscape push and removes the queued refresh, so no timed
     * request runs while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        closeStockData();
        stopRun();
    }

    /**
     * Returns true only when the base class accepts the indicator. XYZB without a login opens a
     * web page instead and changes nothing. CJDX resets the cursor and reloads candles with the
     * cjdx option. Server indicators are requested only on day candles, and on other periods JYCZ
     * and QSYP show a notice. A local indicator hides the notice and the mask, and if a server
     * indicator was active, it clears it and reloads plain candles.
     */
    @Override
    protected boolean changeMainDiagramGuide(ChartEnums.MainIndicator guide) {
    	boolean result = false;
    	if (!UserManager.getInstance().isLogin() && guide == ChartEnums.MainIndicator.XYZB) {
    		WebViewActivity.gotoWebViewActivity(getContext(), 
    				"", "http://portal.example/marketing/zhuanti/common/xiaoyi.jspa");
    	} else {
    		this.mainGuide = guide;
        	if (super.changeMainDiagramGuide(guide)) {
        		if (guide == ChartEnums.MainIndicator.CJDX) {
        			minIndex = 0;
                    kLineMaxId = "";
                    clearKLineData();
                    requestKData("&option=cjdx", true);
        		} else if (isServerGuide(guide)) {
        			if (curDiagramStyle != PeriodType.KLine_Day) {
        				if (guide == ChartEnums.MainIndicator.JYCZ) {
        					showUnSupportGuideDescibe("该周期无Z点操盘数据");
        				} else if (guide == ChartEnums.MainIndicator.QSYP) {
        					showUnSupportGuideDescibe("该周期无趋势雷达数据");
        				}
        			} else {
        				hideUnSupportGuideDescibe();
        				requestServerGuide();
        			}
        		} else {
                    if(layoutGuideDescribe!= null){
                        layoutGuideDescribe.setVisibility(View.GONE);
                    }
                    if(layoutMask != null){
                        layoutMask.setVisibility(View.GONE);
                    }
        			if (this.mainGuideFromServer != ChartEnums.MainIndicator.None) {
        				this.mainGuideFromServer = ChartEnums.MainIndicator.None;
        				minIndex = 0;
        				kLineMaxId = "";
        				clearKLineData();
        				requestKData("", true);
        			}
        		}
        		h_kView.setKLineStyle(guide);

        		// The chosen button turns blue (0xFF188CFF) and the others grey (0xFF666666).
        		// mainGuideView follows every choice except XYZB and the final branch. That final
        		// branch covers CJDX and recolours only three buttons.
        		if (guide == ChartEnums.MainIndicator.MA) {
        			tvMA.setTextColor(0xFF188CFF);
        			mainGuideView = tvMA;
        			tvXYZB.setTextColor(0xFF666666);
        			tvCJDX.setTextColor(0xFF666666);
        			tvQSYP.setTextColor(0xFF666666);
        			tvJYCZ.setTextColor(0xFF666666);
        			tvGDTY.setTextColor(0xFF666666);
        		} else if (guide == ChartEnums.MainIndicator.XYZB) {
        			tvMA.setTextColor(0xFF666666);
        			tvXYZB.setTextColor(0xFF188CFF);
        			tvCJDX.setTextColor(0xFF666666);
        			tvQSYP.setTextColor(0xFF666666);
        			tvGDTY.setTextColor(0xFF666666);
        			tvJYCZ.setTextColor(0xFF666666);
        		} else if (guide == ChartEnums.MainIndicator.QSYP) {
        			tvMA.setTextColor(0xFF666666);
        			tvXYZB.setTextColor(0xFF666666);
        			tvCJDX.setTextColor(0xFF666666);
        			tvGDTY.setTextColor(0xFF666666);
        			tvQSYP.setTextColor(0xFF188CFF);
        			mainGuideView = tvQSYP;
        			tvJYCZ.setTextColor(0xFF666666);
        		} else if (guide == ChartEnums.MainIndicator.JYCZ) {
        			tvMA.setTextColor(0xFF666666);
        			tvXYZB.setTextColor(0xFF666666);
        			tvCJDX.setTextColor(0xFF666666);
        			tvQSYP.setTextColor(0xFF666666);
        			tvGDTY.setTextColor(0xFF666666);
        			tvJYCZ.setTextColor(0xFF188CFF);
        			mainGuideView = tvJYCZ;
        		} else if (guide == ChartEnums.MainIndicator.GDTY) {
        			tvMA.setTextColor(0xFF666666);
        			tvXYZB.setTextColor(0xFF666666);
        			tvCJDX.setTextColor(0xFF666666);
        			tvQSYP.setTextColor(0xFF666666);
        			tvJYCZ.setTextColor(0xFF666666);
        			tvGDTY.setTextColor(0xFF188CFF);
        			mainGuideView = tvGDTY;
        		} else {
        			tvMA.setTextColor(0xFF666666);
        			tvXYZB.setTextColor(0xFF666666);
        			tvCJDX.setTextColor(0xFF188CFF);
        		}
        		
        		result = true;
        	}
    	}

    	return result;
    }

    /**
     * Hides the unsupported-indicator notice before switching the sub-chart.
     */
    @Override
	protected void changeDiagramGuide(SubIndicator guide) {
        if(layoutGuideDescribe!= null){
            layoutGuideDescribe.setVisibility(View.GONE);
        }
		h_kView.setGuideStyle(guide);
	}

	/**
	 * 查找View 注册按钮
	 */
	private void FindViews() {
		// The two mask buttons are routed to onClick, with this fragment as their listener.
		mHLayout = (LinearLayout) rootView.findViewById(R.id.HorizontalWholeLayout);
		hWholeChartLayout = (LinearLayout) rootView.findViewById(R.id.HChartWholeLayout);
        layoutGuideDescribe = (LinearLayout) rootView.findViewById(R.id.layout_guide_describe);
        layoutMask = (LinearLayout) rootView.findViewById(R.id.layout_mask);
        layoutMask.findViewById(R.id.layout_mask_z).setOnClickListener(this);
        layoutMask.findViewById(R.id.layout_mask_gdty).setOnClickListener(this);
	}

	/**
	 * Binds the header text views and the landscape minute chart, which reports cross-line events
	 * back through onDataChanged. The end-index listener fetches the next page when the user
	 * reaches the end of the loaded candles, unless the chart says everything is loaded. It reuses
	 * the cjdx option when that indicator is active.
	 */
	protected void findHorizontalViews() {
		stockNameTv = (TextView) mHLayout.findViewById(R.id.stock_name);
		tvStockCode = (TextView) mHLayout.findViewById(R.id.tv_stockcode);
		stockPriceTv = (TextView) mHLayout.findViewById(R.id.stock_price);
		stockVolTv = (TextView) mHLayout.findViewById(R.id.stock_vol);
		stockTimeTv = (TextView) mHLayout.findViewById(R.id.stock_time);
		minChartView = (TgMinChart) rootView.findViewById(R.id.landStockMinCharView);
		minChartView.setViewLand(true);

		minChartView.setListener((DataListener) this);
		hTableTvs = new TextView[6];

		
		h_kView.setEndIndexListener(new EndIndexListener() {
			@Override
			public void OnEndIndex() {
				if (!h_kView.isAllLoaded()) {
					if (mainGuideFromServer == ChartEnums.MainIndicator.CJDX) {
                        requestKData("&option=cjdx", true);
                    } else {
						requestKData("", true);
					}
				}
			}
		});
	}

	/**
	 * Shows the cross-line title in place of the tab row for a selected candle, and restores the
	 * tab row when pos is -1 or object is null; FundLine never shows the title. Fields are read
	 * from DataPoint2 as follows: close from getMinValue, open from getValue, high from
	 * getAverage, low from getLowerBand, and change rate from getRangeStart. Each colour comes
	 * from that value minus getMaxValue. Minute-based periods add the candle time after the date,
	 * and the method always returns false.
	 */
	@Override
	protected boolean setTitleData(int pos, Object object) {
        if (pos != -1 && object != null && h_kView.getDiagramStyle() != PeriodType.FundLine) {
            layoutTitle.setVisibility(View.VISIBLE);
            mKLineIndicator.setVisibility(View.GONE);

            DataPoint2 dp = (DataPoint2) object;
            if (curDiagramStyle != PeriodType.FundLine) {
                if (curDiagramStyle == PeriodType.KLine_Five_Minute
                        || curDiagramStyle == PeriodType.KLine_Fifteen_Minute
                        || curDiagramStyle == PeriodType.KLine_Half_Hour
                        || curDiagramStyle == PeriodType.KLine_Hour) {
                    tv_k_date.setText(String.format("%s %s", ToastUtils.convertDateExceptYear(dp.getIndex()),
                            ToastUtils.convertTime(dp.getGroup())));
                } else {
                    tv_k_date.setText(ToastUtils.convertDateExceptYear(dp.getIndex()));
                }
                int colorUpDown = MyStockHolder.getUpDownColor(dp.getMinValue() - dp.getMaxValue());
                tv_k_close.setText(ToastUtils.FormatFloat(dp.getMinValue(), DecimalNum));

                tv_k_diffrate.setText(ToastUtils.FormatFloat((dp.getRangeStart()), 2) + "%");
                tv_k_close.setTextColor(colorUpDown);
                tv_k_diffrate.setTextColor(colorUpDown);

                int colorOpen = MyStockHolder.getUpDownColor(dp.getValue() - dp.getMaxValue());
                tv_k_open.setTextColor(colorOpen);
                tv_k_open.setText(ToastUtils.FormatFloat(dp.getValue(), DecimalNum));

                int colorHigh = MyStockHolder.getUpDownColor(dp.getAverage()
                        - dp.getMaxValue());
                tv_k_high.setText(ToastUtils.FormatFloat(dp.getAverage(), DecimalNum));
                tv_k_high.setTextColor(colorHigh);

                int colorLow = MyStockHolder.getUpDownColor(dp.getLowerBand() - dp.getMaxValue());
                tv_k_low.setText(ToastUtils.FormatFloat(dp.getLowerBand(), DecimalNum));
                tv_k_low.setTextColor(colorLow);
            }
        } else {
            mKLineIndicator.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.GONE);
        }
		return false;
	}

    /**
     * Labels the adjustment button from rightStyle: 不复权, 前复权 or 后复权 for rsNone, rsPrior and
     * rsBack.
     */
    private void setRightText() {
        switch (rightStyle) {
            case rsNone:
                tvRight.setText("不复权");
                break;
            case rsPrior:
                tvRight.setText("前复权");
                break;
            case rsBack:
                tvRight.setText("后复权");
                break;
        }
    }

    /**
     * Indexes 0 to 4 only add a log point after the base call. Index 5 opens the minute-period
     * popup at the top right. Its y offset is the indicator's top on screen plus its height plus
     * one divider, so a top of 100 px, a height of 40 px and a 1 px divider give 141.
     */
    @Override
    protected void chartTabClicked(int index) {
        super.chartTabClicked(index);
        switch (index) {
            case 0:// 分时分析
				PointLogManager.getInstance().addPointLog("click_zxgkx_fs", "0");
                break;
            case 1:// 五日分析
				PointLogManager.getInstance().addPointLog("click_zxgkx_wr", "0");
                break;
            case 2:// 日K分析
				PointLogManager.getInstance().addPointLog("click_zxgkx_rk", "0");
                break;
            case 3:// 周K分析
				PointLogManager.getInstance().addPointLog("click_zxgkx_zk", "0");
                break;
            case 4:// 月K分析
				PointLogManager.getInstance().addPointLog("click_zxgkx_yk", "0");
                break;
            case 5: {
                int[] location = new int[2];
                mKLineIndicator.getLocationOnScreen(location);
                int marginLeft = (int) (location[1] + mKLineIndicator.getHeight() + getResources().getDimension(R.dimen.divider_1));
                minuteKLinePopWin.showAtLocation(mKLineIndicator, Gravity.TOP | Gravity.RIGHT, 0, marginLeft);
            }
            break;
        }
    }

    /**
     * Syncs the K view's period after the base switch. For any real period it also rebuilds the
     * chart area and the title row, while None only reaches the K view.
     */
    @Override
    protected void changeDiagramStyle(PeriodType diagramStyle) {
        super.changeDiagramStyle(diagramStyle);

        h_kView.setDiagramStyle(diagramStyle);
        if (diagramStyle != PeriodType.None) {
            setHViewData();
            setTitleView(curDiagramStyle);
        }
    }

    /**
     * The numbers 1001, 1002 and 1003 are the type values that initTitleControls checks to know
     * which title layout it was given.
     */
    protected void setTitleView(PeriodType diagramStyle) {
        switch (diagramStyle) {
            case MLine:
            case FiveMLine:
                addTitleView(R.layout.title_chart_h_minutes, 1001, layoutTitle);
                break;
            case KLine_Day:
            case KLine_Week:
            case KLine_Month:
            case KLine_Five_Minute:
            case KLine_Fifteen_Minute:
            case KLine_Half_Hour:
            case KLine_Hour:
            case KLine_Year:
                addTitleView(R.layout.title_chart_h_kline, 1002, layoutTitle);
                break;
            case FundLine:
                addTitleView(R.layout.title_chart_h_fund, 1003, layoutTitle);
                break;
        }
    }
    /**
     * Binds the text views of the inflated title. Type 1003 binds nothing, so the tv_m_* and
     * tv_k_* fields keep the views they were last bound to.
     */
    @Override
    protected void initTitleControls(View layout, int type) {
        if (type == 1001) {
            tv_m_date = (TextView) layout.findViewById(R.id.tv_m_date);
            tv_m_price = (TextView) layout.findViewById(R.id.tv_m_price);
            tv_m_vol = (TextView) layout.findViewById(R.id.tv_m_vol);
            tv_m_diff = (TextView) layout.findViewById(R.id.tv_m_diff);
            tv_m_avg = (TextView) layout.findViewById(R.id.tv_m_avg);
        } else if (type == 1002) {
            tv_k_date = (TextView) layout.findViewById(R.id.tv_k_date);
            tv_k_high = (TextView) layout.findViewById(R.id.tv_k_high);
            tv_k_low = (TextView) layout.findViewById(R.id.tv_k_low);
            tv_k_open = (TextView) layout.findViewById(R.id.tv_k_open);
            tv_k_close = (TextView)layout.findViewById(R.id.tv_k_close);
            tv_k_diffrate = (TextView)layout.findViewById(R.id.tv_k_diffrate);
        }

    }

    /**
     * Calls the base handler first and then handles the buttons this fragment owns. The order-book
     * tab shows stockPriceView and hides the trade list, and the trade tab does the reverse and
     * starts the trade push. Main-indicator buttons log a point before they switch, and the minute
     * popup buttons set the matching period before the chart is switched.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_right:
                // The popup is anchored at the top right, just below the tapped button: the
                // button's top on screen, plus its height, plus one divider.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int marginLeft = (int) (location[1] + v.getHeight() + getResources().getDimension(R.dimen.divider_1));
                rightPopWin.showAtLocation(v, Gravity.TOP |Gravity.RIGHT, 0, marginLeft);
                break;
            case R.id.VStocksFiveTv:// 五档
            	stockPriceView.setVisibility(View.VISIBLE);
           		rootView.findViewById(R.id.mx_layout).setVisibility(View.GONE);
           		stockPriceView.setShowFive(true);
           		Resources resources = getResources();
           		PointLogManager.getInstance().addPointLog("click_zxgkx_wd", "0");
                tabTradeMxTv.setTextColor(resources.getColor(R.color.color_333333));
                tabFivePriceTv.setTextColor(resources.getColor(R.color.color_888888));
                break;
            case R.id.VStocksTradeMxTv:// 交易明细
           		PointLogManager.getInstance().addPointLog("click_zxgkx_mx", "0");
           		stockPriceView.setShowFive(false);
           		stockPriceView.setVisibility(View.GONE);
           		rootView.findViewById(R.id.mx_layout).setVisibility(View.VISIBLE);
           		Resources resources2 = getResources();
                tabTradeMxTv.setTextColor(resources2.getColor(R.color.color_888888));
                tabFivePriceTv.setTextColor(resources2.getColor(R.color.color_333333));
				// Opening the trade list registers the push callback on the first tap; later taps
				// keep the one already registered.
				requestStockTradeMx();
                break;
			case R.id.tv_xyzb:
				addMainGuidePoint(MainIndicator.XYZB);
				changeMainDiagramGuide(MainIndicator.XYZB);
				break;
			case R.id.tv_cjdx:
				addMainGuidePoint(MainIndicator.CJDX);
				changeMainDiagramGuide(MainIndicator.CJDX);
				break;
            case R.id.tv_jycz:
                mainGuideView = v;
                addMainGuidePoint(MainIndicator.JYCZ);
                changeMainDiagramGuide(MainIndicator.JYCZ);
                break;
            case R.id.tv_qsyp:
                mainGuideView = v;
                addMainGuidePoint(MainIndicator.QSYP);
                changeMainDiagramGuide(MainIndicator.QSYP);
                break;
            case R.id.tv_gdty:
            	mainGuideView = v;
                addMainGuidePoint(MainIndicator.GDTY);
                changeMainDiagramGuide(MainIndicator.GDTY);
                break;
            case R.id.tv_ma:
                addMainGuidePoint(MainIndicator.MA);
                mainGuideView = v;
                changeMainDiagramGuide(MainIndicator.MA);
                break;
            case R.id.tv_m_5:
            case R.id.tv_m_15:
            case R.id.tv_m_30:
            case R.id.tv_m_60:
                minuteKLinePopWin.dismiss();
                if(v.getId() == R.id.tv_m_5){
                    this.curDiagramStyle = PeriodType.KLine_Five_Minute;
                }else if(v.getId() == R.id.tv_m_15){
                    this.curDiagramStyle =  PeriodType.KLine_Fifteen_Minute;
                }else if(v.getId() == R.id.tv_m_30){
                    this.curDiagramStyle = PeriodType.KLine_Half_Hour;
                }else if(v.getId() == R.id.tv_m_60){
                    this.curDiagramStyle = PeriodType.KLine_Hour;
                }
                // Clearing minIndex and kLineMaxId makes the new period page from an empty cursor
                // instead of continuing the old period's paging.
                minIndex = 0;
                kLineMaxId = "";
                changeDiagramStyle(this.curDiagramStyle);    
                setMLineTab(((TextView)v).getText().toString());
                break;
        }

    }
    
    /**
     * Registers, at most once, a push callback that merges incoming trades into tradeDetailList
     * and keeps only the newest 30. Prices are divided by 10000 and volumes by 100, and flag 1 is
     * a buy while any other flag is a sell. For example, 28 stored trades plus 5 new ones make 33,
     * so the three oldest are removed from index 0. call always returns false.
     */
    private void requestStockTradeMx(){
    	double dPrevClose = 0;
    	if (dtlBuilder != null) {
            dPrevClose = dtlBuilder.getPreClosePx();
        } else if (snapshot != null) {
            dPrevClose = snapshot.getPreClosePx();
        }
    	if (tradeRecordCallback != null) {
    		return;
    	}
    	tradeRecordCallback = new OrderBookFilter() {
			@Override
			public boolean call(TradeRecordQuote tradeRecordQuote) {
				TradeDetailList.Builder builder = TradeDetailList.newBuilder();
				if (QuotationsLandBaseFragment.this.tradeDetailList!=null) {
					builder.addAllTradeDetail(QuotationsLandBaseFragment.this.tradeDetailList.getTradeDetailList());
				}
				
				for (TradeRecord tradeRecord : tradeRecordQuote.getTradeRecors()) {
					TradeDetail.Builder dBuilder = TradeDetail.newBuilder();
					dBuilder.setTradeTime(String.valueOf(tradeRecord.getnTime()));
                    // For example, an nPrice of 123400 becomes 12.34, and an llVolume of 2500
                    // becomes 25.
                    dBuilder.setTradePx((float)tradeRecord.getnPrice()/10000);
                    dBuilder.setTradeNum((int)(tradeRecord.getLlVolume()/100));
                    if (tradeRecord.getnFlag() == 1) {
                        dBuilder.setTradeType(HqInterface.TradeType.Buy);
                    } else {
                        dBuilder.setTradeType(HqInterface.TradeType.Sell);
                    }
                    builder.addTradeDetail(dBuilder);
				}
				int tradeCount = builder.getTradeDetailCount();
				int rmCount = tradeCount - 30;
				if(rmCount > 0){
					for(int i=0;i<rmCount;i++){
						builder.removeTradeDetail(0);
					}
				}
				
				double dPrevClose = 0;
		    	if (dtlBuilder != null) {
		            dPrevClose = dtlBuilder.getPreClosePx();
		        } else if (snapshot != null) {
		            dPrevClose = snapshot.getPreClosePx();
		        }
				
		    	// The rebuilt list replaces the field before fillTradeDetail, which stores it
		    	// again and refreshes the adapter.
		    	QuotationsLandBaseFragment.this.tradeDetailList = builder.build();
				fillTradeDetail(tradeDetailList);
				return false;
			}
    	};
    	levelTwoMessageLisener.addTradeRecordCallback(tradeRecordCallback);
    }

	/**
	 * Switching to a minute chart resets timeLineMaxId to 0 so the next minute request is a full
	 * load. It then clears the chart and its container, selects the five-day or single-day chart
	 * type, and sets the K view to period None. On the single-day line it also fetches the order
	 * book over HTTP.
	 */
	@Override
	protected void changeMinutes() {
		this.timeLineMaxId = 0;
        minChartView.clearData();
		
		minChartView.setChangeType();
        hWholeChartLayout.removeAllViews();
        if (curDiagramStyle == ChartEnums.PeriodType.FiveMLine) {
        	this.curDiagramStyle = ChartEnums.PeriodType.FiveMLine;
            minData = null;
            minChartView.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
        }else {
            minChartView.setMinChartType(TgMinChart.MinChartType.mtDay);
        }
        h_kView.setDiagramStyle(ChartEnums.PeriodType.None);
        resetMLineTabText();
        super.changeMinutes();
        if(curDiagramStyle == PeriodType.MLine){
			requestFiveOrder_Http();
		}
	}
	
	/**
	 * After the base switch, the main indicator is applied again by clicking its button once more.
	 * For stock types starting with "s" on day candles this always happens. Elsewhere it happens
	 * only when no server indicator is active, and the server indicator is then cleared. The K
	 * view is then emptied, the cursor reset, and the first page requested.
	 */
	@Override
	protected void changeKLine() {
        super.changeKLine();
        if (curDiagramStyle == ChartEnums.PeriodType.KLine_Day && m_strStockType.startsWith("s")) {
            if (mainGuideView != null) {
            	mainGuideView.performClick();
            }
        } else {
            if (this.mainGuideFromServer == ChartEnums.MainIndicator.None && mainGuideView != null) {
            	mainGuideView.performClick();
            }
            this.mainGuideFromServer = ChartEnums.MainIndicator.None;
        }
        h_kView.setAllLoaded(false);
        clearKLineData();
        kData = null;
        kLineMaxId = "";
        kLineGuidMaxId = "";
        h_kView.setDiagramStyle(curDiagramStyle);
        setHViewData();
        resetMLineTabText();
        if (mainGuideFromServer == ChartEnums.MainIndicator.CJDX) {
            requestKData("&option=cjdx", true);
        } else {
            requestKData("", true);
        }
    }

    private void clearKLineData(){
        h_kView.refresh();
    }

    private void InitData() {
        InitTitle();
    }

    /**
     * The watch-list key is the market without its "cn." prefix followed by the code, so "cn.sz"
     * and "000001" give "sz000001".
     */
    private void InitTitle() {
        isMyStockFlag = isMyStock(m_strStockMarket.replace("cn.", "") + m_strStockCode);
    }

	/**
	 * Builds the presenter query from the subclass's price type, the column list and the code. The
	 * reply comes back through onStockPrice.
	 */
	private void requestStockPrice() {
		String para = String.format("q=cn|%s&n=stock_price&c=%s&i=%s", getStockPriceType(), priceColPara, m_strStockCode);
		
		mIMinChartPresenter.requestStockPrice(para);
	}

	/**
	 * One refresh cycle: the price text, the snapshot, the minute line when a minute chart is
	 * showing, and the opinion list only when the request is not timer-driven.
	 */
	private void requestData() {
		this.requestStockPrice();

		this.getSnapShot();

		if (curDiagramStyle == PeriodType.MLine || curDiagramStyle == PeriodType.FiveMLine) {
			getMinutes(false);
		}

		if(!isAutoRefreshRequest){
			this.requestOpinionList();
		}
	}
	
    // 设置横屏视图的数据
    protected void setHViewData() {
        hideTitle();// 隐藏标题栏
        // Minute charts show the order-book panel only when showTradeMX allows it. They hide the
        // indicator list, put the minute chart into the container and parse the last price text.
        // Minute-based candles hide the adjustment button and reset the sub-chart to the first
        // list entry. Day, week and month candles show the button and return early when the K view
        // is already attached, so it is not removed and added again.
        if (curDiagramStyle == PeriodType.MLine
                || curDiagramStyle == PeriodType.FiveMLine) {
        	
            if(showTradeMX()){rootView.findViewById(R.id.VStockFivePricetLayout).setVisibility(View.VISIBLE);}
			else{rootView.findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);}
			
            rootView.findViewById(R.id.VStockGuideLayout).setVisibility(View.GONE);
            
            if (minChartView != null) {
                hWholeChartLayout.removeAllViews();
                hWholeChartLayout.addView(minChartView);
            }

            handler.sendEmptyMessage(HANDLER_FILL_DATA);
        } else if (curDiagramStyle != PeriodType.FundLine) {

            if (curDiagramStyle == PeriodType.KLine_Five_Minute
                    || curDiagramStyle == PeriodType.KLine_Fifteen_Minute
                    || curDiagramStyle == PeriodType.KLine_Half_Hour
                    || curDiagramStyle == PeriodType.KLine_Hour) {
            	rootView.findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
                tvRight.setVisibility(View.GONE);

                rootView.findViewById(R.id.VStockGuideLayout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view1).setVisibility(View.GONE);
                guidListViewClicked(0);
            } else {
            	rootView.findViewById(R.id.VStockFivePricetLayout).setVisibility(View.GONE);
                tvRight.setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.VStockGuideLayout).setVisibility(View.VISIBLE);

                if (hWholeChartLayout.indexOfChild(h_kView) >= 0)
                    return;
            }
            
            hWholeChartLayout.removeAllViews();
        	if(h_kView!=null){
            	hWholeChartLayout.addView(h_kView);
            }
		}
	}

    /**
     * rsBack maps to "backward" and rsPrior to "forward", while rsNone keeps the base class's
     * value.
     */
    @Override
    protected String getRightType(){
        String rightStr = super.getRightType();
        if(h_kView.getRightStyle() == RestorationType.rsBack){
            rightStr = "backward";
        }else if(h_kView.getRightStyle() == RestorationType.rsPrior){
            rightStr = "forward";
        }
        return rightStr;
    }

    @Override
    protected void getSnapShot(){
        dataProvider.getSnapShot(getMarketType(), getStockType(), m_strStockCode, null);
    }

    /**
     * Keeps the snapshot for the trade list colours and the previous close, and refreshes the
     * order book over HTTP.
     */
    @Override
    public void onSnapShot(HqInterface.Snapshot snapshot) {
        super.onSnapShot(snapshot);
        this.snapshot = snapshot;
        // MARKET_CLOSED and MARKET_REST turn timed requests off, and every other status turns them
        // on.
        mIsNeedRefresh = snapshot.getMarketstatus() == MarketStatus.MARKET_CLOSED || snapshot.getMarketstatus() == MarketStatus.MARKET_REST ? false : true;
        this.requestFiveOrder_Http();
    }

    /**
     * Takes a yyyyMMdd date and an HHmmss time and joins them as MM-dd HH:mm:ss, so the time
     * "093005" becomes "09:30:05". The date branch reads up to index 8, so the date needs eight
     * characters. Shorter strings fall back to the device clock.
     */
    private void setTimeTitle(String date, String time) {
        if (date.length() >= 6 && time.length() >= 6) {
            StringBuffer sb = new StringBuffer();
            sb.append(date.substring(4, 6)).append("-").append(date.substring(6, 8)).append(" ");
            sb.append(time.substring(0, 2)).append(":").append(time.substring(2, 4));
            sb.append(":").append(time.substring(4, 6));

            setTitle2(sb.toString());
        }else {
            setTitle2(DateUtils.format(new Date(), "MM-dd HH:mm:ss"));
        }
        titleCenter2.setTextColor(0xFF999999);
    }

    protected void setTitle2(String str) {
        titleCenter2.setVisibility(View.VISIBLE);
        titleCenter2.setText(str);
    }

	/**
	 * Fetches a protobuf HqPackage for this stock and copies its buy and sell levels into spi. A
	 * null body is ignored, and a parse failure is only printed.
	 */
	private void requestFiveOrder_Http(){
		String url = String.format("http://%s/hq/quotations/%s/%s/%s", "quotes.example"
                , getMarketType(), getStockType(), m_strStockCode);

		StreamRequest request = new StreamRequest(0, url, new RequestHandlerListener<byte[]>(getContext()) {
			@Override
			public void onSuccess(String response, byte[] result) {
				if (result != null) {
					try {
						HqPackage hq = HqInterface.HqPackage.parseFrom(result);
						HqInterface.BuyingAndSelling buyingAndSelling = hq.getBuyingAndSelling();
						if (buyingAndSelling != null) {
							fillFiveOrder(buyingAndSelling);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		send(request);
	}

    /**
     * 添加分钟K线回调
     */
    public void initSpecialKlineMinCallback(){
        // Each push carries minute bars. Bars for another security are skipped by comparing the ID
        // text without its first character to the code, so "1600000" matches "600000". Bars
        // accumulate in klineMinMessage and in dtlBuilder, which is seeded once with spi's
        // previous close. The chart gets an incremental add when earlier bars exist, and otherwise
        // a full reload from dtlBuilder.
        specialKlineMinCallback = new TradeFilter(){

            @Override
            public boolean call(KlineMinQuote klineMinMessage) {
            	if (klineMinMessage.klineMins.size()!=0) {
            		String code = String.valueOf(klineMinMessage.klineMins.get(0).getnSecurityID());
            		if (StringUtils.isEmpty(code) || !code.substring(1).equals(m_strStockCode)) {
						return false;
					}
        		
            		KlineMinQuote tempKlineMinMessage = klineMinMessage;
        			// The first push becomes klineMinMessage itself, and later pushes copy their
        			// bars onto it.
        			if (null == QuotationsLandBaseFragment.this.klineMinMessage) {      				
                        QuotationsLandBaseFragment.this.klineMinMessage = tempKlineMinMessage;
    				}else {
                        QuotationsLandBaseFragment.this.klineMinMessage.addAll(new ArrayList<KlineMin>(tempKlineMinMessage.klineMins));
    				}
        			
        			if (null == dtlBuilder) {
        				dtlBuilder = DayTimeLine.newBuilder();
        				if (spi == null && (spi == null || 0 == spi.m_dPreClosePrice)) {
							return false;
						}
        				dtlBuilder.setPreClosePx((float)spi.m_dPreClosePrice);
					}
        			String currentTimeString = TimeUtil.getCurrDate();
        			dtlBuilder.setDate(currentTimeString);
					addNewSpecKlineMin(tempKlineMinMessage, dtlBuilder);
					
					
					// The chart is fed only while the single-day minute line is shown and a
					// positive previous close exists. Otherwise the bars are still stored in
					// dtlBuilder, and reloadMinKline draws them later.
					if (null != minChartView&&QuotationsLandBaseFragment.this.curDiagramStyle == PeriodType.MLine &&
							null != spi && spi.m_dPreClosePrice>0) {
						if (timeLineMaxId >0 && null != QuotationsLandBaseFragment.this.klineMinMessage) {
							DayTimeLine timeLines = getDayTimeLinesFromSpecialKlineMinMessage(tempKlineMinMessage, (float)spi.m_dPreClosePrice);
							minChartView.addTimeLines_Inc(timeLines);
							minChartView.repaint();
						}else {
							reloadMinKline();
						}
					}
					
					if (null != QuotationsLandBaseFragment.this.klineMinMessage) {
						// timeLineMaxId becomes the number of stored bars, so any value above zero
						// sends the next push down the incremental path.
						timeLineMaxId = QuotationsLandBaseFragment.this.klineMinMessage.klineMins.size();
					}else {
						timeLineMaxId=0;
					}
        			
            	}
                return false;
            }
        };
    }
    
    /**
     * Redraws the whole minute line from dtlBuilder. Nothing happens before the first push has
     * created the builder.
     */
    public void reloadMinKline(){
		if (dtlBuilder!=null) {
			DayTimeLine dayTimeline=dtlBuilder.build();
			minChartView.clearData();
            minChartView.addTimeLines(dayTimeline);
            minChartView.repaint();
		}
    }
    
    /**
     * Converts one push into a timeline dated today. Prices and the average are divided by 10000,
     * so an nLastPx of 123400 gives 12.34; value is divided by 10000 and volume by 100. Each bar's
     * nTime is both its id and the source of its time label. A null preClosePx leaves the close
     * unset.
     */
    public DayTimeLine getDayTimeLinesFromSpecialKlineMinMessage(KlineMinQuote klineMinQuote,Float preClosePx){
    	
    	DayTimeLine.Builder dBuilder = DayTimeLine.newBuilder();
		String currentTimeString = TimeUtil.getCurrDate();
		dBuilder.setDate(currentTimeString);
		
		HqInterface.TimeLine.Builder builder=null;
		Iterator<KlineMin> iterator = klineMinQuote.it();
		while (iterator.hasNext()) {
			KlineMin min = iterator.next();
	        builder = HqInterface.TimeLine.newBuilder();
            builder.setAvgPx(((float) min.getnAvePx() / 10000));//每分钟均价
            builder.setId(min.getnTime());//每分钟的id 如 930，1000，1030
            builder.setLastPx(((float)min.getnLastPx()/10000));//每分钟的价格
            builder.setTime(HQUtils.getStringKlineTimeById(min.getnTime()));//每分钟的时间
            builder.setTradeValue(min.getLlValue() / 10000.0);//每分钟的交易额
            builder.setTradeVolume(min.getLlVolume() / 100.0);//每分钟的交易量
       
            dBuilder.addTimeLine(builder);
		}
		
    	if (preClosePx != null) {
    		dBuilder.setPreClosePx(preClosePx);
    	}
        
		return dBuilder.build();
	}

    /**
     * Applies the same conversions straight into the caller's builder. Null input does nothing,
     * and an exception stops the loop but keeps the bars already appended.
     */
    public void addNewSpecKlineMin(KlineMinQuote tempKlineMinMessage,DayTimeLine.Builder dBuilder){
    	if (null==tempKlineMinMessage){
			return;
		}
    	try {
    		HqInterface.TimeLine.Builder builder=null;

    		Iterator<KlineMin> iterator = tempKlineMinMessage.it();
    		while (iterator.hasNext()) {
    			KlineMin min = iterator.next();
		        builder = HqInterface.TimeLine.newBuilder();
	            builder.setAvgPx(((float) min.getnAvePx() / 10000));
	            builder.setId(min.getnTime());//每分钟的id 如 930，1000，1030
	            builder.setLastPx(((float)min.getnLastPx()/10000));
	            builder.setTime(HQUtils.getStringKlineTimeById(min.getnTime()));
	            builder.setTradeValue(min.getLlValue() / 10000.0);
	            builder.setTradeVolume(min.getLlVolume() / 100.0);
	            
	            dBuilder.addTimeLine(builder);
			}
            
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Copies pushed order-book levels into spi and hands spi to the price view. Up to ten slots
     * are filled, and slots beyond the buy array's length keep their previous values. For type
     * "i", every slot is zeroed. The sell side is read at the same indexes as the buy side, so it
     * needs at least as many entries. call always returns false.
     */
    public void initQuotaInfoCallback(){
        quoteInfoCallback =  new QuoteInfoFilter() {

            @Override
            public boolean call(QuoteInfoBean quoteInfoBean) {
                if (spi == null) {
					spi = new SnapshotUpdate();
				}
				// realQuotesLevel tells the view to draw ten or five levels, according to the
				// user's level type.
				if (UserManager.getInstance().getLevelType() == 2) {
					spi.realQuotesLevel = 10;
				} else {
					spi.realQuotesLevel = 5;
				}
				if (!"i".equals(m_strStockType)) {
					for (int i = 0; i < 10; i++) {
						if (spi.buyQuotersInfo[i] == null) {
							spi.buyQuotersInfo[i] = new PriceLevel();
						}
						if (i < quoteInfoBean.getBuyQuotes().length) {
							spi.buyQuotersInfo[i].m_price = (quoteInfoBean.getBuyQuotes()[i].getnPx() / 10000.0);
							spi.buyQuotersInfo[i].m_vol = quoteInfoBean.getBuyQuotes()[i].getLlVolume();
							if (spi.sellQuotersInfo[i] == null) {
								spi.sellQuotersInfo[i] = new PriceLevel();
							}
							spi.sellQuotersInfo[i].m_price = (quoteInfoBean.getSellQuotes()[i].getnPx() / 10000.0);
							spi.sellQuotersInfo[i].m_vol = quoteInfoBean.getSellQuotes()[i].getLlVolume();
						}
					}
				} else {// 每一档买卖
					for (int i = 0; i < 10; i++) {
						if (spi.buyQuotersInfo[i] == null) {
							spi.buyQuotersInfo[i] = new PriceLevel();
						}
						spi.buyQuotersInfo[i].m_price = 0;
						spi.buyQuotersInfo[i].m_vol = 0;
						if (spi.sellQuotersInfo[i] == null) {
							spi.sellQuotersInfo[i] = new PriceLevel();
						}
						spi.sellQuotersInfo[i].m_price = 0;
						spi.sellQuotersInfo[i].m_vol = 0;
					}
				}

				if (stockPriceView != null) {
					stockPriceView.setData(spi);
				}
                return false;
            }
        };
    }

    /**
     * Fetches the trade list over HTTP and hands it to fillTradeDetail, which replaces
     * tradeDetailList. Unlike the push path, it does not trim the list to 30 entries.
     */
    private void requestTradeDetail_Http(){
		String url = String.format("http://%s/hq/tradedetail/%s/%s/%s", "quotes.example"
				, getMarketType(), getStockType(), m_strStockCode);

		StreamRequest request = new StreamRequest(0, url, new RequestHandlerListener<byte[]>(getContext()) {

			@Override
			public void onSuccess(String response, byte[] result) {
				if (result != null) {
					try {
						HqPackage hq = HqInterface.HqPackage.parseFrom(result);
						HqInterface.TradeDetailList tradeDetailList = hq.getTradeDetailList();
						if (tradeDetailList != null) {
							fillTradeDetail(tradeDetailList);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		send(request);
	}

    /**
     * Stops the landscape push for this market and code when the fragment pauses.
     */
    private void closeStockData() {
        PushMessageControl.getIns().closeStockFundLandDataPush(m_strStockMarket, m_strStockCode);
    }

	/**
	 * 请求分时线图
	 */
	@Override
	protected void getMinutes(boolean isShowDialog) {
        // timeLineMaxId is sent as the starting id, so 0 asks for a full day. The progress
        // listener marks the chart uninitialised while loading and initialised afterwards, and
        // shows a dialog only when asked to.
        dataProvider.getMinutes(getMarketType(), getStockType(), m_strStockCode, getMinutePeriod(), timeLineMaxId, isShowDialog, new IRequsetProcessListener() {

            @Override
            public void onStart(Request request, boolean isShowDialog) {
                if (isShowDialog) {
                    QuotationsLandBaseFragment.this.showDialog(request);
                }
                minChartView.setInit(false);
                minChartView.postInvalidate();

            }

            @Override
            public void onEnd(Request request, boolean isShowDialog) {
                if (isShowDialog) {
                    QuotationsLandBaseFragment.this.hideDialog(request);
                }
                minChartView.setInit(true);
                minChartView.postInvalidate();
            }

        });
	}
	
	/**
	 * Only the single-day minute line uses this reply. When timeLineMaxId is above zero the rows
	 * are appended; otherwise the chart is cleared and refilled. A null or empty reply changes
	 * nothing. A snapshot is then requested, and that request also refreshes the order book.
	 */
	@Override
	public void onMinutes(HqInterface.DayTimeLine dayTimeline) {
        super.onMinutes(dayTimeline);

        if (curDiagramStyle == PeriodType.MLine) {
            this.timelineList = dayTimeline;
            if (timelineList != null && timelineList.getTimeLineCount() != 0) {

                minChartView.requestFocus();
				if (timeLineMaxId > 0) {
					minChartView.addTimeLines_Inc(timelineList);
				}else {
					minChartView.clearData();
					minChartView.addTimeLines(timelineList);
				}

                getSnapShot();
            }
        }
	}

    /**
     * Subclasses return false to zero the order-book prices and hide the trade panel.
     */
    protected boolean showTradeView() {
        return true;
    }

    /**
     * Refills the chart with every day in the reply, and sets timeLineMaxId to the id of the last
     * minute of the last day, for example 1130 if that day ends there. An empty last day leaves
     * timeLineMaxId and the snapshot untouched.
     */
    @Override
	public void onFiveDaysMinutes(DayTimelineList list) {
		super.onFiveDaysMinutes(list);

		if (list == null || list.getDayTimeLineCount() == 0)
			return;
		minChartView.clearData();
		for (DayTimeLine timeline: list.getDayTimeLineList())
			minChartView.addTimeLines(timeline);

		int lastIndex = list.getDayTimeLine(list.getDayTimeLineCount() - 1).getTimeLineCount();
		if (lastIndex > 0) {
			timeLineMaxId = list.getDayTimeLine(list.getDayTimeLineCount() - 1).getTimeLine(lastIndex - 1).getId();
			getSnapShot();
		}
	}

    /**
     * When offline, cached candles from the local file are used if they load, and no request is
     * sent. Otherwise up to 180 candles are requested from the current cursor with the current
     * adjustment, and guide carries an extra option such as "&option=cjdx". The listener shows a
     * dialog when asked and marks the K view as loading or ready.
     */
    private void requestKData(String guide, final boolean isShowDialog){
        if(!ToastUtils.isConnected(getContext())){
            boolean isInit = loadDataFromLocalFile();
            if(isInit){
                return;
            }
        }
        if(!ToastUtils.isConnected(getContext())){
            boolean isInit = loadDataFromLocalFile();
            if(isInit){
                return;
            }
        }

        dataProvider.getKLineData(getMarketType(), getStockType(), m_strStockCode, getKLinePeroid()
                , kLineMaxId, minIndex, 180, getRightType(), guide, isShowDialog, new IRequsetProcessListener() {

            @Override
            public void onStart(Request request, boolean isShow) {
                if (isShowDialog) {
                    QuotationsLandBaseFragment.this.showDialog(request);
                }
                h_kView.setkLineInit(false);
                h_kView.postInvalidate();
            }

            @Override
            public void onEnd(Request request, boolean isShow) {
                if (isShowDialog) {
                    QuotationsLandBaseFragment.this.hideDialog(request);
                }
                h_kView.setkLineInit(true);
                h_kView.postInvalidate();
            }

        });
    }

    /**
     * A page is dropped while the user is crossing the chart, and an empty incremental page is
     * ignored; otherwise the page is appended, or replaces the data. The full data set is then
     * saved to the local file that requestKData falls back on when offline. The chart area is
     * refilled through handler, and the server indicator is requested again.
     */
    @Override
    public void onKLineDatas(List<DataPoint2> dataPointList, boolean isIncremental) {
        super.onKLineDatas(dataPointList, isIncremental);

        if (isIncremental) {
            // Incremental pages go through setData_Inc, which also clears the loading flag that
            // paging set.
            if (dataPointList.size() == 0 || h_kView.isCrossing()) {
				return;
			}
            h_kView.setData_Inc(dataPointList);
            h_kView.setLoading(false);
        } else {
        	if (h_kView.isCrossing()) {
				return;
			}
        	h_kView.setData(dataPointList);
        }
        
        // Indicator data fetched earlier into jyczData is applied again through onGetGDTYGuide
        // after the candles change.
        if (jyczData != null) {
			onGetGDTYGuide(jyczData);
		}

        kLocalData.setItems(h_kView.getDatas());
        kLocalData.setHeader(priceData);
        saveDataToLocalFile(kLocalData);

        // The last point's index and flag become the cursor for the next page. An empty list
        // leaves the cursor as it was.
        if (dataPointList.size() > 0) {
            kLineMaxId = "" + dataPointList.get(dataPointList.size() - 1).getIndex();
            minIndex = dataPointList.get(dataPointList.size() - 1).getFlag();
        }
        handler.sendEmptyMessage(HANDLER_FILL_CHART);

        requestServerGuide();
    }

    /**
     * The first batch (mOpinionSize 0) replaces the old opinions, and later batches append. One
     * blank ListItem is added per opinion so mListData grows in step, and mOpinionSize becomes the
     * offset for the next request. An empty list changes nothing.
     */
    private void fillOpinionData(List<StockOpinionListBean.StockOpinionItem> list) {

        if(list.size() > 0) {
            if(mOpinionSize == 0){
                mListDataOpinion.clear();
            }
            mListDataOpinion.addAll(list);

            for (int i = 0; i < list.size(); i++) {
                ListItem item = new ListItem();
                mListData.add(item);
            }
            mOpinionSize += list.size();
        }
    }

	/**
	 * Swaps in the new list and asks the adapter to redraw. It shares the fragment's lock with
	 * fillFiveOrder and fillData.
	 */
	private synchronized void fillTradeDetail(TradeDetailList tradeDetailList) {
		this.tradeDetailList = tradeDetailList;
		tradeMxAdapter.notifyDataSetChanged();
	}

	/**
	 * 填充五档行情
	 */
	private synchronized void fillFiveOrder(BuyingAndSelling buyingAndSelling) {
		// Copies up to five levels from each side. A side with fewer entries leaves the deeper
		// levels as they were, so three buy entries update levels 1 to 3 only. When showTradeView
		// is false, only the prices are zeroed and the volumes stay.
		if (spi == null) {
			spi = new SnapshotUpdate();
		}
		if (showTradeView()) {
			countBuy = buyingAndSelling.getBuy().getTradeDetailCount();
			if (countBuy > 0) {
				// 第一档
				spi.m_fBuyPrice1 = buyingAndSelling.getBuy().getTradeDetail(0).getTradePx();
				spi.m_fBuyVol1 = buyingAndSelling.getBuy().getTradeDetail(0).getTradeNum();
			}
			if (countBuy > 1) {
				// 第二档
				spi.m_fBuyPrice2 = buyingAndSelling.getBuy().getTradeDetail(1).getTradePx();
				spi.m_fBuyVol2 = buyingAndSelling.getBuy().getTradeDetail(1).getTradeNum();
			}
			if (countBuy > 2) {
				// 第三档
				spi.m_fBuyPrice3 = buyingAndSelling.getBuy().getTradeDetail(2).getTradePx();
				spi.m_fBuyVol3 = buyingAndSelling.getBuy().getTradeDetail(2).getTradeNum();
			}
			if (countBuy > 3) {
				// 第四档
				spi.m_fBuyPrice4 = buyingAndSelling.getBuy().getTradeDetail(3).getTradePx();
				spi.m_fBuyVol4 = buyingAndSelling.getBuy().getTradeDetail(3).getTradeNum();
			}
			if (countBuy > 4) {
				// 第五档
				spi.m_fBuyPrice5 = buyingAndSelling.getBuy().getTradeDetail(4).getTradePx();
				spi.m_fBuyVol5 = buyingAndSelling.getBuy().getTradeDetail(4).getTradeNum();
			}

			countSell = buyingAndSelling.getSell().getTradeDetailCount();
			if (countSell > 0) {
				spi.m_fSellPrice1 = buyingAndSelling.getSell().getTradeDetail(0).getTradePx();
				spi.m_fSellVol1 = buyingAndSelling.getSell().getTradeDetail(0).getTradeNum();
			}
			if (countSell > 1) {
				spi.m_fSellPrice2 = buyingAndSelling.getSell().getTradeDetail(1).getTradePx();
				spi.m_fSellVol2 = buyingAndSelling.getSell().getTradeDetail(1).getTradeNum();
			}
			if (countSell > 2) {
				spi.m_fSellPrice3 = buyingAndSelling.getSell().getTradeDetail(2).getTradePx();
				spi.m_fSellVol3 = buyingAndSelling.getSell().getTradeDetail(2).getTradeNum();
			}
			if (countSell > 3) {
				spi.m_fSellPrice4 = buyingAndSelling.getSell().getTradeDetail(3).getTradePx();
				spi.m_fSellVol4 = buyingAndSelling.getSell().getTradeDetail(3).getTradeNum();
			}
			if (countSell > 4) {
				spi.m_fSellPrice5 = buyingAndSelling.getSell().getTradeDetail(4).getTradePx();
				spi.m_fSellVol5 = buyingAndSelling.getSell().getTradeDetail(4).getTradeNum();
			}
		} else {
			spi.m_fBuyPrice1 = 0;
			spi.m_fBuyPrice2 = 0;
			spi.m_fBuyPrice3 = 0;
			spi.m_fBuyPrice4 = 0;
			spi.m_fBuyPrice5 = 0;
			spi.m_fSellPrice1 = 0;
			spi.m_fSellPrice2= 0;
			spi.m_fSellPrice3 = 0;
			spi.m_fSellPrice4 = 0;
			spi.m_fSellPrice5 = 0;
		}
		if(curDiagramStyle == ChartEnums.PeriodType.MLine){
		}
	}

	/**
	 * Takes the decimals, previous close, market, name and code labels from a protobuf snapshot. A
	 * halt or long halt marks the minute chart as stopped, and this method never clears that flag.
	 */
	protected void fillSnapShot(HqInterface.Snapshot snapshot) {
		if (spi == null) {
			spi = new SnapshotUpdate();
		}
		spi.DecimalNum = DecimalNum;
		spi.m_dPreClosePrice = snapshot.getPreClosePx();

		marketType = snapshot.getMarketType();
		stockNameTv.setText(snapshot.getSecurityName());
        tvStockCode.setText("(" + snapshot.getSecurityCode() + ")");

		boolean isStoped = snapshot.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT ||
				snapshot.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT;
		if (isStoped && minChartView != null) {
			minChartView.setStockStop(true);
		}
	}

    /**
     * Parses the last price text, which embeds a JSON object after "var stock_price=". The object
     * has a Column map from field name to index and an HqData array that must hold exactly one
     * row. Each field is read from that row at its mapped index. Any parse error is printed and
     * leaves spi partly updated.
     */
    private synchronized void fillData() {
        if (stockPriceStr != null) {
            try {
                int iStartStr = stockPriceStr.indexOf("var stock_price={");
                if (iStartStr != -1) {
                    int iEndStr = stockPriceStr.indexOf("]};", iStartStr);
                    if (iEndStr != -1) {
                        // The offset 16 is the length of "var stock_price=", so the slice starts
                        // at the opening brace. iEndStr + 2 keeps "]}" and drops the trailing
                        // semicolon.
                        String jsonStr = stockPriceStr.substring(iStartStr + 16, iEndStr + 2);
                        JSONObject json = new JSONObject(jsonStr);
                        JSONArray hqData = json.optJSONArray("HqData");
                        JSONObject StockColumn = json.optJSONObject("Column");
                        if (hqData != null && hqData.length() == 1) {
                            JSONArray data = hqData.getJSONArray(0);
                            if (spi == null) {
                                spi = new SnapshotUpdate();
                            }
                            if (data != null) {
                                int stp = data.optInt(StockColumn.optInt("stp"));
                                spi.DecimalNum = DecimalNum;// 小数位数
                                // 股票唯一标示
                                spi.m_nStockId = data.optString(StockColumn.optInt("id"));
                                // 实时价格
                                double np = data.optDouble(StockColumn.optInt("np"));
                                // 昨收
                                double lcp = data.optDouble(StockColumn.optInt("lcp"));
                                // 涨跌额
                                double hlp = data.optDouble(StockColumn.optInt("hlp"));
                                // 最高价
                                double hp = data.optDouble(StockColumn.optInt("hp"));
                                // 最低价
                                double lp = data.optDouble(StockColumn.optInt("lp"));
                                // 今开
                                double op = data.optDouble(StockColumn.optInt("op"));

                                // stp equal to 1 takes the halted branch. A zero previous close
                                // shows 未上市 and any other value shows 停牌, with an empty change
                                // value and the default grey colour.
                                if (stp == 1) {// 是否停牌
                                    if (lcp == 0) {
                                        spi.m_fRangePercent = "未上市";
                                    } else {
                                        spi.m_fRangePercent = "停牌";
                                    }
                                    spi.m_fCurPrice = MyStockHolder.PriceDoubleToString(np, DecimalNum);
                                    spi.m_fDifferRange = "";
                                    spi.colorCP = m_nDefaultColor;
                                } else {
                                    // 实时价格
                                    spi.m_fCurPrice = MyStockHolder.PriceDoubleToString(np, DecimalNum);
                                    // 涨跌的值
                                    spi.m_fDifferRange = MyStockHolder.DiffDoubleToString(hlp,DecimalNum);
                                    // 涨跌百分比
                                    double pl = data.optDouble(StockColumn.optInt("pl"));
                                    spi.m_fRangePercent = MyStockHolder.getStopPercentage(pl, lcp);
                                    spi.colorCP = MyStockHolder.getUpDownColor(hlp);
                                }
                                // 刷新时间
                                spi.m_refreshTime = MyStockHolder.getFormatRefreshTime();
                                // 昨收
                                spi.m_dPreClosePrice = lcp;
                                spi.m_StrPreClosePrice = MyStockHolder.PriceDoubleToString(lcp, DecimalNum);
                                // 最高价
                                spi.m_fHighPrice = MyStockHolder.PriceDoubleToString(hp, DecimalNum);
                                // 最低价
                                spi.m_fLowPrice = MyStockHolder.PriceDoubleToString(lp, DecimalNum);
                                // 今开
                                spi.m_fOpenPrice = MyStockHolder.PriceDoubleToString(op, DecimalNum);

                                // A zero high, low or open is coloured as unchanged instead of
                                // being compared with the previous close.
                                spi.colorHP = MyStockHolder.getUpDownColor(hp == 0 ? 0 : hp - lcp);
                                spi.colorLP = MyStockHolder.getUpDownColor(lp == 0 ? 0 : lp - lcp);
                                spi.colorOP = MyStockHolder.getUpDownColor(op == 0 ? 0 : op - lcp);
                                // 换手率
                                if (!hasHuanshou()) {
									spi.m_fHuanShou = "-";
								} else {
									double turnoverRate = data.optDouble(StockColumn.optInt("tr"));
	                                spi.m_fHuanShou = turnoverRate + "%";
								}
                                // 振幅
                                double swingRate = data.optDouble(StockColumn.optInt("sl"));
                                spi.m_fZhenFu = swingRate + "%";
                                // 成交量
                                double tradeAmount = data.optDouble(StockColumn.optInt("ta"));
                                spi.m_fVol = MyStockHolder.doubleToStringVol(tradeAmount);
                                // 成交额
                                double totalMoney = data.optDouble(StockColumn.optInt("tm"));
                                spi.m_fAmount = MyStockHolder.doubleToStringAmo(totalMoney);
                                // 市盈率
                                int apeInt = StockColumn.optInt("ape");
                                // optInt gives 0 for a missing column name, so an absent ape
                                // column shows "-". The tmv column likewise needs a positive
                                // index.
                                if(apeInt == 0){
                                    spi.m_fShiYingLv = "-";
                                }else{
                                    spi.m_fShiYingLv = ""
                                            + data.optDouble(apeInt);
                                }

                                // 总市值
                                int valueInt = StockColumn.optInt("tmv");
                                if(valueInt > 0) {
                                    double value = data.optDouble(valueInt);
                                    spi.m_fTotalValue = MyStockHolder
                                            .doubleToStringAmo(value);
                                }else{
                                    spi.m_fTotalValue = "-";
                                }

                                // When hasPrice is false, the ten order prices are zeroed, but the
                                // volumes below are still read.
                                if(hasPrice()){
                                    // 第一档
                                    spi.m_fBuyPrice1 = data
                                            .optDouble(StockColumn.optInt("bp1"));
                                    // 第二档
                                    spi.m_fBuyPrice2 = data
                                            .optDouble(StockColumn.optInt("bp2"));
                                    // 第三档
                                    spi.m_fBuyPrice3 = data
                                            .optDouble(StockColumn.optInt("bp3"));
                                    // 第四档
                                    spi.m_fBuyPrice4 = data
                                            .optDouble(StockColumn.optInt("bp4"));
                                    // 第五档
                                    spi.m_fBuyPrice5 = data
                                            .optDouble(StockColumn.optInt("bp5"));
                                    spi.m_fSellPrice1 = data
                                            .optDouble(StockColumn.optInt("sp1"));
                                    spi.m_fSellPrice2 = data
                                            .optDouble(StockColumn.optInt("sp2"));
                                    spi.m_fSellPrice3 = data
                                            .optDouble(StockColumn.optInt("sp3"));
                                    spi.m_fSellPrice4 = data
                                            .optDouble(StockColumn.optInt("sp4"));
                                    spi.m_fSellPrice5 = data
                                            .optDouble(StockColumn.optInt("sp5"));
                                }else{
                                    spi.m_fBuyPrice1 = 0;
                                    spi.m_fBuyPrice2 = 0;
                                    spi.m_fBuyPrice3 = 0;
                                    spi.m_fBuyPrice4 = 0;
                                    spi.m_fBuyPrice5 = 0;
                                    spi.m_fSellPrice1 = 0;
                                    spi.m_fSellPrice2= 0;
                                    spi.m_fSellPrice3 = 0;
                                    spi.m_fSellPrice4 = 0;
                                    spi.m_fSellPrice5 = 0;
                                }

                                // 第一档
                                spi.m_fBuyVol1 = data
                                        .optInt(StockColumn.optInt("ba1"));
                                // 第二档
                                spi.m_fBuyVol2 = data
                                        .optInt(StockColumn.optInt("ba2"));
                                // 第三档
                                spi.m_fBuyVol3 = data
                                        .optInt(StockColumn.optInt("ba3"));
                                // 第四档
                                spi.m_fBuyVol4 = data
                                        .optInt(StockColumn.optInt("ba4"));
                                // 第五档
                                spi.m_fBuyVol5 = data
                                        .optInt(StockColumn.optInt("ba5"));

                                spi.m_fSellVol1 = data
                                        .optInt(StockColumn.optInt("sa1"));
                                spi.m_fSellVol2 = data
                                        .optInt(StockColumn.optInt("sa2"));
                                spi.m_fSellVol3 = data
                                        .optInt(StockColumn.optInt("sa3"));
                                spi.m_fSellVol4 = data
                                        .optInt(StockColumn.optInt("sa4"));
                                spi.m_fSellVol5 = data
                                        .optInt(StockColumn.optInt("sa5"));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * hasPrice, hasHuanshou and getStockDecimalNum are hooks for subclasses; the defaults keep
     * prices and turnover and use two decimals.
     */
    protected boolean hasPrice(){
        return true;
    }

    protected boolean hasHuanshou(){
        return true;
    }

    protected int getStockDecimalNum(){
        return 2;
    }

	/**
	 * Reloads the screen for the current period. It requests a snapshot, restarts the minute line
	 * from id 0, and rebuilds the chart area before switching the style again.
	 */
	public void getData() {
		getSnapShot();
		hideTitle();
		this.timeLineMaxId = 0;
        minChartView.clearData();
        setHViewData();
        changeDiagramStyle(curDiagramStyle);
	}

    // The minute chart tells its cross line through DataListener; it is the same as OnAction here.
    @Override
    public void onDataChanged(int type, Object data) {
        OnAction(type, data);
    }

    /**
     * Operation 102 carries a Boolean: true shows the cross-line title in place of the tab row,
     * and false restores the tabs. Operation 100, handled only in landscape, carries a String
     * array read as price [0], change [2], average [3], volume [4], previous close [5] and time
     * [6]. Price and change are coloured by price minus previous close, and the average by average
     * minus previous close. A malformed payload throws and is dropped.
     */
    @Override
    public void OnAction(int operID, Object userData) {
        try {
            if (operID == 102) {
                isShowPlumbMin = (Boolean) userData;
                if (isShowPlumbMin == false) {
                    layoutTitle.setVisibility(View.GONE);
                    mKLineIndicator.setVisibility(View.VISIBLE);
                } else {
                    layoutTitle.setVisibility(View.VISIBLE);
                    mKLineIndicator.setVisibility(View.GONE);
                }
            } else if (operID == 100 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                String[] str = (String[]) userData;
                double curValue = Double.parseDouble(str[0]);
                double beforeClose = Double.parseDouble(str[5]);
                double curAvg = Double.parseDouble(str[3]);
                int CP = MyStockHolder.getUpDownColor((curValue - beforeClose));
                tv_m_date.setText(str[6]);
                tv_m_price.setText(str[0]);
                tv_m_price.setTextColor(CP);
                tv_m_vol.setText(str[4]);
                tv_m_avg.setText(str[3]);
                tv_m_avg.setTextColor(MyStockHolder.getUpDownColor((curAvg - beforeClose)));
                tv_m_diff.setText(str[2]);
                tv_m_diff.setTextColor(CP);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * mOpinionSize is passed as the offset, so each call asks for the next batch.
     */
    private void requestOpinionList(){
        mIMinChartPresenter.requestStockOpinion(m_strStockCode, m_strStockName, mOpinionSize);
    }

    /**
     * The position is shifted down by one to skip the list header. With infoTypeIndex 1, the
     * item's F10 flag flips. A header tap gives -1, and the exception that follows is swallowed.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            i -= 1;

            switch (infoTypeIndex) {
                case 0:
                    break;
                case 1:
                    boolean isOpen = mListData.get(i).ismIsF10Open();
                    mListData.get(i).setmIsF10Open(isOpen ? false : true);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Holds the one text view of a GuideAdapter row, stored in the row's tag.
     */
    class ViewHolder {
        TextView contentView;
    }

    /**
     * Each row is a LinearLayout wrapping one centred TextView that is 80 fit-pixels tall. Every
     * bind first resets the grey colour and then colours the current sub-indicator blue, because a
     * recycled row may still carry the highlight.
     */
    class GuideAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return guidelist.size();
        }

        @Override
        public Object getItem(int position) {
            return guidelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout layout = new LinearLayout(getContext());
                convertView = layout;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtils.getFitPx(getContext(),  80f));
                TextView tv = new TextView(getContext());
                tv.setBackgroundColor(0xFFF6F7F9);
                tv.setGravity(4);
                tv.setTextColor(getResources().getColor(R.color.font_727272));
                layout.addView(tv, params);
                holder.contentView = tv;
                holder.contentView.setGravity(Gravity.CENTER);
                holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.space_12));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.contentView.setTextColor(getResources().getColor(R.color.font_727272));
            holder.contentView.setText(guidelist.get(position));
            if(position==h_kView.getGuideStyle().ordinal()){
                holder.contentView.setTextColor(0xFF188CFF);
            }
            return convertView;
        }

    }

    /**
     * Lists tradeDetailList newest first, with a count of 0 while the list is null. getItem and
     * getItemId return null and 0.
     */
    class TradeMxAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return tradeDetailList == null ? 0 : tradeDetailList.getTradeDetailCount();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.trademx_item, null);
                holder.tv_time = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.textView1);
                holder.tv_price = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.textView2);
                holder.tv_vol = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.textView3);
                holder.tv_type = (TextView) convertView.findViewById(com.torvora.app.sjkh.R.id.textView4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Position 0 maps to the last stored trade: with 30 trades, position 0 reads index 29
            // and position 29 reads index 0.
            TradeDetail detail = tradeDetailList.getTradeDetail(tradeDetailList.getTradeDetailCount() - position - 1);
            if (detail != null) {
                holder.tv_time.setText(com.quanorio.stock.trade.utils.DateUtils.getTime(detail.getTradeTime()));
                holder.tv_price.setText(MyStockHolder.PriceDoubleToString(detail.getTradePx(), DecimalNum));

                // The price is coloured against the snapshot's previous close. Before a snapshot
                // arrives, a recycled row keeps its previous colour.
                if(snapshot != null) {
                    if (detail.getTradePx() > snapshot.getPreClosePx()) {
                        holder.tv_price.setTextColor(MyStockHolder.getUpDownColor(1));
                    }else if (detail.getTradePx() == snapshot.getPreClosePx()) {
						holder.tv_price.setTextColor(MyStockHolder.getUpDownColor(0));
					}else {
						holder.tv_price.setTextColor(MyStockHolder.getUpDownColor(-1));
					}
                }

                holder.tv_vol.setText(String.valueOf(detail.getTradeNum()));
                // Buy rows show B in the rising colour, and every other type shows S in the
                // falling colour.
                if (detail.getTradeType() == HqInterface.TradeType.Buy) {
                    holder.tv_type.setText("B");
                    holder.tv_type.setTextColor(MyStockHolder.getUpDownColor(1));
                } else {
                    holder.tv_type.setText("S");
                    holder.tv_type.setTextColor(MyStockHolder.getUpDownColor(-1));
                }
            }
            return convertView;
        }
        /**
         * Inside TradeMxAdapter this holder shadows the outer ViewHolder and keeps the four
         * columns of a trade row.
         */
        class ViewHolder{
            TextView tv_time, tv_price, tv_vol, tv_type;
        }
    }

    /**
     * Releases the cached quote and chart bodies. Writers of spi recreate it when they next find
     * it null.
     */
    private void clearData() {
        spi = null;
        kData = null;
        minData = null;
    }

    /**
     * Scans the shared watch list for an exact stid match; an empty list gives false.
     */
    private boolean isMyStock(String stid){
        boolean isOk = false;
        for (int s = 0; s < MyStockHolder.myStockVec.size(); s++) {
            if (MyStockHolder.myStockVec.elementAt(s).getStid().equals(stid)) {
                isOk = true;
                break;
            }
        }
        return isOk;
    }

    /**
     * Cancels and forgets aTimerTask when one is set, so a second call does nothing.
     */
    public void stopRefresh() {
        if (aTimerTask != null) {
            aTimerTask.cancel();
            aTimerTask = null;
        }
    }

    /**
     * Each tick first removes any queued run, so only one is ever pending, and then reads the
     * interval; an interval of 0 or less ends the loop. When refresh is needed, the request is
     * marked as timer-driven and sent. The next tick is posted after the interval in milliseconds,
     * so 5000 gives a tick every five seconds.
     */
    private void startRun() {
        handler.removeCallbacks(mRefreshRunnable);
        int freshTime = RefreshConfig.getInstance().getRefreshTime();
        if(freshTime > 0){
            if(mIsNeedRefresh){
                isAutoRefreshRequest = true;
                requestData();
            }
            handler.postDelayed(mRefreshRunnable, freshTime);
        }
    }

    /**
     * Calling startRun again from this runnable is what keeps the loop going.
     */
    private Runnable mRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            startRun();
        }
    };

    /**
     * Removing the queued runnable ends the loop until the next onResume.
     */
    private void stopRun() {
        handler.removeCallbacks(mRefreshRunnable);
    }

    /**
     * The order-book panel appears only on the single-day minute line for non-HK markets, and only
     * when the subclass allows it and the minute chart is in day mode.
     */
    private boolean showTradeMX() {
		return showTradeView()
				&& curDiagramStyle == PeriodType.MLine
				&& marketType != HqInterface.MarketType.HK
				&& minChartView != null
				&& minChartView.getMinChartType() == TgMinChart.MinChartType.mtDay;
	}

    /**
     * Market part of the price query, inserted after "cn|" in requestStockPrice.
     */
    protected abstract String getStockPriceType();

	/**
	 * The order of these labels matches the first five entries of getChartDiagramStyles and the
	 * cases in setChartTabSelectedByDiagramStyle.
	 */
	@Override
	protected String[] getChartTabsStr() {
		return new String[]{"分时", "五日", "日K", "周K", "月K"};
	}

    /**
     * The sixth entry, None, sits at index 5, the index that chartTabClicked answers with the
     * minute-period popup. changeDiagramStyle skips the chart refresh for None.
     */
    @Override
    protected PeriodType[] getChartDiagramStyles() {
        return new PeriodType[]{
                PeriodType.MLine, PeriodType.FiveMLine, PeriodType
                .KLine_Day, PeriodType.KLine_Week,
                PeriodType.KLine_Month, PeriodType.None
        };
    }

    /**
     * Subclasses return false to hide the adjustment button and its divider.
     */
    protected boolean showRightView() {
        return true;
    }

    /**
     * Puts the non-null arguments into the bundle under the keys the screen reads back, then
     * starts cls for a result with request code 10004. context must be an Activity, and a null cls
     * does nothing.
     */
    public static void launch(Context context, String stockName, String stockCode, String stockMarket, String stockType
            , PeriodType diagramStyle, Class<?> cls) {
        if (cls == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (stockName != null)
            bundle.putString("stockName", stockName);
        if (stockCode != null)
            bundle.putString("stockCode", stockCode);
        if (stockMarket != null)
            bundle.putString("stockMarket", stockMarket);
        if (stockType != null)
            bundle.putString("stockType", stockType);
        if (diagramStyle != null)
            bundle.putInt("diagramStyle", diagramStyle.ordinal());
        intent.putExtras(bundle);
        intent.setClass(context, cls);
        ((Activity)context).startActivityForResult(intent, 10004);
    }

    /**
     * Pushed prices are integers scaled by 10000. The header shows the price with its percent
     * change: a previous close of 10.00 and a last price of 10.50 give 10.50(5.00%), and the
     * change shows 0% when the previous close is 0. Volume is divided by 100 and labelled 手. If
     * the minute builder still has no previous close, it takes this one and the minute line is
     * redrawn.
     */
    @Override
    protected void fillSnapshot(QuoteSnapshot quote) {
        super.fillSnapshot(quote);

        float last = quote.getnPreClosePx() / 10000f;
        float now = quote.getnLastPx() / 10000f;
        spi.m_dPreClosePrice = quote.getnPreClosePx() / 10000f;

        if (dtlBuilder != null && dtlBuilder.getPreClosePx() == 0) {
			dtlBuilder.setPreClosePx((float)spi.m_dPreClosePrice);
			reloadMinKline();
		}
        stockPriceTv.setText(String.format(Locale.getDefault(), "%s(%s)", CommonUtils.FormatFloat(quote.getnLastPx() / 10000f, DecimalNum),
                String.format(Locale.getDefault(), "%.2f%%", last == 0 ? 0 : (now - last) * 100 / last)));
        stockPriceTv.setTextColor(CommonUtils.getColor(quote.getnLastPx() / 10000f, last));
        stockTimeTv.setText(CommonUtils.convertL2Time(quote.getnTime()));
        stockVolTv.setText(CommonUtils.doubleToStringVolInteger(quote.getLlVolume() / 100) + "手");

        if (spi == null) {
            spi = new SnapshotUpdate();
        }
        spi.DecimalNum = DecimalNum;
        spi.m_dPreClosePrice = quote.getnPreClosePx() / 10000f;
        stockNameTv.setText(m_strStockName);
        tvStockCode.setText("(" + m_strStockCode + ")");
    }

    /**
     * Calculated snapshot pushes change nothing on this screen.
     */
    @Override
    protected void fillSnapshotCalc(QuoteSnapshotCalc quote) {
    }

	/**
	 * Adds a tick callback that keeps the latest stock info and checks its trading status. It must
	 * exist before addPushCallBack registers it.
	 */
	@Override
	protected void initPushCallBack() {
		super.initPushCallBack();
		stockInfoCallback = new TickFilter() {

			@Override
			public boolean call(QuoteStockInfo quoteStockInfo) {
				stockInfoMessage = quoteStockInfo;
				onStockInfo(quoteStockInfo);
				return false;
			}
		};
	}

	/**
	 * Created in initPushCallBack and registered in addPushCallBack. stockInfoMessage holds the
	 * last info received.
	 */
	private TickFilter stockInfoCallback;
	private QuoteStockInfo stockInfoMessage;
	
	/**
	 * A trading status of 2 or 107 sets the minute chart's stopped flag. Null info or any other
	 * status leaves the flag alone.
	 */
	private void onStockInfo(QuoteStockInfo quoteStockInfo) {
		boolean isStoped = quoteStockInfo != null && (quoteStockInfo.getnTradingStatus() == 2 || quoteStockInfo.getnTradingStatus() == 107);
		if (isStoped && minChartView != null) {
			minChartView.setStockStop(true);
		}
	}

	/**
	 * The stock-info callback is added before the base class adds its own callbacks.
	 */
	@Override
	protected void addPushCallBack() {
		levelTwoMessageLisener.addStockInfoCallBack(stockInfoCallback);
		super.addPushCallBack();
	}

}
