/*
 * Shows one concept (sector) and its member stocks. The concept code and name come from a VIEW
 * intent's query parameters or from intent extras. On load, two text requests carrying JSON run:
 * one fills the header figures, the other builds GaiNianStockData items. Those items are kept in
 * gainianStockMap (keyed by stock code) and copied into gainianStocks for the list. A protobuf
 * quote request for the same stocks then fills price, change and color fields into those shared
 * objects and re-sorts the list by change ratio in the current direction. Each request kind has a
 * busy flag, cleared in onEnd, so a call made while one is in flight is dropped.
 */
package com.quanorio.tougu.module.stock.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.base.activity.RefreshingActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.stock.jsonbean.GaiNianStockData;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.RequestHandlerListener;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.volley.StreamRequest;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.utils.HQUtils;
import com.quanorio.tougu.utils.MyStockDicUtils;
import com.quanorio.tougu.utils.StringUtils;
import com.quanorio.tougu.views.xlistview.XListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.MyStockStore;
import unnamed.StockInfo2;
import unnamed.TextRequest;

/**
 * Loads once through onLoad and, during trading time, again through onAutoRefreshing. Both hooks
 * are inherited from RefreshingActivity.
 */
public class GainianDetailActivity extends RefreshingActivity {

    private static final String TAG = GainianDetailActivity.class.getName();

    /**
     * Extra keys written by start and read in onCreate when the intent is not a VIEW action.
     */
    private static final String PARAMS_GAINIAN_CODE = "PARAMS_GAINIAN_CODE";
    private static final String PARAMS_GAINIAN_NAME = "PARAMS_GAINIAN_NAME";

    /**
     * Passed as type to the request methods. Only LOAD_TYPE_FIRST changes behavior: it makes
     * getGainianStocks show and hide the loading indicator around its request.
     */
    private static final int LOAD_TYPE_FIRST = 0;//首次加载
    private static final int LOAD_TYPE_REFRESH = 1;//下拉刷新
    private static final int LOAD_TYPE_AUTO_REFRESH = 2;//自动刷新

    /**
     * Required: onCreate finishes the activity when this is empty, and every request URL embeds
     * it.
     */
    private String gainianCode;

    private String gainianName;

    /**
     * Both collections hold the same item objects. Quote replies are matched through the map, and
     * the changes show up in the list without copying. The list is the sorted display order that
     * the adapter reads.
     */
    private List<GaiNianStockData> gainianStocks = new ArrayList<>();
    private Map<String, GaiNianStockData> gainianStockMap = new HashMap<>();

    /**
     * m_nDefaultColor fills color slots 3 and 4 once quotes arrive. m_DefaultPriceColor fills
     * every slot before quotes and stays in slot 0 afterwards.
     */
    private int m_nDefaultColor = MyStockStore.IMAGE_GRAY;
    private int m_DefaultPriceColor = R.color.font_595959;

    private MyAdapter myAdapter;

    /**
     * The item whose reason panel is currently expanded, or null when none is.
     */
    private GaiNianStockData lastShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gainian_detail);
        initView();

        // Deep links carry the code and name as the gcode and gname query parameters. A VIEW
        // intent with no data leaves both null, so the activity finishes below.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                gainianCode = uri.getQueryParameter("gcode");
                gainianName = uri.getQueryParameter("gname");
            }
        } else {
            gainianCode = getIntent().getStringExtra(PARAMS_GAINIAN_CODE);
            gainianName = getIntent().getStringExtra(PARAMS_GAINIAN_NAME);
        }

        // With no code, nothing else is set up: no adapter and no listeners.
        if (StringUtils.isEmpty(gainianCode)) {
            finish();
        } else {
            if (StringUtils.isEmpty(gainianName)) {
                setTitle("概念详情");
            } else {
                setTitle(gainianName);
            }
            myAdapter = new MyAdapter();
            // Pull-to-refresh is off; data comes only from onLoad and onAutoRefreshing.
            list.setPullRefreshEnable(false);
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
            list.setAdapter(myAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // id comes from MyAdapter.getItemId, which returns the index into
                    // gainianStocks, so it is used instead of position. The size check skips ids
                    // past the end of the list.
                    int position2 = (int) id;
                    if (gainianStocks.size() <= position2) {
                        return;
                    }
                    GaiNianStockData item =  gainianStocks.get(position2);
                    if (item != null) {
                        QuotationActivity.launch(getContext(), item.mStockName, item.mStockCode, item.mMarketId, item.mStockType);
                    }
                }
            });

            // order 0 means descending is shown. A click sorts ascending and sets 1, a second
            // click sorts descending again. The arrow in the label tells the current direction,
            // and fillQuotesData keeps it on later refreshes.
            layoutOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (order == 0) {
                        Collections.sort(gainianStocks, orderAsc);
                        myAdapter.notifyDataSetChanged();
                        order = 1;
                        tvOrderZdf.setText("涨跌幅↑");
                    } else {

                        Collections.sort(gainianStocks, orderDesc);
                        myAdapter.notifyDataSetChanged();
                        order = 0;
                        tvOrderZdf.setText("涨跌幅↓");
                    }
                }
            });
        }
    }

    /**
     * Header figures, written only by getGainianDetail.
     */
    TextView tvPjzdf;
    TextView tvWrzdf;
    TextView tvZdjs;
    TextView tvZlzj;
    TextView tvOrderZdf;

    LinearLayout layoutOrder;

    XListView list;

    /**
     * Must run before any view field is used; onCreate calls it before the adapter and listeners
     * are attached.
     */
    protected void initView() {
        tvPjzdf = (TextView) findViewById(R.id.tv_pjzdf);
        tvWrzdf = (TextView) findViewById(R.id.tv_wrzdf);
        tvZdjs = (TextView) findViewById(R.id.tv_zdjs);
        tvZlzj = (TextView) findViewById(R.id.tv_zlzj);
        tvOrderZdf = (TextView) findViewById(R.id.tv_order_zdf);
        layoutOrder = (LinearLayout) findViewById(R.id.layout_order);
        list = (XListView) findViewById(R.id.list);
    }

    /**
     * Both requests start together. The quote request cannot start here because
     * requestSecuritySummaryList returns while gainianStockMap is empty. getGainianStocks sends it
     * once the stock list is parsed.
     */
    @Override
    public void onLoad() {
        getGainianDetail(LOAD_TYPE_FIRST, gainianCode);
        getGainianStocks(LOAD_TYPE_FIRST, gainianCode);
    }

    /**
     * Outside trading time nothing is refetched. Inside it, only the header figures and the quotes
     * are refreshed; the member list is not.
     */
    @Override
    public void onAutoRefreshing() {
        if(HQUtils.isTradeTime()){
            getGainianDetail(LOAD_TYPE_AUTO_REFRESH, gainianCode);
            requestSecuritySummaryList(LOAD_TYPE_AUTO_REFRESH);
        }
    }

    /**
     * Set while a concept figure request is in flight; onEnd resets it.
     */
    private boolean isgetGainianDetail = false;

    private void getGainianDetail(final int type, String gainianCode) {
        if (isgetGainianDetail) {
            return;
        }
        isgetGainianDetail = true;
        // The current time as the _ parameter makes every request URL distinct.
        String url = String.format(Locale.US, "https://api.stockapp.example/stock/action/concept/queryConceptHQ.jspa?conceptcode=%s&vname=stockapp&_=%d", gainianCode, System.currentTimeMillis());
        Logger2.error(TAG, url);
        TextRequest textRequest = new TextRequest(0, url,
                new RequestHandlerListener(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(String requestUrl, Object object) {
                        if (object != null && object instanceof String) {
                            String responseStr = (String) object;
                            // keep only the outermost JSON object of the response
                            int start = responseStr.indexOf("{");
                            int end = responseStr.lastIndexOf("}");
                            try {
                                // If there is no '{' before a '}', the response is ignored and the
                                // header keeps its previous text.
                                if (start >= 0 && end > start) {
                                    String json = responseStr.substring(start, end + 1);
                                    JSONObject jsonObject = new JSONObject(json);
                                    // The column object maps field names to positions in each data
                                    // row. Values are read by position, and only the first row is
                                    // used. For example, column {"todayPl":3} makes pjzdf row[3].
                                    JSONObject columnObject = jsonObject.getJSONObject("column");
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        JSONArray jsonArray1 = jsonArray.getJSONArray(0);
                                        double pjzdf = jsonArray1.getDouble(columnObject.getInt("todayPl"));
                                        String zddCount = jsonArray1.getString(columnObject.getInt("upCount"));
                                        String allCount = jsonArray1.getString(columnObject.getInt("sum"));
                                        double wrzdf = jsonArray1.getDouble(columnObject.getInt("fiveDayPl"));
                                        //主力资金
                                        double zlzj = jsonArray1.getDouble(columnObject.getInt("zjlx"));
                                        String zlzj2 = "";
                                        // The value is treated as a count of 万. Values of
                                        // magnitude 10000 or more are divided by 10000 and shown
                                        // with two decimals and 亿, so 25300 becomes "2.53亿".
                                        // Smaller values keep the server's own text plus 万, e.g.
                                        // "850.5万".
                                        if (zlzj >= 10000 || zlzj <= -10000) {
                                            zlzj2 = String.format(mDf.format(zlzj / 10000) + "亿");
                                        } else {
                                            zlzj2 = jsonArray1.getString(columnObject.getInt("zjlx")) + "万";
                                        }

                                        tvZlzj.setText(zlzj2);
                                        // Only positive values get a "+"; negatives carry their
                                        // own minus. So 1.234 gives "+1.23%", -0.5 gives "-0.50%"
                                        // and 0 gives "0.00%".
                                        tvPjzdf.setText((pjzdf > 0 ? "+" : "") + String.format(Locale.US, "%.2f%%", pjzdf));
                                        tvPjzdf.setTextColor(MyStockStore.getUpDownColor(pjzdf));
                                        // Shown as rising count over total, e.g. "12/40".
                                        tvZdjs.setText(String.format("%s/%s", zddCount, allCount));
                                        tvWrzdf.setText((wrzdf > 0 ? "+" : "") + String.format(Locale.US, "%.2f%%", wrzdf));
                                        tvWrzdf.setTextColor(MyStockStore.getUpDownColor(wrzdf));
                                    }
                                }
                            } catch (JSONException e) {
                                Logger2.error("STOCKMARKET", "JSONException", e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String errorMessage, Object attach) {
                        super.onFailure(url, errorCode, errorMessage, attach);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);

                        // Resetting here lets the next auto refresh send again after success or
                        // failure alike.
                        isgetGainianDetail = false;
                    }
                }
        );

        send(textRequest);
    }

    /**
     * Set while a member list request is in flight; onEnd resets it.
     */
    private boolean isgetGainianStocks = false;

    private void getGainianStocks(final int type, String gainianCode) {
        if (isgetGainianStocks) {
            return;
        }
        isgetGainianStocks = true;

        String url = String.format(Locale.US, "https://api.stockapp.example/stock/concept/conceptdetail/conceptStock_%s.js?_=%d", gainianCode, System.currentTimeMillis());
        Logger2.error(TAG, url);
        TextRequest textRequest = new TextRequest(0, url,
                new RequestHandlerListener(getContext()) {
                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                        // Only the first load shows the blocking loading indicator.
                        if (type == LOAD_TYPE_FIRST) {
                            showLoading(request);
                        }
                    }

                    @Override
                    public void onSuccess(String requestUrl, Object object) {
                        if (object != null && object instanceof String) {
                            String responseStr = (String) object;
                            int start = responseStr.indexOf("{");
                            int end = responseStr.lastIndexOf("}");
                            if (start >= 0 && end > start) {
                                // The map is cleared only once the response holds a JSON object. A
                                // response without one keeps the previous stocks.
                                gainianStockMap.clear();
                                try {
                                    String json = responseStr.substring(start, end + 1);
                                    JSONObject jsonObject = new JSONObject(json);
                                    // Rows in stockData are arrays read by the positions given in
                                    // Column, in the same way as the concept figures.
                                    JSONObject columnObject = jsonObject.getJSONObject("Column");
                                    JSONArray jsonArray = jsonObject.getJSONArray("stockData");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONArray jsonArray1 = jsonArray.getJSONArray(i);

                                            GaiNianStockData item = new GaiNianStockData();
                                            item.mStockCode = jsonArray1.getString(columnObject.getInt("stockcode"));
                                            item.mStockName = jsonArray1.getString(columnObject.getInt("stockname"));
                                            // The reason text is HTML; getView renders it with
                                            // Html.fromHtml.
                                            item.setReason(jsonArray1.getString(columnObject.getInt("reason")));

                                            // Five placeholder cells. fillDataItem overwrites
                                            // cells 0 to 3 (price, change ratio, change amount,
                                            // market value), and the adapter shows cells 0 and 1.
                                            // Stocks that never get a quote keep "--".
                                            item.gridColContentStrs = new String[]{"--", "--", "--", "--", "--"};
                                            item.mColorArray = new int[]{m_DefaultPriceColor, m_DefaultPriceColor, m_DefaultPriceColor, m_DefaultPriceColor, m_DefaultPriceColor};

                                            // A later row with the same code replaces the earlier
                                            // one, so each code appears once.
                                            gainianStockMap.put(item.mStockCode, item);
                                        }
                                    }
                                } catch (JSONException e) {
                                    Logger2.error("STOCKMARKET", "JSONException", e);
                                }

                                // The quote request is asynchronous, so the list copy below
                                // completes before its reply. fillQuotesData then updates and
                                // sorts these same objects.
                                requestSecuritySummaryList(LOAD_TYPE_FIRST);
                                gainianStocks.clear();
                                // The order follows HashMap iteration rather than server order,
                                // until the first quote reply sorts it.
                                gainianStocks.addAll(gainianStockMap.values());
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String errorMessage, Object attach) {
                        super.onFailure(url, errorCode, errorMessage, attach);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);

                        isgetGainianStocks = false;

                        if (type == LOAD_TYPE_FIRST) {
                            hideLoading(request);
                        }
                    }
                }
        );

        send(textRequest);
    }

    /**
     * Built once, from the map contents at the first quote request, and reused unchanged on every
     * later refresh.
     */
    private HqInterface.SecuritySyncList.Builder listBuilder;

    private boolean isRequestingSecuritySummaryList = false;
    private void requestSecuritySummaryList(final int type) {
        // Returns while a quote request is in flight or before any stocks are parsed.
        if (isRequestingSecuritySummaryList || gainianStockMap.size() == 0) {
            return;
        }
        isRequestingSecuritySummaryList = true;

        String url = "https://api.stockapp.example/itougu/sjhq/hq/summary";

        Logger2.error("GainianDetail", "url");

        if (listBuilder == null) {
            listBuilder = HqInterface.SecuritySyncList.newBuilder();
            Collection<GaiNianStockData> items = gainianStockMap.values();
            for (GaiNianStockData item : items) {
                // The local stock dictionary supplies the market and type. Stocks it does not find
                // are left out of the request and keep their placeholders.
                StockInfo2 stock = MyStockDicUtils.getInst().getStockFromDb(item.mStockCode, item.mStockName);
                if (stock != null) {
                    HqInterface.SecuritySyncItem.Builder itemBuilder = HqInterface.SecuritySyncItem.newBuilder();
                    itemBuilder.setSecurityCode(stock.getStockCode());
                    // Only Shanghai and Shenzhen ids ("cn.sh"/"sh", "cn.sz"/"sz") are requested.
                    // Any other market skips the stock through continue.
                    if (stock.getMarketID().equals("cn.sh") || stock.getMarketID().equals("sh")) {
                        itemBuilder.setMarketType(HqInterface.MarketType.SH);
                    } else if (stock.getMarketID().equals("cn.sz") || stock.getMarketID().equals("sz")) {
                        itemBuilder.setMarketType(HqInterface.MarketType.SZ);
                    } else {
                        continue;
                    }
                    // A type starting with "s" is sent as a stock; anything else is sent as an
                    // index.
                    if (stock.getType().startsWith("s")) {
                        itemBuilder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_STOCK);
                    } else {
                        itemBuilder.setSecurityType(HqInterface.SecurityType.SECURITY_TYPE_INDEX);
                    }
                    listBuilder.addSecuritySyncItem(itemBuilder);
                }
            }

        }
        // The body is the serialized SecuritySyncList; the reply bytes are parsed as an HqPackage.
        StreamRequest streamRequest = new StreamRequest(9, url, listBuilder.build().toByteArray(),
                new RequestHandlerListener<byte[]>(getContext()) {
                    @Override
                    public void onSuccess(String requestUrl, byte[] object) {
                        if (object != null) {
                            try {
                                // A parse failure is swallowed, and the rows keep their previous
                                // values.
                                HqInterface.HqPackage hqPackage = HqInterface.HqPackage.parseFrom(object);
                                HqInterface.SecuritySummaryList securitySummaryList = hqPackage.getSecuritySummaryList();
                                fillQuotesData(type, securitySummaryList.getSummaryList());
                            } catch (IOException e) {
                            }
                        }
                    }

                    @Override
                    public void onStart(Request request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onFailure(String url, int errorCode, String errorMessage, Object attach) {
                        super.onFailure(url, errorCode, errorMessage, attach);
                    }

                    @Override
                    public void onEnd(Request request) {
                        super.onEnd(request);
                        isRequestingSecuritySummaryList = false;
                    }
                }
        );

        send(streamRequest);
    }

    /**
     * Updates each summary in place, then re-sorts in the direction stored in order so that
     * refreshed values keep the chosen ordering.
     */
    private void fillQuotesData(int type, List<HqInterface.SecuritySummary> stocks) {

        for (HqInterface.SecuritySummary item : stocks) {
            fillDataItem(item);
        }
        // order 0 sorts descending, largest change first; order 1 sorts ascending.
        if (order == 0) {
            Collections.sort(gainianStocks, orderDesc);
        } else {
            Collections.sort(gainianStocks, orderAsc);
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Shared formatter; getGainianDetail uses it for the 亿 amount.
     */
    DecimalFormat mDf = new DecimalFormat("0.00");
    /**
     * Copies one quote summary into the matching item. Summaries whose code is not in
     * gainianStockMap are ignored.
     */
    private synchronized void fillDataItem(HqInterface.SecuritySummary item) {
        if (gainianStockMap == null || gainianStockMap.size() == 0 || item == null) {
            return;
        }


        DecimalFormat df = new DecimalFormat("0.00");

        // getMarketType is called with false for the prefix of mStockId. It is called with true
        // for mMarketId and for the stock type lookup, which QuotationActivity.launch later
        // receives.
        String marketStr = mIMinChartPresenter.getMarketType(item.getMarketType(), false);
        String stockId = marketStr + item.getSecurityCode();

        String stockType = mIMinChartPresenter.getStockTypeByCode(mIMinChartPresenter.getMarketType(item.getMarketType(), true), item.getSecurityCode());

        if (stockId != null) {
            // Matching uses the security code alone, the same key used when filling the map.
            GaiNianStockData data = gainianStockMap.get(item.getSecurityCode());
            if (data != null) {
                data.mStockId = stockId;
                data.mStockCode = item.getSecurityCode();
                data.mStockName = item.getSecurityName();
                data.mMarketId = mIMinChartPresenter.getMarketType(item.getMarketType(), true);
                data.mStockType = stockType;

                // Cell 0: last price with two decimals.
                data.gridColContentStrs[0] = MyStockStore.PriceDoubleToString(item.getLastPx(), 2);

                double dValue = item.getNPxChg();
                data.gridColContentStrs[2] = MyStockStore.DiffDoubleToString(dValue, 2);
                double lastPx = item.getLastPx();

                if(item.getTradingStatus()==HqInterface.TradingStatus.TRADING_STATUS_HALT){
                    data.gridColContentStrs[2] = "--";
                }

                // The up/down image id is chosen from the change amount, not the ratio, and is
                // used as the color of cells 1 and 2.
                int nImageId = MyStockStore.getUpDownImage(dValue);

                // HALT and LONGHALT show 停牌 in cells 1 and 2, and TRADING_STATUS_PRICE shows 未上市.
                // Otherwise the ratio is shown as a percentage, e.g. 0.0345 becomes "+3.45%" and
                // -0.012 becomes "-1.20%".
                if (item.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_HALT || item.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_LONGHALT) {
                    data.gridColContentStrs[1] = "停牌";
                    data.gridColContentStrs[2] = "停牌";
                } else if (item.getTradingStatus() == HqInterface.TradingStatus.TRADING_STATUS_PRICE) {
                    data.gridColContentStrs[1] = "未上市";
                    data.gridColContentStrs[2] = "未上市";
                } else {
                    data.gridColContentStrs[1] = df.format(item.getPxChgRadio() * 100) + "%";
                    if (item.getPxChgRadio() > 0) {
                        data.gridColContentStrs[1] = "+" + data.gridColContentStrs[1];
                    }
                }
                // Market value is shown only for stocks; other security types show "--".
                data.gridColContentStrs[3] = MyStockStore.doubleToStringMarketValue(item.getMarketValue());

                if (item.getSecurityType() != HqInterface.SecurityType.SECURITY_TYPE_STOCK) {
                    data.gridColContentStrs[3] = "--";
                }

                // The raw ratio is stored for every status, halted ones included. The comparators
                // and the list's text color read it.
                data.setZhangdiefu(item.getPxChgRadio());
                data.mColorArray[0] = m_DefaultPriceColor;
                data.mDrawableIdRange = 0;
                data.mColorArray[1] = nImageId;
                data.mColorArray[2] = nImageId;
                data.mColorArray[3] = m_nDefaultColor;
                data.mColorArray[4] = m_nDefaultColor;
            }
            }
        }

    /**
     * Shared by the header click handler and fillQuotesData: 0 is descending, 1 is ascending.
     */
    private int order = 0;
    /**
     * Larger zhangdiefu first. Equal values return 0, and Collections.sort is stable, so tied
     * items keep their previous relative order.
     */
    private Comparator orderDesc = new Comparator<GaiNianStockData>() {
        @Override
        public int compare(GaiNianStockData o1, GaiNianStockData o2) {
            if (o1.getZhangdiefu() > o2.getZhangdiefu()) {
                return -1;
            } else if (o1.getZhangdiefu() < o2.getZhangdiefu()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Mirror of orderDesc: smaller zhangdiefu first, ties kept in place.
     */
    private Comparator orderAsc = new Comparator<GaiNianStockData>() {
        @Override
        public int compare(GaiNianStockData o1, GaiNianStockData o2) {
            if (o1.getZhangdiefu() < o2.getZhangdiefu()) {
                return -1;
            } else if (o1.getZhangdiefu() > o2.getZhangdiefu()) {
                return 1;
            } else {
                return 0;
            }
        }
    };


    /**
     * Used here only to convert market and stock types; both callbacks are empty.
     */
    private IMinChartPresenter mIMinChartPresenter = new IMinChartPresenter(this) {
        @Override
        public void onStockPrice(String stockId) {
        }

        @Override
        public void onStockTradeMx(String stockId) {

        }
    };

    /**
     * Renders gainianStocks row by row. It must be notified after every sort or refill of that
     * list.
     */
    class MyAdapter extends BaseAdapter {

        private MyAdapter() {
        }

        @Override
        public int getCount() {
            return gainianStocks.size();
        }

        @Override
        public Object getItem(int i) {
            if (i < gainianStocks.size()) {
                return gainianStocks.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The index itself; the item click handler relies on id being this index.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the tag.
            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.gainian_stock_listitem, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            // getItem returns null past the end, so this relies on i staying below getCount.
            GaiNianStockData item = (GaiNianStockData) getItem(i);
            viewHolder.tvStockname.setText(item.mStockName);
            viewHolder.tvStockcode.setText(item.mStockCode);
            viewHolder.tvNewprice.setText(item.gridColContentStrs[0]);
            viewHolder.tvZhangfu.setText(item.gridColContentStrs[1]);
            // Colored by the stored ratio, which fillDataItem sets for halted rows too.
            viewHolder.tvZhangfu.setTextColor(MyStockStore.getUpDownColor(item.getZhangdiefu()));

            // Both toggle views carry the item, so onClickListener can find which row was tapped.
            viewHolder.tvReason.setTag(item);
            viewHolder.rlButton.setTag(item);
            viewHolder.tvReasonContent.setText(Html.fromHtml(item.getReason()));

            viewHolder.tvZhangfu.getPaint().setFakeBoldText(true);
            viewHolder.tvNewprice.getPaint().setFakeBoldText(true);

            // Visibility is set on every bind because a recycled view may still show another row's
            // expanded panel.
            if (item.isShowReason()) {
                viewHolder.llReasonContent.setVisibility(View.VISIBLE);
                viewHolder.rlReasonTriangle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llReasonContent.setVisibility(View.GONE);
                viewHolder.rlReasonTriangle.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Caches one row's views. The constructor wires the reason toggles to the shared
     * onClickListener.
     */
    class ViewHolder {
        TextView tvStockname;
        TextView tvStockcode;

        TextView tvNewprice;
        TextView tvZhangfu;

        TextView tvReason;
        RelativeLayout rlReasonTriangle;


        RelativeLayout rlButton;
        TextView tvReasonContent;
        LinearLayout llReasonContent;

        ViewHolder(View view) {
            initView(view);
            // The content panel gets the same listener. Its id fails the check in onClickListener,
            // so tapping it consumes the click and changes nothing.
            tvReason.setOnClickListener(onClickListener);
            llReasonContent.setOnClickListener(onClickListener);
            rlButton.setOnClickListener(onClickListener);
        }

        public void initView(View view) {
            tvStockname = (TextView) view.findViewById(R.id.tv_stockname);
            tvStockcode = (TextView) view.findViewById(R.id.tv_stockcode);
            tvNewprice = (TextView) view.findViewById(R.id.tv_newprice);
            tvZhangfu = (TextView) view.findViewById(R.id.tv_zhangfu);

            tvReason = (TextView) view.findViewById(R.id.tv_reason);
            rlButton = (RelativeLayout) view.findViewById(R.id.rl_reason);
            tvReasonContent = (TextView) view.findViewById(R.id.tv_reason_content);
            llReasonContent = (LinearLayout) view.findViewById(R.id.ll_reason_content);
            rlReasonTriangle = (RelativeLayout) view.findViewById(R.id.rl_reason_triangle);
        }
    }

    /**
     * Toggles a row's reason panel and collapses the previously expanded row. This keeps at most
     * one panel open through lastShow.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_reason || v.getId() == R.id.rl_reason) {

                GaiNianStockData item = (GaiNianStockData) v.getTag();
                // Only a different item is collapsed. Tapping the open item falls through and is
                // toggled closed below.
                if (lastShow != null && !lastShow.mStockCode.equals(item.mStockCode)) {
                    lastShow.setShowReason(false);
                    lastShow = null;
                }
                item.setShowReason(!item.isShowReason());
                if (item.isShowReason()) {
                    lastShow = item;
                } else {
                    lastShow = null;
                }
                myAdapter.notifyDataSetChanged();
                if (item.isShowReason()) {
                    // scroll so that the expanded reason in the last visible row is fully shown
                    MyApplication.get().uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After the 200 ms delay the list has laid out again. Only the last
                            // visible row is checked, not necessarily the tapped one. If its
                            // bottom is 1300 with scrollY 0 and height 1200, the list scrolls by
                            // 100.
                            View view = list.getChildAt(list.getChildCount() - 1);
                            View viewById = view.findViewById(R.id.tv_reason);
                            if (viewById == null) {
                                return;
                            }
                            GaiNianStockData data = (GaiNianStockData) viewById.getTag();
                            if (data != null && data.isShowReason() && view.getBottom() > list.getScrollY() + list.getHeight()) {
                                list.smoothScrollBy(view.getBottom() - list.getScrollY() - list.getHeight(), 0);
                            }

                        }
                    }, 200);
                }
            }
        }
    };

    /**
     * Launches with the code and name as extras, which onCreate reads through its non-VIEW branch.
     */
    public static void start(Context context, String gainianCode, String gainianName) {
        Intent service = new Intent(context, GainianDetailActivity.class);
        service.putExtra(PARAMS_GAINIAN_CODE, gainianCode);
        service.putExtra(PARAMS_GAINIAN_NAME, gainianName);
        context.startActivity(service);
    }
}
