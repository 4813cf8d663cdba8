package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quanorio.myviews.TgKLine;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stockconsult.activity.OneStockConsultActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import unnamed.Analytics;
import unnamed.BrokerQueueInfo;
import unnamed.BottomItemSource;
import unnamed.ChartEnums;
import unnamed.DataListener;
import unnamed.HitsResponse;
import unnamed.ListItem;
import unnamed.MinuteData;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.UserManager;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class JRJMinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {
	
	enum InfoTab {
		NEWS, NOTICE, F10
	}

	private int tabIndex = 0;
	private InfoTab infoTab = InfoTab.NEWS;
	private String stockName, stockCode;
	private boolean isIndex = false;
	PopupWindow popupWindow;
	// This default market is what the trade screens receive unless it is changed.
	private String marketId = "cn.sh";

	MinChartAdapter detailAdapter;
	

	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Buy and sell open the same activity with the same stock extras. Only START_TYPE
			// differs: 1 for buy, 2 for sell.
			case R.id.minchart_tv_buy:
				Intent tradeIntent = new Intent(JRJMinChartActivity.this, MainActivity.class);
				tradeIntent.putExtra("START_TYPE", 1);
				tradeIntent.putExtra("TRADE_STOCK_CODE", stockCode);
				tradeIntent.putExtra("TRADE_STOCK_MARKET", marketId);
				startActivity(tradeIntent);
				break;
			case R.id.minchart_tv_sell:
				Intent sellIntent = new Intent(JRJMinChartActivity.this, MainActivity.class);
				sellIntent.putExtra("START_TYPE", 2);
				sellIntent.putExtra("TRADE_STOCK_CODE", stockCode);
				sellIntent.putExtra("TRADE_STOCK_MARKET", marketId);
				startActivity(sellIntent);
				break;
			case R.id.minchart_tv_ask:
				// Consulting needs a logged-in user; otherwise the login screen opens instead.
				if(UserManager.getInstance().isLogin()){
					Analytics.getInstance().onEvent("click_gegu_wg");
					OneStockConsultActivity.launch(JRJMinChartActivity.this,stockCode,stockName,"mystock");
				}else {
					startActivity(new Intent(getHostContext(), NewLoginActivity.class));
				}
				break;
			// popupWindow must already exist before the alarm or VStocksSelf buttons are clicked,
			// because both call dismiss on it directly.
			case R.id.minchart_tv_alarm:
				popupWindow.dismiss();
				openAlarmSetUp();
				break;
			case R.id.minchart_tv_more:
				addToFavorites();
				break;
			case  R.id.minchart_tv_delmystock:
				loadLocalStock();
				break;
			case R.id.VStocksSelf:
				popupWindow.dismiss();
				addToFavorites();
				break;
			default:
				break;
			}
		}
	};
	

	// Message codes: 0 refreshes the time line and starts the first load, 1 parses quotes, 5 and 8
	// report failure, 6 shows text, 9 and 11 add news and notice pages, 12 to 14 replace the
	// summary lists. Every branch that changes data ends by notifying the adapter if it exists.
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (tabIndex == 0) {
					postTimeLines(false, null);
				} else if (tabIndex == 4) {
				} else if (tabIndex == 1) {
				} else if (tabIndex == 2) {
				} else if (tabIndex == 3) {
				}
				// Runs once until dataLoaded is set. An index goes through loadStockInfo("inc")
				// and a stock goes through requestSearch.
				if (!dataLoaded) {
					if(isIndex){
						loadStockInfo("inc");
					}else{
						requestSearch();
					}
				}
			} else if (msg.what == 1) {
				parseQuoteScript();
			} else if (msg.what == 6) {
				showText((String) (msg.obj));
			} else if (msg.what == 5) {
				onLoadFailed();
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 8) {
				onLoadFailed();
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 9) {
				if (msg.obj != null) {
					HitsResponse dataList = (HitsResponse) msg.obj;
					appendHits(msg.arg1, dataList);
				}
				// The empty message is shown only when the matching tab is visible, so data for a
				// hidden tab never changes the empty view.
				if (infoTab == InfoTab.NEWS) {
					if (newsList.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关新闻");
					}
				} else if (infoTab == InfoTab.NOTICE) {
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 11) {
				if (msg.obj != null) {
					
					// arg1 == 1 marks the first page, which replaces the notice list. Any other
					// page is appended, so a repeated page would be added twice.
					if (msg.arg1 == 1) {
						noticeList.clear();
					}
					noticeList.addAll((List<NewsPage.NewsItem>) msg.obj);
				}
				if (infoTab == InfoTab.NOTICE) {
					if (noticeList.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关公告");
					}
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 12) {
				// A null obj keeps the previous news content, but the empty view check below still
				// runs against it.
				if (msg.obj != null) {
					newsContentList.clear();
					newsContentList.addAll((List<HqInterface.InduSecuritySummary>) msg.obj);
				}
				if (infoTab == InfoTab.NEWS) {
					if (newsContentList.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关内容");
					}
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 13) {
				if (msg.obj != null) {
					noticeContentList.clear();
					noticeContentList.addAll((List<HqInterface.InduSecuritySummary>) msg.obj);
				}
				if (infoTab == InfoTab.NOTICE) {
					if (noticeContentList.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关内容");
					}
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 14) {
				if (msg.obj != null) {
					f10List.clear();
					f10List.addAll((List<HqInterface.InduSecuritySummary>) msg.obj);
				}
				if (infoTab == InfoTab.F10) {
					if (f10List.size() > 0) {
						hideEmptyView();
					} else {
						showEmptyMessage("暂时没有相关内容");
					}
				}
				if (detailAdapter != null) {
					detailAdapter.notifyDataSetChanged();
				}
			}
		};
	};


	private HqInterface.DayTimeLine.Builder dayLineBuilder = null;

	private int klinePeriod = 1;

	private TextView indicatorLabel;

	private PopupWindow indicatorPopup;

	private TgKLine kLineChart;

	protected boolean dataLoaded = false;


	// This field is static, so it is shared by every instance of this activity.
	public static ChartEnums.ChartIndicator defaultVolumeMode = ChartEnums.ChartIndicator.VOLUMN;

	int lastKlineIndex = 0;
	int fundIndex = 0;

	String beginDate = "";
	String endDate = "";

	protected List<ListItem> dataList;

	private List<BottomItemSource.BottomItem> bottomItems = new ArrayList<BottomItemSource.BottomItem>();

	// This value is in ARGB form, with an opaque alpha.
	private final int themeColor = 0xFF3686D6;

	private View.OnClickListener indicatorClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed before the indicator changes, and clicks are ignored while there
			// is no chart.
			if (null != indicatorPopup) {
				if (indicatorPopup.isShowing()) {
					indicatorPopup.dismiss();
				}
			}
			if (null != kLineChart) {
				// Button order and chart index order differ. For example, the third button in row
				// 1 is RSI, which is index 3, while KDJ, the first button in row 2, is index 2.
				// Keep the index and the label together when editing.
				if (v.getId() == R.id.stockPopWinR1C1Item) {
					kLineChart.setZBIndex(0);
					indicatorLabel.setText("VOL");
				} else if (v.getId() == R.id.stockPopWinR1C2Item) {
					kLineChart.setZBIndex(1);
					indicatorLabel.setText("MACD");
				} else if (v.getId() == R.id.stockPopWinR1C3Item) {
					kLineChart.setZBIndex(3);
					indicatorLabel.setText("RSI");
				} else if (v.getId() == R.id.stockPopWinR2C1Item) {
					kLineChart.setZBIndex(2);
					indicatorLabel.setText("KDJ");
				} else if (v.getId() == R.id.stockPopWinR2C2Item) {
					kLineChart.setZBIndex(5);
					indicatorLabel.setText("W&R");
				} else if (v.getId() == R.id.stockPopWinR2C3Item) {
					kLineChart.setZBIndex(4);
					indicatorLabel.setText("BOLL");
				} else if (v.getId() == R.id.stockPopWinR3C1Item) {
					kLineChart.setZBIndex(6);
					indicatorLabel.setText("VR");
				}
			}

		}
	};

	private boolean loaded = false;

	private List<HitsResponse.Hit> newsList;
	private boolean newsLoaded = false;
	private boolean noticeLoaded = false;

	// Pages are numbered from startPage, which is 1, and each holds up to 20 items.
	private int pageSize = 20;
	private int startPage = 1;
	private int currentPage = 0;

	private List<NewsPage.NewsItem> noticeList = new ArrayList<NewsPage.NewsItem>();
	private List<HqInterface.InduSecuritySummary> newsContentList = new ArrayList<HqInterface.InduSecuritySummary>();
	private List<HqInterface.InduSecuritySummary> noticeContentList = new ArrayList<HqInterface.InduSecuritySummary>();
	private List<HqInterface.InduSecuritySummary> f10List = new ArrayList<HqInterface.InduSecuritySummary>();

	// SimpleDateFormat instances keep mutable state, so each one must be used from one thread
	// only.
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	String pendingCode = "";

	// This is the 19-character length of a full "yyyy-MM-dd HH:mm:ss" timestamp, as produced by
	// fullDateFormat.
	int dateStrLength = "2013-07-23 09:36:00".length();

	private MinuteData minuteData = null;

	// Two entries, filled in by other parts of the class
	private BrokerQueueInfo[] brokerQueues = new BrokerQueueInfo[2];
}
