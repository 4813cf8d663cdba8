/*
 * Landscape index quote screen that hides the right panel, trade view, price and turnover. It
 * reuses the base snapshot header to show the index level, the time and the traded volume in lots.
 */
package com.quanorio.tougu.module.quotation.fragment;

import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.utils.DateUtils;

import java.util.Date;

import unnamed.MyStockHolder;

/**
 * 指数横屏行情
 */
public class QuotationsIndexLandFragment extends QuotationsLandBaseFragment {
    @Override
    protected String getStockType() {
        return "index";
    }

    @Override
    protected String getStockPriceType() {
        return "i";
    }

    @Override
    protected boolean showRightView() {
        return false;
    }

    @Override
    protected boolean showTradeView() {
        return false;
    }

    @Override
    protected void fillSnapShot(HqInterface.Snapshot snap) {
        super.fillSnapShot(snap);
        // If the date or time string is shorter than six characters, the device clock is shown
        // instead. Otherwise "093015" is shown as "09:30:15".
        if (snap.getDate().length() < 6 || snap.getTime().length() < 6)
            stockTimeTv.setText(DateUtils.format(new Date(), "HH:mm:ss"));
        else
            stockTimeTv.setText((snap.getTime().substring(0,
                    2) + ":" + snap.getTime().substring(2, 4) + ":"
                    + snap.getTime().substring(4, 6)));
        stockPriceTv.setText(MyStockHolder.PriceDoubleToString(snap.getLastPx(), DecimalNum));
        stockVolTv.setText(MyStockHolder.doubleToStringVol(snap.getTradeVolume()) + "手");
        // A zero last price passes 0 instead of a negative change to the colour lookup.
        stockPriceTv.setTextColor(MyStockHolder.getUpDownColor(snap.getLastPx() == 0 ? 0
                : (snap.getLastPx() - snap.getPreClosePx())));
    }

    @Override
    protected boolean hasPrice() {
        return false;
    }

    @Override
    protected boolean hasHuanshou() {
        return false;
    }

}
