/*
 * Bond quotation page built on QuotationsBaseFragment. It binds its own header fields and fills
 * them from snapshots whose prices arrive scaled by 10000. It uses three decimal places in the
 * charts and hides some shared widgets. A sub-type taken from bits 16 to 19 of m_stockSubType
 * selects repurchase bonds (value 5). For these, the change line starts with "--" and the bottom
 * bar shows only the repurchase button. Alarm type, tab pages and titles are all empty.
 */
package com.quanorio.tougu.module.quotation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.quotation.utils.CommonUtils;

import java.util.Locale;

import unnamed.ChartEnums;
import unnamed.QuoteSnapshot;
import unnamed.QuoteSnapshotCalc;
import unnamed.SnapshotUpdate;

public class QuotationsBondFragment extends QuotationsBaseFragment {
    /**
     * Codes that bondSubType is compared against.
     */
    private final int NATION_BOND = 1;//国债
    private final int ENTERPRISE_BOND = 2;//企业债
    private final int FINANCIAL_BOND = 3;//金融债
    private final int CONVERTABLE_BOND = 4;//可转债
    private final int PURCHASE_BOND = 5;//国债逆回购
    private final int LOCK_BOND=6;//锁定回购

    private TextView tvOpen;
    private TextView tvHigh;
    private TextView tvLow;

    private TextView tvVolumn;
    private TextView tvTurn;

    private TextView tvZhf;
    private TextView tvAmount;
    private TextView tvPreClose;

    /**
     * Bits 16 to 19 of m_stockSubType, set in getParamsFromIntent; read by isHuiGou and
     * initBottomButton.
     */
    private int bondSubType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // These header widgets are hidden for bonds after the base class has inflated the view.
        v.findViewById(R.id.morething).setVisibility(View.GONE);
        v.findViewById(R.id.askimage).setVisibility(View.GONE);
        // The K-line view takes DecimalNum while the minute chart takes getStockDecimalNum()
        // directly.
        kLineView.setDigNum(DecimalNum);
        minChartView.setDigtNum(getStockDecimalNum());
        return v;
    }

    @Override
    protected void initHead(View v) {
        tvOpen = (TextView) v.findViewById(R.id.quotation_tv_open);
        tvHigh = (TextView) v.findViewById(R.id.quotation_tv_high);
        tvLow = (TextView) v.findViewById(R.id.quotation_tv_low);

        tvVolumn = (TextView) v.findViewById(R.id.quotation_tv_volumn);
        tvTurn = (TextView) v.findViewById(R.id.quotation_tv_turn);

        tvAmount = (TextView) v.findViewById(R.id.quotation_tv_amount);
        tvPreClose = (TextView) v.findViewById(R.id.quotation_tv_preclose);

        tvZhf = (TextView) v.findViewById(R.id.quotation_tv_zhenfu);
    }

    @Override
    protected int getStockDecimalNum() {
            // Three decimal places for bond prices.
            return 3;
    }

    @Override
    protected void initStockPopup(View view) {
    }

    @Override
    protected boolean showTradeView() {
        // The trade view is shown only in the minute-line style, and only once minChartView
        // exists.
        return (curDiagramStyle == ChartEnums.PeriodType.MLine && minChartView != null);
    }

    @Override
    protected String getAlarmStockType() {
        return null;
    }

    /**
     * No tab pages: getTitles returns an empty array and this returns null for any position.
     */
    @Override
    protected Fragment getFragItem(int position, Bundle args) {
        return null;
    }

    @Override
    protected String[] getTitles() {
        return new String[0];
    }

    @Override
    protected void getParamsFromIntent(Bundle args) {
        super.getParamsFromIntent(args);
        // For example, m_stockSubType 0x50000 gives (0x50000 >> 16) & 0xF = 5, which is
        // PURCHASE_BOND.
        bondSubType=(m_stockSubType>>16)&0xF;
    }


    @Override
    protected void updateSnapUi(SnapshotUpdate snap1) {
        super.updateSnapUi(snap1);
    }

    @Override
    protected void fillSnapshotCalc(QuoteSnapshotCalc calc1) {
        super.fillSnapshotCalc(calc1);
        // Turnover arrives in hundredths of a percent: 250 becomes 2.5, shown as a percentage.
        tvTurn.setText(CommonUtils.FormatFloat(calc1.getnTurnOver() / 100f, DecimalNum) + "%");
        // Multiplying by 100 and then dividing by 10000 divides by 100: 345 becomes 3.45%.
        tvZhf.setText(CommonUtils.FormatFloat(calc1.getnPxAmplitude() * 100 / 10000f, DecimalNum) + "%");
    }


    @Override
    protected void fillSnapshot(QuoteSnapshot snap1) {
        super.fillSnapshot(snap1);

        // Previous close is scaled down by 10000, for example 1000000 becomes 100.0.
        float preColsePx = snap1.getnPreClosePx() /10000f;
        // For repurchase bonds, this overwrites the diff text the base class set. With curPrice
        // 2.2 and previous close 2.0, it shows "--  +10.00%". The plus sign appears only when the
        // price is above previous close, and a zero previous close shows 0.00.
        if (isHuiGou()) {
            if (curPrice > preColsePx)
                tvDiff.setText(String.format(Locale.getDefault(), "--  +%.2f%%", preColsePx != 0 ? (curPrice - preColsePx) * 100 / preColsePx : 0.f));
            else
                tvDiff.setText(String.format(Locale.getDefault(), "--  %.2f%%", preColsePx != 0 ? (curPrice - preColsePx) * 100 / preColsePx : 0.f));
        }

        tvOpen.setText(CommonUtils.FormatFloat(snap1.getnOpenPx() / 10000f, DecimalNum));
        // Colors compare the raw scaled values against previous close, so no rescaling is needed.
        tvOpen.setTextColor(CommonUtils.getColor(snap1.getnOpenPx(), snap1.getnPreClosePx()));

        tvHigh.setText(CommonUtils.FormatFloat(snap1.getnHighPx() / 10000f, DecimalNum));
        tvHigh.setTextColor(CommonUtils.getColor(snap1.getnHighPx(), snap1.getnPreClosePx()));

        tvLow.setText(CommonUtils.FormatFloat(snap1.getnLowPx() / 10000f, DecimalNum));
        tvLow.setTextColor(CommonUtils.getColor(snap1.getnLowPx(), snap1.getnPreClosePx()));

        tvVolumn.setText(CommonUtils.doubleToStringVolInteger(snap1.getLlVolume()));
        // Trade value is divided by 10000 before formatting; volume is passed unscaled.
        tvAmount.setText(CommonUtils.doubleToStringAmount(snap1.getLlValue() / 10000));

        tvPreClose.setText(CommonUtils.FormatFloat(snap1.getnPreClosePx() / 10000f, DecimalNum));
    }

    @Override
    protected View generatePopStockView() {
        // Inflated without a parent, so the caller decides where the view is attached.
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_bond, null);
    }

    @Override
    protected int getStockHeadViewResId() {
            return R.layout.quotation_head_bond;
    }

    @Override
    protected String getStockType() {
        return "zq";
    }
    @Override
    public boolean isHuiGou(){
        // True only for sub-type 5.
        return bondSubType==PURCHASE_BOND;
    }
    @Override
    protected void initBottomButton() {
        super.initBottomButton();
        // This runs after the base setup, so these visibilities override whatever the base class
        // set.
        if(bondSubType==PURCHASE_BOND){
            bottomBtnMore.setVisibility(View.GONE);
            bottomBtnBuy.setVisibility(View.GONE);
            bottomBtnSell.setVisibility(View.GONE);
            bottomBtnNewStockApply.setVisibility(View.GONE);
            bottomBtnHuiGou.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void dealPopGuideView(View view){
        super.dealPopGuideView(view);
        // Hides three guide entries that the base class set up.
        view.findViewById(R.id.tv_qsyp).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tv_jycz).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tv_gdty).setVisibility(View.INVISIBLE);
    }

}
