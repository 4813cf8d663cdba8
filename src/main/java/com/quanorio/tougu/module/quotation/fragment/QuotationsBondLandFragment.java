/*
 * Landscape bond chart page that uses three decimal places and the "zq" stock type. After the base
 * fill, it rewrites the header with the snapshot time as HH:mm:ss, the formatted last price, the
 * volume in 手 and an up/down price color.
 */
package com.quanorio.tougu.module.quotation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.utils.DateUtils;

import java.util.Date;

import unnamed.MyStockHolder;

public class QuotationsBondLandFragment extends QuotationsLandBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        kLineView.setDigNum(DecimalNum);
        minChartView.setDigtNum(getStockDecimalNum());
        return view;
    }

    @Override
    protected String getStockPriceType() {
        return "b";
    }

    @Override
    protected String getStockType() {
        return "zq";
    }

    @Override
    protected int getStockDecimalNum() {
        return 3;
    }

    @Override
    protected void fillSnapShot(HqInterface.Snapshot snap) {
        super.fillSnapShot(snap);

        // Both the date and time strings must have at least 6 characters; time "093015" shows as
        // 09:30:15, and otherwise the device's current time is shown.
        if (snap.getDate().length() >= 6 && snap.getTime().length() >= 6) {
            stockTimeTv.setText(snap.getTime().substring(0, 2) + ":"
                    + snap.getTime().substring(2, 4) + ":"
                    + snap.getTime().substring(4, 6));
        } else
            stockTimeTv.setText(DateUtils.format(new Date(), "HH:mm:ss"));

        // The price uses DecimalNum places, while the charts above take the same or
        // getStockDecimalNum() digits.
        stockPriceTv.setText(MyStockHolder.PriceDoubleToString(snap.getLastPx(), DecimalNum));
        stockVolTv.setText(MyStockHolder.doubleToStringVol(snap.getTradeVolume()) + "手");

        /**
         * 现价为0表示没有交易，颜色值取0
         */
        stockPriceTv.setTextColor(MyStockHolder.getUpDownColor(snap.getLastPx() == 0 ? 0 : (snap.getLastPx() - snap.getPreClosePx())));
    }
}
