/*
 * Shows one concept board: a header of board-wide figures and a list of its member stocks, each
 * with an expandable reason text. loadData sends two JSON requests, one for the header and one for
 * the member list. The member list fills stockMap and stocks with the same objects and then
 * triggers a protobuf quote request. Quote summaries are written back into those objects by code,
 * after which the list is re-sorted and redrawn. refresh repeats only the header and quote
 * requests, and only during trading time. Each request has its own busy flag, set before sending
 * and cleared in onEnd, so a call made while one is in flight is dropped.
 */
package com.quanorio.tougu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.views.xlistview.XListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.Analytics;
import com.quanorio.tougu.module.stock.jsonbean.GaiNianStockData;
import unnamed.Logger;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.HttpRequest2;
import unnamed.PostRequest;
import unnamed.NewsCallback;
import unnamed.StockInfo2;
import unnamed.StringUtils;
import unnamed.TimeUtil;

/**
 * 个股的概念股板块
 */
public class GainianDetailActivity extends RefreshingActivity {
	private final static String TAG = GainianDetailActivity.class.getName();

    /**
     * Header views filled by loadConceptInfo; layoutOrder is the tap target that flips the sort,
     * and tvOrderZdf carries the arrow icon.
     */
    @Bind(R.id.tv_pjzdf)
    TextView tvPjzdf;
    @Bind(R.id.tv_wrzdf)
    TextView tvWrzdf;
    @Bind(R.id.tv_zdjs)
    TextView tvZdjs;
    @Bind(R.id.tv_zlzj)
    TextView tvZlzj;
    @Bind(R.id.tv_order_zdf)
    TextView tvOrderZdf;
    @Bind(R.id.layout_order)
    LinearLayout layoutOrder;
    @Bind(R.id.list)
    XListView list;

	/**
	 * Board code and name, taken in onCreate from either a VIEW URI or intent extras; the code
	 * goes into every request URL.
	 */
	private String conceptCode;
	private String conceptName;

	/**
	 * stockMap keys each row by the stock code from the member list and is what quote summaries
	 * are matched against; stocks holds the same objects in display order, so updating a map entry
	 * changes the row the adapter draws.
	 */
	private List<GaiNianStockData> stocks = new ArrayList<>();
	private Map<String, GaiNianStockData> stockMap = new HashMap<>();
	private int neutralColor = AppConstants.defaultColor;

	/**
	 * A color resource id, used as the starting value of every slot in a row's mColorArray and for
	 * the price slot after a quote.
	 */
	private int defaultTextColor = R.color.font_595959;

    /**
     * 0 means sorted by getZhangdiefu from largest to smallest, 1 from smallest to largest; the
     * header toggle flips it, and applySummaries re-sorts using whichever is current.
     */
    private int sortOrder = 0;
	//股票代码相关
	private NewsCallback stockHelper = new NewsCallback(this) {

		// The result is not used; this instance serves only for the findStock, getMarketId and
		// getStockType lookups below.
		@Override
		public void onResult(String src) {

		}
	};

	/**
	 * Request body for the quote call, built from stockMap the first time loadStockSummaries runs
	 * and reused on every later call, so it holds the stocks known at that moment.
	 */
	private HqInterface.SecuritySyncList.Builder syncListBuilder;

	// 当前展开理由的股票
	private GaiNianStockData selectedStock;

	//涨跌幅从大到小排
	private Comparator descendingComparator = new Comparator() {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareDescending((GaiNianStockData) lhs,
					(GaiNianStockData) rhs);
		}

		// Returns -1 when item1 has the larger value, so larger values come first, e.g. 2.5 before
		// -1.0; equal values return 0, and Collections.sort is stable, so ties keep their previous
		// order.
		public int compareDescending(GaiNianStockData item1,
				GaiNianStockData item2) {
			if (item1.getZhangdiefu() > item2.getZhangdiefu())
				return -1;
			else if (item1.getZhangdiefu() < item2.getZhangdiefu()) {
				return 1;
			} else {
				return 0;
			}
		}
	};
	//从小到大
	private Comparator ascendingComparator = new Comparator() {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareAscending((GaiNianStockData) lhs,
					(GaiNianStockData) rhs);
		}

		// Mirror of the descending rule: the smaller value sorts first, e.g. -1.0 before 2.5, and
		// ties keep their order.
		public int compareAscending(GaiNianStockData item1,
				GaiNianStockData item2) {
			if (item1.getZhangdiefu() < item2.getZhangdiefu())
				return -1;
			else if (item1.getZhangdiefu() > item2.getZhangdiefu()) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	//列表适配器
	private GainianAdapter adapter;

	/**
	 * Reads the board from a VIEW link's gcode and gname query parameters or from the extras that
	 * start() puts; without a code the activity finishes, and none of the list setup below runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gainian_detail);
		ButterKnife.bind(this);
		// A VIEW intent with no data leaves both fields null, which then reaches the finish
		// branch.
		if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				conceptCode = uri.getQueryParameter("gcode");
				conceptName = uri.getQueryParameter("gname");
			}
		} else {
			conceptCode = getIntent().getStringExtra("PARAMS_GAINIAN_CODE");
			conceptName = getIntent().getStringExtra("PARAMS_GAINIAN_NAME");
		}

		if (StringUtils.isEmpty(conceptCode)) {
			finish();
		} else {
			if (StringUtils.isEmpty(conceptName))
				setTitleText("概念详情");
			else
				setTitleText(conceptName);

			adapter = new GainianAdapter();
			//pulltoRefresh controler
            list.setPullRefreshEnable(false);
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
            list.setAdapter(adapter);
            // getItemId returns the position, so id indexes stocks directly; the size check skips
            // a tap whose index is no longer in the list.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    int index = (int) id;
                    if (stocks.size() > index) {
                        GaiNianStockData item = stocks.get(index);
                        if (item != null) {
                            Analytics.getInstance().onEvent("click_gegu");
                            MinChartActivity.launch(getContext(), item.mStockName, item.mStockCode,
                                    item.mMarketId, item.mStockType);
                        }
                    }
                }
            });
            // Each tap flips sortOrder: from 0 it sorts ascending and shows the asc arrow, from 1
            // it goes back to descending with the plain arrow; the new order also governs later
            // quote updates.
            layoutOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(sortOrder==0) {
                        Collections.sort(stocks, ascendingComparator);
                        adapter.notifyDataSetChanged();
                        sortOrder = 1;
                        tvOrderZdf.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.jrj_icon_zjlx_asc), null);
                    }else {
                        Collections.sort(stocks, descendingComparator);
                        adapter.notifyDataSetChanged();
                        sortOrder = 0;
                        tvOrderZdf.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.jrj_icon_zjlx), null);
                    }
                }
            });
		}
	}

	/**
	 * Initial load of the header figures and the member list; quotes follow once the member list
	 * has been parsed.
	 */
	@Override
	public void loadData() {
		loadConceptInfo(0, conceptCode);
		loadConceptStocks(0, conceptCode);
	}

	/**
	 * Outside trading time nothing is requested. Only the header and the quotes refresh, and the
	 * member list from the first load is kept.
	 */
	@Override
	protected void refresh() {
		if (TimeUtil.isTradingTime()) {
			loadConceptInfo(2, conceptCode);
			loadStockSummaries(2);
		}
	}

	/**
	 * True from send until onEnd; calls made in between are ignored, not queued.
	 */
	private boolean loadingConcept = false;
	//获取当前板块数据概要
	private void loadConceptInfo(final int mode, String conceptCode) {
		if (!loadingConcept) {
			loadingConcept = true;
			String url = String.format(
					Locale.US,
					"http://stock.service.example/action/concept/queryConceptHQ.jspa?conceptcode=%s&vname=demoapp&_=%d",
					conceptCode, System.currentTimeMillis());
			Logger.d(TAG, url);
			PostRequest request = new PostRequest(0, url,
					new ResponseCallback<Object>(getContext()) {
						@Override
						public void onStart(RequestHandle requestHandle) {
							super.onStart(requestHandle);
						}

						@Override
						public void onSuccess(String s, Object obj) {
							if (obj != null && obj instanceof String) {
								String response = (String) obj;
								// The body is cut to the span from the first '{' to the last '}',
								// so any text around the JSON object is dropped; with no such
								// span, nothing is updated.
								int begin = response.indexOf("{");
								int end = response.lastIndexOf("}");
								if (begin >= 0 && end > begin) {
									try {
										JSONObject jsonObject = new JSONObject(
												response.substring(begin, end + 1));
										// column maps each field name to its index in a data row,
										// so values are read by looking the index up first, e.g.
										// if column gives todayPl as 0, data1.getDouble(0) is
										// todayPl.
										JSONObject columnObj = jsonObject
												.getJSONObject("column");
										JSONArray dataArray = jsonObject.getJSONArray("data");
										if(dataArray!=null && dataArray.length()>0) {
											// zjlx: 主力资金, 单位万
											JSONArray data1 = dataArray.getJSONArray(0);
											double todayPl = data1.getDouble(columnObj.getInt("todayPl"));
											String upCount = data1.getString(columnObj.getInt("upCount"));
											String sum = data1.getString(columnObj.getInt("sum"));
											double fiveDayPl = data1.getDouble(columnObj.getInt("fiveDayPl"));
											String zjlx = data1.getString(columnObj.getInt("zjlx"));

											// A '+' is added only for positive values, since %.2f
											// already prints the minus: 1.234 gives '+1.23%', -0.5
											// gives '-0.50%', and 0 gives '0.00%'.
											tvPjzdf.setText((todayPl>0?"+":"")+String.format(Locale.US,"%.2f%%", todayPl));
											tvPjzdf.setTextColor(AppConstants.getChangeColor(todayPl));
                                            // Shows upCount over sum, e.g. '12/30家'; tvZlzj
                                            // appends 万 to zjlx exactly as the server sent it.
                                            tvZdjs.setText(String.format("%s/%s家", upCount, sum));
                                            tvWrzdf.setText((fiveDayPl>0?"+":"")+String.format(Locale.US, "%.2f%%", fiveDayPl));
                                            tvWrzdf.setTextColor(AppConstants.getChangeColor(fiveDayPl));
                                            tvZlzj.setText(String.format("%s万", zjlx));
										}
									} catch (JSONException e) {
										// All five values are read before any view is touched, so
										// a missing key or bad index leaves the whole header
										// unchanged.
										Logger.e("STOCKMARKET", "JSONException", e);
									}
								}
							}
						}

						@Override
						public void onFailure(String s, int errorNo, String strMsg,
								Object FailObj) {
							super.onFailure(s, errorNo, strMsg, FailObj);
						}

						@Override
						public void onEnd(RequestHandle requestHandle) {
							super.onEnd(requestHandle);
							loadingConcept = false;
						}
					});
			sendRequest(request);
		}
	}

	/**
	 * Guards the member-list request the same way loadingConcept guards the header request.
	 */
	private boolean loadingStocks = false;

	/**
	 * mode 0 shows the loading indicator when the request starts and hides it when it ends; other
	 * modes load silently.
	 */
	private void loadConceptStocks(final int mode, String conceptCode) {
		if (!loadingStocks) {
			loadingStocks = true;
			String url = String.format(Locale.US,
					"http://stock.service.example/concept/conceptdetail/conceptStock_%s.js?_=%d", conceptCode,
					System.currentTimeMillis());
			Logger.d(TAG, url);
			PostRequest request = new PostRequest(0, url,
					new ResponseCallback<Object>(getContext()) {
						@Override
						public void onStart(RequestHandle requestHandle) {
							super.onStart(requestHandle);
							if (mode == 0)
								showLoading(requestHandle);
						}

						@Override
						public void onSuccess(String s, Object obj) {
							if (obj != null && obj instanceof String) {
								String response = (String) obj;
								int begin = response.indexOf("{");
								int end = response.lastIndexOf("}");
								if (begin >= 0 && end > begin) {
									// The map is emptied only after a braces span is found, so a
									// response without one keeps the current rows.
									stockMap.clear();
									try {
										JSONObject jsonObject = new JSONObject(
												response.substring(begin, end + 1));
										JSONObject columnObj = jsonObject
												.getJSONObject("Column");
										JSONArray dataArray = jsonObject.getJSONArray("stockData");
										if (dataArray != null
												&& dataArray.length() > 0) {
											GaiNianStockData stock;
											// Each row is an array read through the indexes in
											// Column; a later row with the same stockcode replaces
											// the earlier one in the map, so duplicates collapse
											// to one entry.
											for (int i = 0; i < dataArray.length(); i++) {
												JSONArray stockArray = dataArray.getJSONArray(i);
												stock = new GaiNianStockData();
												stock.mStockCode =  stockArray.getString(
														columnObj.getInt("stockcode"));
												stock.mStockName = stockArray.getString(
														columnObj.getInt("stockname"));
												stock.setReason(stockArray.getString(
														columnObj.getInt("reason")));
												// Five placeholder cells and colors per row, kept
												// until a quote arrives; applySummary later writes
												// cells 0 to 3 and colors 0 to 4.
												stock.gridColContentStrs = new String[] { "--",
														"--", "--", "--", "--" };
												stock.mColorArray = new int[] {
														defaultTextColor,
														defaultTextColor,
														defaultTextColor,
														defaultTextColor,
														defaultTextColor };
												stockMap.put(stock.mStockCode, stock);
											}
										}
									} catch (JSONException e) {
										// Rows parsed before a JSON error stay in the map, and the
										// steps below still run on them.
										Logger.e("STOCKMARKET", "JSONException", e);
									}
									// The quote request reads only stockMap, so it can be started
									// before stocks is refilled; stocks then takes the map's
									// values in hash order, unsorted until quote results reach
									// applySummaries.
									loadStockSummaries(0);
									stocks.clear();
									stocks.addAll(stockMap.values());
                                    adapter.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onFailure(String s, int errorNo, String strMsg,
								Object FailObj) {
							super.onFailure(s, errorNo, strMsg, FailObj);
						}

						@Override
						public void onEnd(RequestHandle requestHandle) {
							super.onEnd(requestHandle);
							loadingStocks = false;
							if (mode == 0)
								hideLoading(requestHandle);
						}
					});
			sendRequest(request);
		}
	}

	private boolean loadingSummary = false;

	/**
	 * Does nothing while no members are loaded, since there would be no codes to ask for.
	 */
	private void loadStockSummaries(final int mode) {
		if (!loadingSummary && stockMap.size() != 0) {
			loadingSummary = true;
			String url = String.format("http://%s/hq/summary", "quote.service.example");
			Logger.d("GainianDetail", "url");
			// Each member is resolved through findStock, and one it can't find is left out of the
			// body and keeps its '--' cells. cn.sh and cn.sz pick the market, and any other market
			// id leaves it unset. A type starting with 's' is sent as a stock, anything else as an
			// index.
			if (syncListBuilder == null) {
				syncListBuilder = HqInterface.SecuritySyncList.newBuilder();

				for (GaiNianStockData item : stockMap.values()) {
					StockInfo2 codeItem = stockHelper.findStock(
							item.mStockCode, item.mStockName);
					if (codeItem != null) {
						HqInterface.SecuritySyncItem.Builder builder = HqInterface.SecuritySyncItem
								.newBuilder();
						builder.setSecurityCode(codeItem.getStockCode());
						if (codeItem.getMarketID().equals("cn.sh")) {
							builder.setMarketType(HqInterface.MarketType.SH);
						} else {
							if (codeItem.getMarketID().equals("cn.sz")) {
								builder.setMarketType(HqInterface.MarketType.SZ);
							}
						}
						if (codeItem.getType().startsWith("s")) {
							builder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
						} else {
							builder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_INDEX);
						}
						syncListBuilder.addSecuritySyncItem(builder);
					}
				}
			}
			// The body is the serialized SecuritySyncList; the reply bytes are parsed as an
			// HqPackage, and its summary list is applied.
			HttpRequest2 request = new HttpRequest2(9, url,
					(syncListBuilder.build().toByteArray()), new ResponseCallback<Object>(getContext()) {
				@Override
				public void onSuccess(String s, Object obj) {
					applyBytes(s, (byte[]) obj);
				}

				public void applyBytes(String url, byte[] bs) {
					if (bs != null) {
						HqInterface.HqPackage hqPackage;
						try {
							// A parse failure is dropped, so the rows keep their previous values.
							hqPackage = HqInterface.HqPackage.parseFrom(bs);
							HqInterface.SecuritySummaryList summaryList = hqPackage
									.getSecuritySummaryList();
							applySummaries(mode, summaryList.getSummaryList());
						} catch (IOException e) {
						}
					}
				}

				@Override
				public void onStart(RequestHandle requestHandle) {
					super.onStart(requestHandle);
				}

				@Override
				public void onFailure(String url, int errorNo, String strMsg,
						Object Fail) {
					super.onFailure(url, errorNo, strMsg, Fail);
				}

				@Override
				public void onEnd(RequestHandle requestHandle) {
					super.onEnd(requestHandle);
					loadingSummary = false;
				}
			});
			sendRequest(request);
		}
	}
	//应用stock data,比如涨幅等
	private void applySummaries(int mode,
			List<HqInterface.SecuritySummary> summaries) {

		// Summaries update the shared row objects first; sorting afterwards by sortOrder keeps the
		// chosen direction after every refresh.
		for (HqInterface.SecuritySummary summary : summaries) {
			this.applySummary(summary);
		}
        if(sortOrder==0){
            Collections.sort(stocks, descendingComparator);
        }else{
            Collections.sort(stocks, ascendingComparator);
        }
		adapter.notifyDataSetChanged();
	}

	/**
	 * Matches a summary to a row by security code alone, so the code in the member list must equal
	 * the quote's code. The row's identity fields are overwritten from the quote, and cells 0 to 3
	 * and the change value are set. A summary with no matching row is ignored.
	 */
	private synchronized void applySummary(HqInterface.SecuritySummary summary) {
		if (stockMap != null && stockMap.size() != 0) {
			if (summary != null) {
				DecimalFormat DF = new DecimalFormat("0.00");
				String stockId = stockHelper.getMarketId(
						summary.getMarketType(), false)
						+ summary.getSecurityCode();

				String type = stockHelper.getStockType(
						stockHelper.getMarketId(summary.getMarketType(),
								true), summary.getSecurityCode());
				if (stockId != null) {
					GaiNianStockData stock = stockMap.get(summary.getSecurityCode());
					if (stock != null) {

						stock.mStockId = stockId;

						stock.mStockCode = summary.getSecurityCode();

						stock.mStockName = summary.getSecurityName();

						stock.mMarketId = stockHelper
								.getMarketId(summary.getMarketType(),
										true);

						stock.mStockType = type;

						stock.gridColContentStrs[0] = AppConstants
								.formatPrice(summary.getLastPx(), 2);

						double px = summary.getNPxChg();
						stock.gridColContentStrs[2] = AppConstants
								.formatChange(px, 2);
						double lastPx = summary.getLastPx();
						if (summary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT) {
							stock.gridColContentStrs[2] = "--";
						}

                        int color = AppConstants.getChangeColorRes(px);
						// Halted, long-halted and PRICE-status rows show a status word in cells 1
						// and 2 instead of numbers. Otherwise cell 1 is the ratio as a percent,
						// e.g. getPxChgRadio 0.0123 gives '1.23%' and then '+1.23%', while -0.0123
						// gives '-1.23%'.
						if (summary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT
								|| summary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT) {
							stock.gridColContentStrs[1] = "停牌";
							stock.gridColContentStrs[2] = "停牌";
                        } else if (summary.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE) {// 未上市
                            stock.gridColContentStrs[1] = "未上市";
                            stock.gridColContentStrs[2] = "未上市";
                        } else {
							stock.gridColContentStrs[1] = DF
									.format(summary.getPxChgRadio()
											* 100f)
									+ "%";
                            if (summary.getPxChgRadio() > 0)
                                stock.gridColContentStrs[1] = "+"
                                        + stock.gridColContentStrs[1];
                        }
						// Market value is shown only for stocks; indexes get '--'.
						stock.gridColContentStrs[3] =
								AppConstants.formatMarketValue((summary.getMarketValue()));

						if (summary.getSecurityType() != HqInterface.SecurityType.SECURITY_TYPE_STOCK) {
							stock.gridColContentStrs[3] = "--";

						}
						// The raw ratio is stored, not the percent text; it drives both the
						// sorting and the change color in getView.
						stock.setZhangdiefu(summary.getPxChgRadio());

						// first grid
						stock.mColorArray[0] = defaultTextColor;// 新价颜色

						stock.mDrawableIdRange = 0;

						// Change ratio and change amount share the color picked from px; market
						// value and the last slot use neutralColor.
						stock.mColorArray[1] = color;// 涨跌幅颜色
                        stock.mColorArray[2] = color;// 涨跌额颜色
                        stock.mColorArray[3] = neutralColor;// 市值颜色
						stock.mColorArray[4] = neutralColor;

					}
				}
			}
		}
	}

	/**
	 * Keeps at most one row's reason open: tapping another row closes the open one first, and
	 * tapping the open row closes it. The stock comes from the tag getView sets on tv_reason; taps
	 * on the content view carry a different id and fall through the check.
	 */
	private View.OnClickListener reasonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.tv_reason) {
				GaiNianStockData stock = (GaiNianStockData) view.getTag();;
				if (selectedStock != null) {
					if (!selectedStock.mStockCode.equals(stock.mStockCode)) {
						selectedStock.setShowReason(false);
						selectedStock = null;
					}
				}
				stock.setShowReason(!stock.isShowReason());
				if (stock.isShowReason())
					selectedStock = stock;
				else
					selectedStock = null;
				adapter.notifyDataSetChanged();
				if(stock.isShowReason()) {
					// After 200 ms, once the list has laid out the opened row, the last visible
					// row is checked. If it is the open one and its bottom lies below the visible
					// area, the list scrolls by the overflow, e.g. bottom 900, scrollY 0 and
					// height 800 scroll by 100.
					MyApplication.getInstance().handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							View view = list.getChildAt(list.getChildCount() - 1);
							View tv_reason = view.findViewById(R.id.tv_reason);
							if(tv_reason!=null) {
								GaiNianStockData selectStock = (GaiNianStockData) tv_reason.getTag();
								if(selectStock!=null && selectStock.isShowReason()) {
									if (view.getBottom() > list.getScrollY() + list.getHeight()) {
										list.smoothScrollBy(view.getBottom() - list.getScrollY() - list.getHeight(), 0);
									}
								}
							}
						}
					}, 200);
				}
			}
		}
	};

	/**
	 * These extra keys must match the ones onCreate reads.
	 */
	public static void start(final Context context, String conceptCode, String conceptName) {
		Intent intent = new Intent(context, GainianDetailActivity.class);
		intent.putExtra("PARAMS_GAINIAN_CODE", conceptCode);
		intent.putExtra("PARAMS_GAINIAN_NAME", conceptName);
		context.startActivity(intent);
	}

	/**
	 * Holds one row's views; it is stored as the row's tag, so recycled rows skip the lookup and
	 * the listener setup.
	 */
	class ViewHolder {

		@Bind(R.id.tv_stockname)
		TextView tvStockname;
		@Bind(R.id.tv_stockcode)
		TextView tvStockcode;
		@Bind(R.id.tv_newprice)
		TextView tvNewprice;
		@Bind(R.id.tv_zhangfu)
		TextView tvZhangfu;
		@Bind(R.id.tv_reason)
		TextView tvReason;
		@Bind(R.id.tv_reason_content)
		TextView tvReasonContent;
		@Bind(R.id.click_view)
		LinearLayout clickView;


		ViewHolder(View view) {
			ButterKnife.bind(this, view);
			tvReason.setOnClickListener(reasonClickListener);
			tvReasonContent.setOnClickListener(reasonClickListener);
		}
	}

	/**
	 * Backed directly by stocks, so every change to that list needs a notifyDataSetChanged call
	 * before the rows show it.
	 */
	class GainianAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return stocks.size();
		}

		@Override
		public Object getItem(int position) {
			if (position < stocks.size()) {
				return stocks.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.gainian_stock_listitem, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			GaiNianStockData item = (GaiNianStockData) getItem(position);
			holder.tvStockname.setText(item.mStockName);
			holder.tvStockcode.setText(item.mStockCode);

			holder.tvNewprice.setText(item.gridColContentStrs[0]);
			holder.tvZhangfu.setText(item.gridColContentStrs[1]);
			holder.tvZhangfu.setTextColor(AppConstants.getChangeColor(item.getZhangdiefu()));

			holder.tvReason.setTag(item);
			holder.tvReasonContent.setText(Html.fromHtml(item.getReason()));
			if(item.isShowReason()) {
				holder.tvReasonContent.setVisibility(View.VISIBLE);
			}else {
				holder.tvReasonContent.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
