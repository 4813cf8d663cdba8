/*
 * Full-screen landscape chart screen that hosts a single quotation fragment chosen by stock type.
 * launch starts it for a result, carrying the security, period, main and sub indicators, and
 * restoration type. onCreate reads these back and copies them into the fragment's arguments. On
 * back, the current chart state is read from the fragment's K-line view and returned as the
 * result: the indicators and restoration type as extras, the period ordinal as the result code.
 */
package com.quanorio.tougu.module.quotation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.module.quotation.fragment.AbstractQuotationFragment;
import com.quanorio.tougu.module.quotation.fragment.QuotationsBondLandFragment;
import com.quanorio.tougu.module.quotation.fragment.QuotationsFundLandFragment;
import com.quanorio.tougu.module.quotation.fragment.QuotationsIndexLandFragment;
import com.quanorio.tougu.module.quotation.fragment.QuotationsStockLandFragment;
import com.quanorio.tougu.presenter.IMinChartPresenter;

import mh.quotationchart.stock.view.KLineView;

import unnamed.ChartEnums;
import unnamed.IndicatorView2;
import unnamed.KLineChartView;

/**
 * 行情横屏Activity
 */

public class QuotationLandActivity extends BaseActivity {
    public static final String DIAGRAM_STYLE = "diagramStyle";
    public static final String GUIDE = "GUIDE";

    protected String stockName = "";
    protected String stockCode = "";
    protected String market = "";
    protected String stockType = "";

    protected ChartEnums.PeriodType curDiagramStyle;
    protected ChartEnums.RestorationType rightStyle;

    AbstractQuotationFragment fragment = null;

    /**
     * These defaults, 1 for the main indicator and 0 for the sub indicator, are used whenever the
     * intent lacks the matching key.
     */
    private int mainGuide = 1;
    private int guide = 0;


    public static void launch(Context ctx, String stockName, String stockCode, String stockMarket, String stockType,
                              ChartEnums.PeriodType style, ChartEnums.MainIndicator mainGuide, ChartEnums.SubIndicator guide,
                              ChartEnums.RestorationType rightStyle, Class<?> landCls) {
        // Nothing happens when landCls is null. ctx is cast to Activity, so it must be one for
        // startActivityForResult.
        if (landCls != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (stockName != null) {
                bundle.putString("stockName", stockName);
            }
            if (stockCode != null) {
                bundle.putString("stockCode", stockCode);
            }
            if (stockMarket != null) {
                bundle.putString("stockMarket", stockMarket);
            }
            if (stockType != null) {
                bundle.putString("stockType", stockType);
            }
            if (style != null) {
                bundle.putInt(QuotationLandActivity.DIAGRAM_STYLE, style.ordinal());
            }
            if (rightStyle != null) {
                bundle.putInt("INTENT_KEY_RIGHT_TYPE", rightStyle.ordinal());
            }
            // Both indicators are put directly on the intent. The later putExtras merges the
            // bundle into the same extras, so getExtras on the receiving side sees all keys
            // together.
            intent.putExtra("INTENT_KEY_MAIN_GUID", mainGuide == null ? ChartEnums.MainIndicator.MA : mainGuide.ordinal());
            intent.putExtra(GUIDE, guide == null ? ChartEnums.SubIndicator.VOLUMN : guide.ordinal());
            intent.putExtras(bundle);
            intent.setClass(ctx, landCls);
            ((Activity) ctx).startActivityForResult(intent, 10004);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_inner_activity);
        // The params must be read first, because the fragment arguments below are copied from the
        // fields it fills.
        getParamsFromIntent(getIntent());

        Bundle bundle = new Bundle();

        if (stockName != null) {
            bundle.putString("stockName", stockName);
        }
        if (stockCode != null) {
            bundle.putString("stockCode", stockCode);
        }
        if (market != null) {
            bundle.putString("stockMarket", market);
        }
        if (stockType != null) {
            bundle.putString("stockType", stockType);
        }
        if (rightStyle != null) {
            bundle.putInt("INTENT_KEY_RIGHT_TYPE", rightStyle.ordinal());
        }
        // The period defaults to MLine when DIAGRAM_STYLE is absent, as set in
        // getParamsFromIntent.
        bundle.putInt(QuotationActivity.DIAGRAM_STYLE, curDiagramStyle.ordinal());
        mainGuide = getIntent().getIntExtra("INTENT_KEY_MAIN_GUID", 1);
        bundle.putInt("INTENT_KEY_MAIN_GUID", mainGuide);
        bundle.putInt(GUIDE, guide);

        // Types starting with "s", "f" and "b" get the stock, fund and bond landscape fragments.
        // Anything else, including the default empty string, gets the index fragment.
        if (stockType.startsWith("s")) {
            fragment = new QuotationsStockLandFragment();
        } else if (stockType.startsWith("f")) {
            fragment = new QuotationsFundLandFragment();
        } else if (stockType.startsWith("b")) {
            fragment = new QuotationsBondLandFragment();
        } else {//其他类型
            fragment = new QuotationsIndexLandFragment();
        }
        fragment.setArguments(bundle);

        // The container id comes from com.torvora.app.sjkh.R, while the layout comes from
        // com.quanorio.stock.level2.R.
        getSupportFragmentManager().beginTransaction().add(com.torvora.app.sjkh.R.id.container, fragment,
                "AbstractQuotationFragment").commit();
        hideTitle();
    }

    @Override
    protected void beforeInitView() {
        super.beforeInitView();
        // The full-screen flag is set in this base-class hook rather than after onCreate has set
        // the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        KLineView kLineView = (KLineView) fragment.getkLineView();
        IndicatorView2 guidDig = kLineView.getGuidDiagram();
        // The sub indicator is sent back under GUIDE as the ordinal returned by the guide
        // diagram's initDimens().
        intent.putExtra(GUIDE, guidDig.initDimens().ordinal());

        KLineChartView kLineChartView = (KLineChartView) (kLineView).getkLineDiagram();
        ChartEnums.MainIndicator mainIndicatorCur = kLineChartView.getSubIndicator();
        // The value from getSubIndicator is returned unless it is None, in which case getIndicator
        // is used. For example, None there plus MA from getIndicator sends MA's ordinal.
        mainIndicatorCur = mainIndicatorCur == ChartEnums.MainIndicator.None ? kLineChartView.getIndicator() : mainIndicatorCur;
        intent.putExtra("INTENT_KEY_MAIN_GUID", mainIndicatorCur.ordinal());

        intent.putExtra("INTENT_KEY_RIGHT_TYPE", fragment.getkLineView().getRightStyle().ordinal());
        ChartEnums.PeriodType periodType = fragment.getCurDiagramStyle();
        // setResult must come before super.onBackPressed, which finishes the activity; the period
        // ordinal travels as the result code, not as an extra.
        setResult(periodType.ordinal(), intent);
        super.onBackPressed();
    }

    protected void getParamsFromIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Every value defaults when its key is absent: the period to MLine, the main
                // indicator to 1, the sub indicator to 0.
                curDiagramStyle = ChartEnums.PeriodType.values()[bundle.getInt(QuotationActivity.DIAGRAM_STYLE, ChartEnums.PeriodType.MLine.ordinal())];
                mainGuide = bundle.getInt("INTENT_KEY_MAIN_GUID", 1);
                guide = bundle.getInt(GUIDE, 0);
                if (bundle.containsKey("stockName")) {
                    stockName = bundle.getString("stockName");
                    stockName = IMinChartPresenter.toDBC(stockName);
                    if (stockName != null && stockName.length() > 8) {
                        stockName = stockName.substring(0, 8);
                    }
                }
                if (bundle.containsKey("stockCode")) {
                    stockCode = bundle.getString("stockCode");
                    if (bundle.containsKey("stockMarket")) {
                        market = bundle.getString("stockMarket");
                        // The same market normalisation as in QuotationActivity: null or
                        // containing "sh" gives "cn.sh", containing "sz" gives "cn.sz", and
                        // anything else is kept.
                        if (market != null && !market.contains("sh")) {
                            if (market.contains("sz")) {
                                market = "cn.sz";
                            }
                        } else {
                            market = "cn.sh";
                        }
                    }

                    if (bundle.containsKey("stockType")) {
                        stockType = bundle.getString("stockType");
                    }
                    if (bundle.containsKey("INTENT_KEY_RIGHT_TYPE")) {
                        // The restoration type is only read when stockCode is present. Otherwise
                        // rightStyle stays null and is left out of the fragment arguments.
                        rightStyle = ChartEnums.RestorationType.values()[bundle.getInt("INTENT_KEY_RIGHT_TYPE")];
                    }
                } else {
                    // finish() does not stop onCreate, which still builds and adds a fragment from
                    // the default values.
                    finish();
                }
            }
        }
    }
}
