package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.MyFootListView;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.StockView;
import java.text.SimpleDateFormat;
import java.util.List;
import unnamed.CapitalFlowData;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.ChartEnums.ChartIndicator;
import unnamed.ChartEnums.ChartPeriod;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.DetailPage;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.NewsPage;
import unnamed.OnActionListener;
import unnamed.StockInfo;
import unnamed.StringHelper;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class MinChartActivity extends BaseActivity implements OnItemClickListener,DataListener,OnActionListener {
	private int klinePeriod = 1;
    ListView footListView;
	private StockView portraitStockView;
	StockInfo chartHelper;
	private TgMinChart portraitChart;
	private TgMinChart landscapeChart;
	public static ChartIndicator defaultGuideStyle = ChartIndicator.VOLUMN;  
    protected List<ListItem> itemList;
	private float offsetDelta = 0.0f;
	private List<NewsPage.NewsItem> fundSummaryList;
	private List<HqInterface.InduSecuritySummary> incSummaryList,sectorSummariesB,sectorSummariesC;
    SimpleDateFormat timeFormat;
	TextView titleView ;
	private  ChartPeriod diagramStyle = ChartPeriod.MLine; 
	private int listMode = 0;
	protected boolean dataPending = false;
    boolean inSelfStock=false;
	private int loadingState;
	private boolean forceReload = false;

	ChartDataHelper dataLoader;
	HqInterface.Snapshot snapshot;
    
    private boolean isLandscape = false;
//当前选中的图表tab：0 分时，1 日K，2 周K，3 月K，4 五日，5 基金净值
    private int tabIndex = 0;

    private String stockCode;
    private String marketId  = "cn.sh";
    private String stockType  = "s.sa";
    private boolean isIndex = false;

	@SuppressLint("HandlerLeak")
    Handler handler;
	int minChartIndex;
	private List<DetailPage.DetailItem> fiveDetailList;
	int fundChartIndex;
	String lastKlineId;
	String klineKey;
	int dateLength;

	class ViewHolder {
		TextView titleView;

		private ViewHolder() {}
	}

	class MinChartAdapter extends BaseAdapter {

		class FiveColumnHolder {
			TextView nameView;
			TextView subtitleText;
			TextView changeView;
			TextView changeText;
			View divider;
		}
		
		class SummaryHolder {
			TextView nameText;
			TextView valueText;
			View divider;
		}
		private HqInterface.TradeDetailList tradeDetailList;
		private HqInterface.FundNetValueList fundNetValues;
		private CapitalFlowData detailLoader;
		private KlineHelper quoteInfo = null;
		private DataHolder extraInfo = null;
		private KlineBody klineBody = null;
		private String lastCode = null;
		private OnClickListener f10LinkListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer pageIndex = (Integer) v.getTag();
				
				if (pageIndex != null) {
					// 取市场前缀（'cn.sh' -> 'sh'），取不到时按代码判断。
					String lang = null;
					
					// A market id like "cn.sh" yields "sh". A market id without the "cn." prefix
					// leaves lang null and falls through to the code check below.
					if (marketId != null && marketId.startsWith("cn.")) {
						lang = marketId.substring(3);
					}
					
					if (StringHelper.isEmpty(lang) && stockCode != null) {
						// Only codes starting with "600" map to "sh"; every other non-null code
						// maps to "sz".
						if(stockCode.startsWith("600")){
							lang = "sh";
						} else{
							lang = "sz";
						}
					}
					
					// No link is opened when both the market id and the stock code fail to give a
					// prefix.
					if (!StringHelper.isEmpty(lang)) {
						String link = String.format("http://i0.quotes.example/f10/index.html?tab=%d&code=%s%s", pageIndex, lang,stockCode);
												
						JRJNewsWebViewActivity.startNews(getContext(), stockCode, link);
					}
				}
			}
		};
		
		private int scrollOffset = (int)((y/3 - offsetDelta) / 3f);
		private int baseOffset = (int) ((y/3-offsetDelta) / 3f);		
		private OnClickListener tabClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing lastKlineId on every tab click, including repeat clicks on a K-line tab
				// that return early below.
				lastKlineId="";
				if (v.getId() == R.id.HStocksTabTextView1) {
					// 切换到分时图
					tabIndex = 0;
					diagramStyle = ChartEnums.ChartPeriod.MLine;
					// Minute-style tabs reset the stock view style to None, so a later K-line tab
					// click never matches the early-return check and always reloads.
					portraitStockView.setDiagramStyle(ChartEnums.ChartPeriod.None);
					minChartIndex = 0;
					forceReload = true;
					
					// 设置图标的坐标系（分时图 / 五日分时图）
					if (MinChartActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						landscapeChart.setMinChartType(TgMinChart.MinChartType.mtDay);
						landscapeChart.clearData();
					} else {
						portraitChart.setMinChartType(TgMinChart.MinChartType.mtDay);
						portraitChart.clearData();
					}
					
					extraInfo = null;
					// Clearing the pending flag after dropping extraInfo lets the following load
					// start instead of waiting on a request for the previous tab.
					dataPending = false;
					applyMinuteData(true, null);
				} else if (v.getId() == R.id.HStocksTabTextView5) {
					tabIndex = 4;
					diagramStyle = ChartEnums.ChartPeriod.FiveMLine;
					portraitStockView.setDiagramStyle(ChartEnums.ChartPeriod.None);
					
					// 设置图标的坐标系（分时图 / 五日分时图）
					forceReload = true;
					minChartIndex = 0;
					
					if (MinChartActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						landscapeChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
						landscapeChart.clearData();
					} else {
						portraitChart.setMinChartType(TgMinChart.MinChartType.mtFiveDay);
						portraitChart.clearData();
					}
					
					extraInfo = null;
					dataPending = false;
					onPanelToggled(true);
				} else if (v.getId() == R.id.HStocksTabTextView6) {
					tabIndex = 5;
					diagramStyle = ChartEnums.ChartPeriod.FundLine;
					fundChartIndex = 0;
					portraitStockView.setDiagramStyle(ChartEnums.ChartPeriod.None);
					extraInfo = null;
					dataPending = false;
					
					requestFundNetValue();
				} else if (v.getId() == R.id.HStocksTabTextView2) {
					// 切换到日K线图						
					diagramStyle = ChartEnums.ChartPeriod.KLine_Day;
					
					// diagramStyle is assigned before this check, so it is updated even when the
					// same K-line period is clicked again and nothing reloads.
					if (portraitStockView.getDiagramStyle() == ChartEnums.ChartPeriod.KLine_Day) {
						return ;
					}
					
					klinePeriod = 1;
					tabIndex = 1;
					// Dropping the cached body and key before the request forces the new period to
					// load from scratch rather than append to the old series.
					klineBody = null;								
					portraitStockView.setDiagramStyle(ChartEnums.ChartPeriod.KLine_Day);

					refreshStockView();
					klineKey = "";							
					requestKlineData(ChartEnums.ChartPeriod.KLine_Day, true);
				} else if (v.getId() == R.id.HStocksTabTextView3) {
					// 切换到周K线图
					diagramStyle = ChartEnums.ChartPeriod.KLine_Week;
					
					if (portraitStockView.getDiagramStyle() == ChartEnums.ChartPeriod.KLine_Week) {
						return ;
					}
					
					klinePeriod=2;
					portraitStockView.setDiagramStyle(ChartEnums.ChartPeriod.KLine_Week);
					
					klineBody = null;							
					klineKey = "";
					refreshStockView();
					tabIndex = 2;
					requestKlineData(ChartEnums.ChartPeriod.KLine_Week, true);
				} else if (v.getId() == R.id.HStocksTabTextView4) {
					diagramStyle = ChartEnums.ChartPeriod.KLine_Month;
					
					if (portraitStockView.getDiagramStyle() == ChartEnums.ChartPeriod.KLine_Month) {
						return ;
					} // 切换到月K线图
					
					tabIndex = 3;
					portraitStockView.setDiagramStyle(ChartEnums.ChartPeriod.KLine_Month);
					klinePeriod=3;
					klineBody = null;
					klineKey = "";
										
					refreshStockView();
					requestKlineData(ChartEnums.ChartPeriod.KLine_Month, true);
				}
				notifyDataSetChanged();
			}
		};

		private OnClickListener infoClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.HStocksNoticeTv) {
					listMode = 1;
					if (isIndex) {
						requestDetail("slide");
					} else {
						requestMinData();
					}
				} else if (v.getId() == R.id.HStocksBSQueueTv) {
					listMode = 0;
				} else {
					// The info tabs other than notice and queue clear itemList before a request
					// refills it; getCount then reports only the header until data arrives.
					itemList.clear();
					
					if (v.getId() == R.id.HStocksOpinionTv) {
						// Each info tab resets the scroll offset from baseOffset, so repeated
						// clicks do not accumulate. The F10 tab adds half of y on top.
						scrollOffset = baseOffset ;
						listMode = 0;
						
						if (isIndex) {
							requestDetail("inc");
						} else {
							loadingState = 0;
							requestSearch();
						}
					} else if (v.getId() == R.id.HStocksF10Tv) {						
						listMode = 2;
						scrollOffset = baseOffset+y*(1)/2;
						if (isIndex) {
							requestDetail("turnover");
						} else {
							// These two stock types have no F10 content, so only a hint is shown
							// and the list stays on the cleared itemList.
							if(!"f.fc.fcs".equals(stockType) && !"f.fo.fos.fte".equals(stockType)){
								loadNewsTitles();
								((MyFootListView)MinChartActivity.this.footListView).hideFootView();
								refreshChartData();
							}else{
								showHint("暂无F10数据");
							}
						}
					}
				}
				notifyDataSetChanged();
			}
		};

		private MinChartAdapter() {}

		@Override
		public int getCount() {
			// Row count includes one header row for every list that has rows. With listMode 0 for
			// a non-index stock and a null fiveDetailList, the count is 0, so no header is shown
			// either.
			int count = 0;
			
			if (isIndex) {
				if (listMode == 0) {
					// For an index the three summary lists are dereferenced without a null check,
					// so they must be non-null before listMode selects them.
					count = incSummaryList.size() + 1;
				} else if (listMode == 1) {
					count = sectorSummariesB.size() + 1;
				} else {
					count = sectorSummariesC.size() + 1;
				}
			} else {
				if (listMode == 0) {
					count = fiveDetailList==null?0:fiveDetailList.size() + 1;
				}  else if (listMode == 1) {
					count = fundSummaryList == null ? 0 : fundSummaryList.size() + 1;
				} else if (listMode == 2) {
					// In listMode 2 for a non-index stock the count is the category array length
					// with no extra header row.
					count = newsCategories.length;
				} else {
					// This branch is reached only when listMode is outside 0 to 2 for a non-index
					// stock.
					count = itemList == null ? 0 : (itemList.size() + 1);
				}
			}
			return count;
		}

		public void setDetailLoader(CapitalFlowData detailLoader) {
			this.detailLoader = detailLoader;
		}

		public void setTabKey(String lastCode) {
			this.lastCode = lastCode;
		}

		public void setQuoteSource(KlineHelper quoteInfo) {
			this.quoteInfo = quoteInfo;
		}

		public void setFundNetValues(HqInterface.FundNetValueList fundNetValues) {
			this.fundNetValues=fundNetValues;
		}
		
		@Override
		public Object getItem(int position) {
			// Positions index itemList directly for every listMode, even when getCount was derived
			// from another list.
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must stay above the largest value getItemViewType returns (4); ListView requires
			// every type to be below this count.
			return 5;
		}

		// 第0行为表头；其余行按 listMode 取类型：1 -> 4，2 -> 1，其他 -> 2
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else {
				if (listMode == 1) {
					return 4;
				} else if (listMode == 2) {
					return 1;
				} else {
					return 2;
				}
			}
		}

	}
}
