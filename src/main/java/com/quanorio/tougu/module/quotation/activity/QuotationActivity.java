/*
 * Shows a paged stock detail screen with one child fragment per security. The screen is built
 * either for a single security read from the intent extras, or for a list taken from a parcelled
 * list or from the global MyStockHolder.myStockVec. The static launch methods write exactly the
 * extras that getParamsFromIntent reads back. For each entry, the first letter of the stock type
 * decides the fragment class. A Bundle for that entry is registered under the same page index
 * through addParams. gotoMinChart first resolves the security through the stock dictionary and
 * then calls launch. Activity results are forwarded to the fragment on the current page.
 */
package com.quanorio.tougu.module.quotation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanorio.tougu.MyApplication;
import com.quanorio.tougu.activity.base.BasePaperActivity;
import com.quanorio.tougu.module.quotation.fragment.QuotationsBaseFragment;
import com.quanorio.tougu.module.quotation.fragment.QuotationsBondFragment;
import com.quanorio.tougu.module.quotation.fragment.QuotationsFundFragment;
import com.quanorio.tougu.module.quotation.fragment.QuotationsIndexFragment;
import com.quanorio.tougu.module.quotation.fragment.QuotationsStockFragment;
import com.quanorio.tougu.presenter.IMinChartPresenter;
import com.quanorio.tougu.stock.dao.MyStockListItem;
import com.quanorio.tougu.utils.MyStockDicUtils;
import com.quanorio.tougu.utils.StringUtils;

import java.util.ArrayList;

import unnamed.ChartEnums;
import unnamed.MyStockHolder;
import unnamed.PointLogManager;
import unnamed.StockInfo2;
import unnamed.StockInfo3;

/*
 * 详情页面
 */
public class QuotationActivity extends BasePaperActivity {
    public static final String STOCK_NAME = "stockName";
    public static final String STOCK_CODE = "stockCode";
    public static final String STOCK_MARKET = "stockMarket";
    public static final String STOCK_TYPE = "stockType";
    public static final String DIAGRAM_STYLE = "diagramStyle";
    public static final String ISLIST = "ISLIST";
    public static final String INDEX = "INDEX";
    public static final String LISTOBJ = "LISTOBJ";
    /**
     * A static counter shared by every instance for the life of the process; it goes up once per
     * onCreate.
     */
    public static int comein = 0;

    protected String stockName = "";
    protected String stockCode = "";
    protected String market = "";
    protected String stockType = "";

    protected ChartEnums.MainIndicator mainDiagramGuide = ChartEnums.MainIndicator.None;

    protected boolean isList = false;
    protected int index = -1;
    private ArrayList<MyStockListItem> stockListObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = false;
        // Two path_ggxqy entries are logged on each open: "0", then the incremented counter. The
        // first open logs "0" then "1"; the second logs "0" then "2".
        PointLogManager.getInstance().addPointLog("path_ggxqy", "0");
        // The params must be read before the isList branch below. If finish() is called inside,
        // onCreate still runs to the end, using the default empty strings.
        getParamsFromIntent(getIntent());
        PointLogManager.getInstance().addPointLog("path_ggxqy", (++comein) + "");
        if (isList) {
            // The list is null when the screen was started through launch(context, true, index),
            // which only puts ISLIST and INDEX. In that case the pages come from
            // MyStockHolder.myStockVec.
            stockListObj = getIntent().getParcelableArrayListExtra(LISTOBJ);
            //我的自选股数量
            int stockLength = 0;
            if (stockListObj != null) {
                stockLength = stockListObj.size();
                // One slot per page; the slots are sized here but left null.
                tableBtnStrs = new String[stockListObj.size()];
            } else {
                stockLength = MyStockHolder.myStockVec.size();
                tableBtnStrs = new String[MyStockHolder.myStockVec.size()];
            }
            // Each iteration adds one fragment and then its params under the same index i. The
            // order of addChildFragment calls and the addParams indexes must stay aligned.
            for (int i = 0; i < stockLength; i++) {
                String tempName = "";
                String tempCode = "";
                String tempMarket = "";
                String tempStockType = "";
                if (stockListObj == null) {
                    StockInfo2 info = MyStockHolder.myStockVec.get(i);
                    tempName = info.getStockName();
                    tempCode = info.getStockCode();
                    tempMarket = info.getMarketID();
                    tempStockType = info.getType();

                } else {
                    tempName = stockListObj.get(i).getStockName();
                    tempCode = stockListObj.get(i).getStockCode();
                    tempMarket = stockListObj.get(i).getMrkt();
                    tempStockType = stockListObj.get(i).getStockType();
                }
                Bundle bundle = new Bundle();
                bundle.putString(STOCK_NAME, tempName);
                bundle.putString(STOCK_CODE, tempCode);
                bundle.putString(STOCK_MARKET, tempMarket);
                bundle.putString(STOCK_TYPE, tempStockType);
                // Types starting with "s", "i" and "f" get the stock, index and fund pages. Every
                // other type falls through to the bond page.
                if (tempStockType.startsWith("s")) {//股票
                    addChildFragment(QuotationsStockFragment.class.getName());
                } else if (tempStockType.startsWith("i")) {//指数
                    addChildFragment(QuotationsIndexFragment.class.getName());
                } else if (tempStockType.startsWith("f")) {//基金
                    addChildFragment(QuotationsFundFragment.class.getName());
                } else if (stockType.startsWith("b")) {//债券
                    addChildFragment(QuotationsBondFragment.class.getName());
                } else {//其他类型
                    addChildFragment(QuotationsBondFragment.class.getName());
                }
                addParams(i, bundle);
            }

        } else {
            // Single-security mode always has exactly one page, registered at index 0.
            cache = true;
            tableBtnStrs = new String[1];
            Bundle bundle = new Bundle();
            if (stockName != null) {
                bundle.putString(STOCK_NAME, stockName);
            }
            if (stockCode != null) {
                bundle.putString(STOCK_CODE, stockCode);
            }
            if (market != null) {
                bundle.putString(STOCK_MARKET, market);
            }
            if (stockType != null) {
                bundle.putString(STOCK_TYPE, stockType);
            }
            // Only single mode passes the main indicator to its page; list pages receive no
            // INTENT_KEY_MAIN_GUID.
            bundle.putInt("INTENT_KEY_MAIN_GUID", mainDiagramGuide.ordinal());
            // This dispatch differs from list mode. Any type not starting with "s", "i" or "b"
            // gets the fund page, including "f" and the default empty string.
            if (stockType.startsWith("s")) {
                addChildFragment(QuotationsStockFragment.class.getName());
            } else if (stockType.startsWith("i")) {
                addChildFragment(QuotationsIndexFragment.class.getName());
            } else if (stockType.startsWith("b")) {
                addChildFragment(QuotationsBondFragment.class.getName());
            } else {
                addChildFragment(QuotationsFundFragment.class.getName());
            }
            addParams(0, bundle);
        }

        init();
        indicator.setVisibility(View.GONE);
        // A negative index, which is the default when INDEX is absent, skips setCurrentItem.
        if (index >= 0) {
            indicator.setCurrentItem(index);
        }
        hideTitle();
    }

    /**
     * In list mode only ISLIST and INDEX are read. Single mode also reads the main indicator, the
     * name, code, market and type. If STOCK_CODE is missing, finish() is called.
     */
    protected void getParamsFromIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isList = bundle.getBoolean(ISLIST, false);
                index = bundle.getInt(INDEX, -1);
                if (!isList) {
                    // The ordinal written by launch is turned back into the enum, defaulting to 0.
                    // A number outside the enum's range would throw
                    // ArrayIndexOutOfBoundsException.
                    mainDiagramGuide = ChartEnums.MainIndicator.values()[intent.getIntExtra("INTENT_KEY_MAIN_GUID", 0)];
                    if (bundle.containsKey(STOCK_NAME)) {
                        stockName = bundle.getString(STOCK_NAME);
                        stockName = IMinChartPresenter.toDBC(stockName);
                        // Names are cut to their first 8 characters after conversion, so
                        // "ABCDEFGHIJ" becomes "ABCDEFGH".
                        if (stockName != null && stockName.length() > 8) {
                            stockName = stockName.substring(0, 8);
                        }
                    }
                    if (bundle.containsKey(STOCK_CODE)) {
                        stockCode = bundle.getString(STOCK_CODE);
                        if (bundle.containsKey(STOCK_MARKET)) {
                            market = bundle.getString(STOCK_MARKET);
                            // A null market, or any market containing "sh", becomes "cn.sh". One
                            // containing "sz" but not "sh" becomes "cn.sz". Anything else is kept,
                            // so "sz" gives "cn.sz" and "hk" stays "hk". Because "sh" is tested
                            // first, a value containing both becomes "cn.sh".
                            if (market != null && !market.contains("sh")) {
                                if (market.contains("sz")) {
                                    market = "cn.sz";
                                }
                            } else {
                                market = "cn.sh";
                            }
                        }
                        if (bundle.containsKey(STOCK_TYPE)) {
                            stockType = bundle.getString(STOCK_TYPE);
                        }
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the fragment on the current ViewPager page, cast to
        // QuotationsBaseFragment, so only the visible page gets results.
        QuotationsBaseFragment fragment = (QuotationsBaseFragment) getFragmentAt(mViewPager.getCurrentItem());
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * A null argument leaves its key absent, so the receiver keeps its "" default. A null
     * stockCode makes the new screen finish. The indicator travels as its ordinal.
     */
    public static void launch(Context context, String stockName, String stockCode, String stockMarket, String stockType,
                              ChartEnums.MainIndicator style) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (stockName != null) {
            bundle.putString(STOCK_NAME, stockName);
        }
        if (stockCode != null) {
            bundle.putString(STOCK_CODE, stockCode);
        }
        if (stockMarket != null) {
            bundle.putString(STOCK_MARKET, stockMarket);
        }
        if (stockType != null) {
            bundle.putString(STOCK_TYPE, stockType);
        }
        bundle.putInt("INTENT_KEY_MAIN_GUID", style.ordinal());
        intent.putExtras(bundle);
        intent.setClass(context, QuotationActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context, String stockName, String stockCode, String stockMarket, String stockType) {
        launch(context, stockName, stockCode, stockMarket, stockType, ChartEnums.MainIndicator.None);
    }


    /**
     * When isList is false the bundle is empty, so the new screen takes the single path with no
     * STOCK_CODE and finishes. When isList is true, the pages come from MyStockHolder.myStockVec.
     */
    public static void launch(Context context, boolean isList, int index) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (isList) {
            bundle.putBoolean(ISLIST, isList);
            bundle.putInt(INDEX, index);
        }
        intent.putExtras(bundle);
        intent.setClass(context, QuotationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Always opens in list mode over the given list, with index choosing the starting page.
     */
    public static void launch(Context context, ArrayList<MyStockListItem> stockListObj, int index) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LISTOBJ, stockListObj);
        bundle.putInt(INDEX, index);
        bundle.putBoolean(ISLIST, true);
        intent.putExtras(bundle);
        intent.setClass(context, QuotationActivity.class);
        context.startActivity(intent);
    }

    public static void gotoMinChart(Context context, String stockName, String stockCode, String market, String stockType) {
        // Only the first letter of a non-empty type is used as a search filter, so "stock" becomes
        // "s"; an empty or null type is passed unchanged.
        StockInfo3 stockInfo3 = MyStockDicUtils.getInst().searchStockInfoByBasic(stockCode, stockName, market, StringUtils.isEmpty(stockType) ? stockType : stockType.substring(0, 1));
        if (stockInfo3 == null) {
            MyApplication.get().makeShortToast("无效股票");
            return;
        }
        // Name, code and market come from the dictionary result, while the type is the caller's
        // original full value.
        QuotationActivity.launch(context, stockInfo3.getStockname(), stockInfo3.getStockcode(), stockInfo3.getMarket(), stockType);
    }
}
