package com.quanorio.tougu.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.quanorio.modular.dataRequest.CommonBody;
import com.quanorio.modular.dataRequest.KlineBody;
import com.quanorio.myviews.StockPriceView;
import com.quanorio.myviews.TgMinChart;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.stock.KLineView;
import com.quanorio.tougu.stock.StockView;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.AppConstants;
import unnamed.ChartDataHelper;
import unnamed.ChartEnums;
import unnamed.ChartOptions;
import unnamed.DataHolder;
import unnamed.DataListener;
import unnamed.DensityUtils;
import unnamed.DepthHelper;
import unnamed.FundNetValuePoint;
import unnamed.HitsResponse;
import unnamed.HttpRequest2;
import unnamed.KlineHelper;
import unnamed.ListItem;
import unnamed.OnActionListener;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.UserManager;

/**
 * MinChartActivity
 * 分时和日K线的详情页
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class MinChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DataListener, OnActionListener {

    private String stockCode;
    private String stockName;
    private PopupWindow indicatorPopup;
    private TradeDetailAdapter adapterExtra;

    private TextView titleView;
    private LinearLayout portraitLayout;
    private LinearLayout landscapeLayout;

    private TextView highLabel;
    private TextView priceText;
    private TextView changeLabel;
    private TextView nameText;
    private TextView volumeText;
    private TextView timeText;
    TextView statusText;
    ChartDataHelper dataLoader;
    HqInterface.Snapshot snapshot;
    private StockView stockView;
    private StockView portraitStockView;
    private HqInterface.TradeDetailList tradeDetailList;
    private List<HitsResponse.HitItem> fiveDetailList;
    KlineHelper klineRequest;
    PopupWindow dropdownPopup;
    private TgMinChart portraitChart, landscapeChart;
    private StockPriceView stockPriceView;
    /* 已加载的搜索结果数 */
    private int loadingState;
    public static ChartEnums.ChartIndicator defaultGuideStyle = ChartEnums.ChartIndicator.VOLUMN;
    // 市场分类
    private String marketId = "cn.sh";
    // 个股股票分类
    private String stockType = "s.sa";
    private boolean isFund = false;
    private TextView highPriceText;
    private boolean isLandscape = false;
    private ChartEnums.ChartPeriod diagramStyle = ChartEnums.ChartPeriod.MLine;
    // 仅横屏有用
    private TextView[] tabViews = null;
    MinChartAdapter listAdapter;
    private ChartOptions chartOptions;
    DataHolder chartData;
    private int decimalDigits = 2;
    private int defaultDiagram = AppConstants.DEFAULT_COLOR;
    private boolean isIndex = false;
    private int tabIndex = 0;
    KlineBody klineBody;
    // 细节列表
    protected List<ListItem> itemList;
    private String newsTitle;
    boolean inSelfStock = false;
    private DepthHelper dataSetC;
    String indicatorName;
    int minChartIndex;
    int fundChartIndex;

    String klineKey;
    private boolean isAllLoaded;
    String lastKlineId;
    int dateLength;

    SimpleDateFormat dateFormat2;

    String lastStockName;
    // 盘口档数
    private TextView depthLevelText;

    class ViewHolder {
        TextView titleView;

        private ViewHolder() {}
    }

    private void requestKlineData(final ChartEnums.ChartPeriod period, boolean needProgress) {
        if (!DensityUtils.isNetworkAvailable(this)) {
            loadCachedData();
        } else {
            String burl = String
                    .format("http://%s/hq/kline/%s/%s/%s?peroid=%s&minId=%s&count=%d&ex=%s",
                            "market-data.example", getMarketPrefix(),
                            getSecurityKind(), stockCode, getPeriodName(),
                            lastKlineId, 180, getRightStyleName());
            final boolean showProgress = needProgress;
            final HttpRequest2 request = new HttpRequest2(0,
                    burl, new ResponseCallback<byte[]>(getRequestContext()) {
                @Override
                public void onSuccess(String url, Object response) {
                    parseKlineResponse(url, (byte[]) response);
                }

                @Override
                public void onStart(RequestHandle requestHandle) {
                    super.onStart(requestHandle);
                    if (showProgress)
                        onRequestStart(requestHandle);
                }

                /**
                 * 解析日K线， 只有当前显示时日K线才解析
                 * @param url 请求的url, 可用于判断是哪一个请求的回调
                 * @param data 返回的数据
                 */
                public void parseKlineResponse(String url, byte[] data) {
                    try {
                        StockView view = stockView;

                        // The landscape view is the default; in portrait the portrait view is
                        // checked instead, since the response must match the chart on screen.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            view = portraitStockView;
                        }

                        // A response that arrives after the user has switched period is dropped,
                        // so another period's bars are never drawn on the current chart.
                        if (view.getDiagramStyle() != period) {
                            return;
                        }
                        HqInterface.HqPackage hq = HqInterface.HqPackage.parseFrom(data);
                        HqInterface.KlineList kl = hq.getKlineList();
                        if (kl.getKlineCount() == 0) {
                            return;
                        }
                        // A full page is 180 bars, the count sent in the request, so fewer than
                        // 180 means the server has no older bars and paging stops.
                        if (kl.getKlineCount() < 180) {
                            // 加载完了
                            ((KLineView) stockView).setAllLoaded(true);
                        } else {
                            ((KLineView) stockView).setAllLoaded(false);
                        }
                        // An empty lastKlineId marks the first page, which replaces the chart
                        // data; any later page is merged as an increment.
                        if (lastKlineId.equals("")) {
                            applyKlineList(kl);
                        } else {
                            applyKlineIncrement(kl);
                        }
                        // The depth data set is rebuilt from the view's full data after the merge,
                        // so it covers every loaded bar, not just this page.
                        dataSetC.setDatas(view.getDatas());
                        dataSetC.setOptions(chartOptions);
                        bindDataSet(dataSetC);
                        // The indicator request asks for as many points as bars arrived, so the
                        // indicator series stays the same length as the K-line series.
                        requestIndicatorData(kl.getKlineCount());
                        // Element 0 of the list becomes the minId of the next request, so paging
                        // continues from the bar at the head of this page.
                        lastKlineId = kl.getKlineList().get(0).getId();
                        mainHandler.sendEmptyMessage(5);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, int status, String message, Object tgResponse) {
                    super.onFailure(url, status, message, tgResponse);
                }

                @Override
                public void onEnd(RequestHandle requestHandle) {
                    super.onEnd(requestHandle);
                    if (showProgress)
                        onRequestEnd(requestHandle);
                }
            });
            sendRequest(request);
        }
    }

    private void applyKlineList(HqInterface.KlineList list) {
        List<FundNetValuePoint> fl = new ArrayList<FundNetValuePoint>();
        FundNetValuePoint flp = null;
        for (HqInterface.Kline kl : list.getKlineList()) {
            // Bars with high, low and therefore all prices at zero carry no trade and are skipped,
            // so they never appear as zero-height candles.
            if (kl.getHighPx() == kl.getLowPx()
                    && kl.getLowPx() == 0) {
                continue;
            }
            flp = new FundNetValuePoint();
            // Integer.parseInt throws NumberFormatException on a non-numeric id, which the
            // IOException handler in the caller does not catch.
            flp.setId(Integer.parseInt(kl.getId()));
            flp.setOpenPrice(kl.getOpenPx());
            flp.setHighPrice(kl.getHighPx());
            flp.setLowPrice(kl.getLowPx());
            flp.setLastPrice(kl.getLastPx());
            flp.setPreClosePrice(kl.getPreClosePx());
            flp.setVolume(kl.getTradeVolume());
            flp.setAmount(kl.getTradeValue());
            flp.setChange(kl.getLastPx() - kl.getPreClosePx());
            flp.setChangeRatio(kl.getPxChgRatio());
            // Inserting at index 0 reverses the server order, so the view receives bars in the
            // opposite order from the response.
            fl.add(0, flp);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (stockView != null) {
                stockView.setData(fl);
            }
        } else {
            if (portraitStockView != null) {
                portraitStockView.setData(fl);
            }
        }
    }

    // Merges an older page into the view on screen through setData_Inc instead of replacing its
    // data.
    private void applyKlineIncrement(HqInterface.KlineList list) {

        if (list.getKlineCount() == 0) {
            return;
        }
        List<FundNetValuePoint> fl = new ArrayList<FundNetValuePoint>();
        FundNetValuePoint flp;
        for (HqInterface.Kline kl : list.getKlineList()) {
            if (kl.getHighPx() == kl.getLowPx()
                    && kl.getLowPx() == 0) {
                continue;
            }
            flp = new FundNetValuePoint();
            flp.setId(Integer.parseInt(kl.getId()));
            flp.setOpenPrice(kl.getOpenPx());
            flp.setHighPrice(kl.getHighPx());
            flp.setLowPrice(kl.getLowPx());
            flp.setLastPrice(kl.getLastPx());
            flp.setPreClosePrice(kl.getPreClosePx());
            flp.setVolume(kl.getTradeVolume());
            flp.setAmount(kl.getTradeValue());
            flp.setChange(kl.getLastPx() - kl.getPreClosePx());
            flp.setChangeRatio(kl.getPxChgRatio());
            fl.add(0, flp);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (stockView != null) {
                stockView.setData_Inc(fl);
                // Clears the landscape view's loading flag once the page is merged; the portrait
                // branch leaves its flag unchanged.
                stockView.setLoading(false);
            }
        } else {
            if (portraitStockView != null) {
                portraitStockView.setData_Inc(fl);
            }
        }

    }

    private void requestIndicatorData(int count) {

        String burl = String.format(
                "http://%s/hq/indicator/%s/%s/%s?index=%s&peroid=%s&minId=%s" +
                        "&count=%d&ex=%s", "market-data.example", getMarketPrefix(),
                getSecurityKind(), stockCode, getGuideStyleName(),
                getPeriodName(), klineKey, count, getRightStyleName());

        final HttpRequest2 request = new HttpRequest2(0,
                burl, new ResponseCallback<byte[]>(getRequestContext()) {

            @Override
            public void onSuccess(String url, Object response) {
                parseIndicatorResponse(url, (byte[]) response);
            }

            @Override
            public void onStart(RequestHandle requestHandle) {
                super.onStart(requestHandle);
            }

            public void parseIndicatorResponse(String url, byte[] data) {
                try {
                    if (stockView == null) {
                        return;
                    }
                    HqInterface.HqPackage hq = HqInterface.HqPackage.parseFrom(data);
                    boolean isInc = false;
                    // A non-empty klineKey means an earlier indicator page was stored, so this
                    // response is drawn as an increment.
                    if (!klineKey.equals("")) {
                        isInc = true;
                    } else {
                        isInc = false;
                    }

                    StockView view = stockView;

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        view = portraitStockView;
                    }

                    // Only MACD, KDJ and RSI are parsed; any other indicator style leaves the
                    // drawing unchanged and only posts message 5.
                    if (view.getGuideStyle() == ChartEnums.ChartIndicator.MACD) {
                        HqInterface.MacdList macd = hq.getMacdList();
                        applyMacdList(macd, isInc);
                    } else if (view.getGuideStyle() == ChartEnums.ChartIndicator.KDJ) {
                        HqInterface.KdjList kdj = hq.getKdjList();
                        applyKdjList(kdj, isInc);
                    } else if (view.getGuideStyle() == ChartEnums.ChartIndicator.RSI) {
                        HqInterface.RsiList rsi = hq.getRsiList();
                        applyRsiList(rsi, isInc);
                    }
                    mainHandler.sendEmptyMessage(5);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String url, int status, String message, Object tgResponse) {
                super.onFailure(url, status, message, tgResponse);
            }

            @Override
            public void onEnd(RequestHandle requestHandle) {
                super.onEnd(requestHandle);
            }
        });

        sendRequest(request);

    }

    private void applyMacdList(HqInterface.MacdList macd, boolean isInc) {
        int macdCount = macd.getMacdCount();

        if (macdCount != 0) {

            // The first element's id is saved as klineKey and becomes minId on the next indicator
            // request.
            String lastId = macd.getMacdList().get(0).getId();
            klineKey = lastId;
            int i;

            float[] macdDiff = new float[macdCount];
            float[] macdDea = new float[macdCount];
            float[] macdMacd = new float[macdCount];
            for (i = 0; i < macdCount; ++i) {
                // Reading from the last element backward puts the values in the same reversed
                // order as the bars built by applyKlineList.
                macdDiff[i] = macd.getMacdList().get(macdCount - 1 - i).getDiff();
                macdDea[i] = macd.getMacdList().get(macdCount - 1 - i).getDea();
                macdMacd[i] = macd.getMacdList().get(macdCount - 1 - i).getMacd();
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((KLineView) portraitStockView).getGuidDiagram().drawMacd(macdDiff, macdDea, macdMacd, isInc);
                portraitStockView.invalidate();

            } else {
                ((KLineView) stockView).getGuidDiagram().drawMacd(macdDiff, macdDea, macdMacd, isInc);
                stockView.invalidate();
            }

        }
    }

    private void applyKdjList(HqInterface.KdjList kdj, boolean isInc) {
        int i;
        if (kdj.getKdjCount() != 0) {
            // Same paging and reversal rule as MACD: element 0 sets the next minId and the arrays
            // run from the last element to the first.
            String lastId = kdj.getKdjList().get(0).getId();
            klineKey = lastId;
            float[] kdjK = new float[kdj.getKdjCount()];
            float[] kdjD = new float[kdj.getKdjCount()];
            float[] kdjJ = new float[kdj.getKdjCount()];
            for (i = 0; i < kdj.getKdjCount(); ++i) {
                kdjK[i] = kdj.getKdjList().get(kdj.getKdjCount() - 1 - i).getK();
                kdjD[i] = kdj.getKdjList().get(kdj.getKdjCount() - 1 - i).getD();
                kdjJ[i] = kdj.getKdjList().get(kdj.getKdjCount() - 1 - i).getJ();
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((KLineView) portraitStockView).getGuidDiagram().drawKdj(kdjK, kdjD, kdjJ, isInc);
                portraitStockView.invalidate();
            } else {
                ((KLineView) stockView).getGuidDiagram().drawKdj(kdjK, kdjD, kdjJ, isInc);
                stockView.invalidate();
            }
        }
    }

    private void applyRsiList(HqInterface.RsiList rsi, boolean isInc) {
        int i;
        if (rsi.getRsiCount() != 0) {

            // Same paging and reversal rule as MACD; the three arrays hold the 6, 12 and 24 period
            // RSI values.
            String lastId = rsi.getRsiList().get(0).getId();
            klineKey = lastId;
            float[] rsi1 = new float[rsi.getRsiCount()];
            float[] rsi2 = new float[rsi.getRsiCount()];
            float[] rsi3 = new float[rsi.getRsiCount()];
            for (i = 0; i < rsi.getRsiCount(); ++i) {
                rsi1[i] = rsi.getRsiList().get(rsi.getRsiCount() - 1 - i).getRsi6();
                rsi2[i] = rsi.getRsiList().get(rsi.getRsiCount() - 1 - i).getRsi12();
                rsi3[i] = rsi.getRsiList().get(rsi.getRsiCount() - 1 - i).getRsi24();
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((KLineView) portraitStockView).getGuidDiagram().drawRsi(rsi1, rsi2, rsi3, isInc);
                portraitStockView.invalidate();
            } else {
                ((KLineView) stockView).getGuidDiagram().drawRsi(rsi1, rsi2, rsi3, isInc);
                stockView.invalidate();
            }
        }
    }

    // 加载股票查询搜索返回的数据
    private void appendSearchResults(HitsResponse result) {
        if (result.getHits().getHits().size() > 0) {
            // A zero count means a fresh search, so old hits are cleared; any other count appends
            // to the earlier results.
            if (loadingState == 0) {
                this.fiveDetailList.clear();
            }

            this.fiveDetailList.addAll(result.getHits().getHits());
            // 用空数据补足其开辟的空间
            for (int i = 0; i < result.getHits().getHits().size(); ++i) {
                this.itemList.add(new ListItem());
            }

            // loadingState counts all hits loaded so far, so it stays zero until a non-empty
            // result arrives.
            loadingState += result.getHits().getHits().size();
        }
    }

    // Synchronized with parseStockPrice so the two do not run together on this activity.
    private synchronized void setTradeDetailList(HqInterface.TradeDetailList list) {
        this.tradeDetailList = list;
        adapterExtra.notifyDataSetChanged();
    }

    // 解析脚本中 stock_price 变量里的行情数据
    private synchronized void parseStockPrice() {
        if (newsTitle == null) {
            return;
        }

        try {
            int startIndex = newsTitle.indexOf("var stock_price={");

            if (startIndex == -1) {
                return;
            }
            int endIndex = newsTitle.indexOf("]};", startIndex);

            if (endIndex == -1) {
                return;
            }
            // Skips the 16 characters of "var stock_price=" so the JSON starts at its opening
            // brace, and the +2 keeps the closing "]}" found by indexOf("]};"), dropping only the
            // semicolon.
            String json = newsTitle.substring(startIndex + 16, endIndex + 2);
            JSONObject jvalue = new JSONObject(json);
            JSONArray hq = jvalue.optJSONArray("HqData");
            JSONObject columns = jvalue.optJSONObject("Column");

            // Only a single-row quote is used; an empty array or several rows leave the previous
            // quote unchanged.
            if (hq == null || hq.length() != 1) {
                return;
            }
            int i = 0;
            JSONArray row = hq.getJSONArray(i);
            klineRequest = new KlineHelper();

            if (row != null) {
                // 获取股票挂牌状态
                int stp = row.optInt(columns.optInt("stp"));

                klineRequest.DecimalNum = decimalDigits;

                klineRequest.m_nStockId = row.optString(columns
                        .optInt("id"));

                double curPrice = row.optDouble(columns.optInt("np"));// 最新价
                double prevPrice = row.optDouble(columns.optInt("lcp"));// 上一交易日收盘
                double differRange = row.optDouble(columns.optInt("hlp"));// 涨跌额
                double highPrice = row.optDouble(columns.optInt("hp"));// 最高
                double lowPrice = row.optDouble(columns.optInt("lp"));// 最低
                double openPrice = row.optDouble(columns.optInt("op"));// 今开

                // stp equal to 1 marks a halted stock, or a stock not yet listed when the previous
                // close is zero; change fields stay empty and the default colour is used.
                if (stp == 1) {
                    if (prevPrice == 0) {
                        klineRequest.m_fRangePercent = "未上市";
                    } else {
                        klineRequest.m_fRangePercent = "停牌";
                    }

                    klineRequest.m_fCurPrice = AppConstants.formatPrice(
                            curPrice, decimalDigits);
                    klineRequest.m_fDifferRange = "";
                    klineRequest.colorCP = defaultDiagram;
                } else {
                    // 现价
                    klineRequest.m_fCurPrice = AppConstants.formatPrice(
                            curPrice, decimalDigits);

                    // 涨跌额
                    klineRequest.m_fDifferRange = AppConstants
                            .formatDifference(differRange, decimalDigits);

                    // 涨跌幅
                    klineRequest.m_fRangePercent = AppConstants.formatPercent(
                            row.optDouble(columns.optInt("pl")), prevPrice);

                    // 现价颜色
                    klineRequest.colorCP = AppConstants
                            .changeColor(differRange);
                }

                // 刷新时间，添加系统时间
                klineRequest.m_refreshTime = AppConstants
                        .currentTimeString();

                // 上一交易日收盘
                klineRequest.m_dPreClosePrice = prevPrice;
                klineRequest.m_StrPreClosePrice = AppConstants
                        .formatPrice(prevPrice, decimalDigits);

                // 最高
                klineRequest.m_fHighPrice = AppConstants.formatPrice(
                        highPrice, decimalDigits);
                // 最低
                klineRequest.m_fLowPrice = AppConstants.formatPrice(
                        lowPrice, decimalDigits);
                // 今开
                klineRequest.m_fOpenPrice = AppConstants.formatPrice(
                        openPrice, decimalDigits);

                // 最高颜色
                klineRequest.colorHP = AppConstants
                        .changeColor(highPrice == 0 ? 0 : highPrice
                                - prevPrice);

                // 最低颜色
                klineRequest.colorLP = AppConstants
                        .changeColor(lowPrice == 0 ? 0 : lowPrice
                                - prevPrice);

                // 开盘颜色
                klineRequest.colorOP = AppConstants
                        .changeColor(openPrice == 0 ? 0 : openPrice
                                - prevPrice);

                // 换手
                if (isIndex) {
                    klineRequest.m_fHuanShou = "-";
                } else {
                    klineRequest.m_fHuanShou = row.optDouble(columns.optInt("tr"))
                            + "%";
                }

                // 振幅
                klineRequest.m_fZhenFu = row.optDouble(columns.optInt("sl")) + "%";

                // 总手
                klineRequest.m_fVol = AppConstants.formatVolume(row
                        .optDouble(columns.optInt("ta")));

                // 总额
                klineRequest.m_fAmount = AppConstants.formatAmount(row
                        .optDouble(columns.optInt("tm")));

                // A zero column index for "ape" is read as the field being absent, so "-" is
                // shown.
                if (columns.optInt("ape") == 0) {
                    klineRequest.m_fShiYingLv = "-";
                } else {
                    klineRequest.m_fShiYingLv = ""
                            + row.optDouble(columns.optInt("ape"));
                }

                // 总市值
                int totalMarketIndex = columns.optInt("tmv");
                // Only a positive column index is used; zero or a missing key shows "-".
                if (totalMarketIndex > 0) {
                    klineRequest.m_fTotalValue = AppConstants
                            .formatAmount(row.optDouble(totalMarketIndex));
                } else {
                    klineRequest.m_fTotalValue = "-";
                }

                if (listAdapter != null) {
                    // The adapter is updated on the UI thread because this parsing may run off it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listAdapter.setQuoteSource(klineRequest);
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                }

                // The volume label is written only while isAllLoaded is false.
                if (!isAllLoaded) {
                    if (highPriceText != null) {
                        highPriceText.setText(klineRequest.m_fVol);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(String message, int duration) {
        sendStatusMessage(message);
    }

    private void loadNewsTitles() {
        String[] items = new String[]{"最新股本", "最新指标", "业绩报告","预约披露", "分红配送", "控盘情况",
                "十大股东", "十大流通股东", "机构持股"};

        for (int i = 0; i < items.length; ++i) {
            ListItem xli = new ListItem();
            xli.setmNewsTitle(items[i]);
            this.itemList.add(xli);
        }
    }

    @Override
    public void onBodyReceived(final CommonBody body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each body type sets its own field and posts its own handler message: 5 for chart
                // data, 8 for K-line, 9 for F10.
                if (body instanceof DataHolder) {
                    isLandscape = false;

                    chartData = (DataHolder) body;
                    chartData.decimalDigits = decimalDigits;
                    mainHandler.sendEmptyMessage(5);
                } else if (body instanceof KlineBody) {
                    isLandscape = false;
                    klineBody = (KlineBody) body;
                    klineBody.DecimalNum = decimalDigits;
                    mainHandler.sendEmptyMessage(8);
                } else if (body instanceof ChartDataHelper) {
                    dataLoader = (ChartDataHelper) body;
                    // An F10 result with a count of zero is dropped and shows a message instead of
                    // posting 9.
                    if (dataLoader.count == 0) {
                        showMessage("没有F10数据", 1);
                        dataLoader = null;
                    } else {
                        mainHandler.sendEmptyMessage(9);
                    }
                }
            }
        });
    }

    @Override
    public void onError(int what, final String text) {
        System.out.println(what + " error:" + text);
        isLandscape = false;
        clearPendingWork();
    }

    // Returns 3 for the "cn.sh" market with stock type "s.sb" and also for fund types, where
    // isFund is set too; every other case returns 2. The stockType parameter is not read; the
    // field is used.
    private int resolveMarketType(String stockType) {
        int currentMarket = 3;
        isFund = false;

        if (marketId.equals("cn.sh") && "s.sb".equals(this.stockType)) {
            currentMarket = 3;
        } else if ("f.fc.fcs".equals(this.stockType) || "f.fo.fos.fte".equals(this.stockType)) {
            isFund = true;
        } else {
            currentMarket = 2;
        }
        return currentMarket;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        stopRefreshing();
        int mOrientation = getResources().getConfiguration().orientation;

        // 获取屏幕分辩率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideTitleBar();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // 关闭弹出窗口
            if (dropdownPopup != null && dropdownPopup.isShowing()) {
                dropdownPopup.dismiss();
            }

            portraitLayout.setVisibility(View.GONE);
            landscapeLayout.setVisibility(View.VISIBLE);

            bindTextViews();
            if (klineRequest != null) {
                highLabel.setText(stockName);
                // 现价
                priceText.setText(klineRequest.m_fCurPrice);
                // An empty or null change amount is coloured as no change; otherwise the formatted
                // text must parse as a float.
                priceText.setTextColor(AppConstants
                        .changeColor(klineRequest.m_fDifferRange == null
                                || klineRequest.m_fDifferRange.isEmpty() ? 0
                                : Float.parseFloat(klineRequest.m_fDifferRange)));
                // 总手
                volumeText.setText(klineRequest.m_fVol);

                // 实时时间
                timeText.setText(klineRequest.m_snapshotTime);
            }

            resetHeaderViews();

            changeLabel.setText(stockCode);
            nameText.setText(stockName);

            tabIndex = 0;

            // Tab 0 is drawn as focused and the others as normal, matching the reset of tabIndex
            // just above.
            for (int i = 0; i < tabViews.length; ++i) {
                if (i == tabIndex) {
                    tabViews[i].setTextColor(0xff1f1f1f);
                    tabViews[i]
                            .setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_focus_bg);
                } else {
                    tabViews[i].setTextColor(0xff777777);
                    tabViews[i]
                            .setBackgroundResource(com.quanorio.stock.level2.R.drawable.stock_chart_bg);
                }
            }

            minChartIndex = 0;
            landscapeChart.clearData();

            updateVolumeButton();

            // 禁止竖屏图表响应
            portraitStockView.setDiagramStyle(ChartEnums.ChartPeriod.None);

            updateLayoutForOrientation();
            applyMinuteData(true, null);

            resetState();

            if (tabIndex == 0) {
                stockPriceView.setData(klineRequest);
            }

            // 盘口档数
            if (UserManager.getInstance().getDepthMode() == 2) {
                depthLevelText.setText("十档");
            } else {
                depthLevelText.setText("五档");
            }

        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            showTitleBar();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);

            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            landscapeLayout.setVisibility(View.GONE);
            portraitLayout.setVisibility(View.VISIBLE);

            if (tabIndex > 3) {
                tabIndex = 0;
            }

            // 关闭弹出菜单
            if (indicatorPopup != null && indicatorPopup.isShowing()) {
                indicatorPopup.dismiss();
            }

            tabIndex = 0;
            minChartIndex = 0;

            // If the portrait chart does not exist, the method returns here, so selectTab and the
            // final stopRefreshing are skipped.
            if (portraitChart == null) {
                return;
            }
            portraitChart.clearData();

            applyMinuteData(true, null);

            resetState();
        }

        // Both orientations finish by selecting the tab for the current period, so the chart on
        // screen matches diagramStyle.
        selectTab(diagramStyle);
        stopRefreshing();
    }
}
