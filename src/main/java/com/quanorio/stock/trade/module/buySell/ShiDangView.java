/*
 * Drives a ten-level quote panel for each side. initView binds forty text views (price and count
 * for sell and buy levels 1 to 10) into four arrays and makes each row of both containers
 * tappable. resetView blanks every cell, and updateView writes each level's price and volume from
 * a StockPriceInfo, colouring the price against the previous close. Tapping a row sends its second
 * child's text to updateTradePrice, which the fragments override to set the trade price. resetView
 * and updateView both depend on the arrays having been filled by the initView call in this
 * constructor.
 */
package com.quanorio.stock.trade.module.buySell;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.trade.utils.NumberUtils;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.StockPriceInfo;

import unnamed.Resources2;

public class ShiDangView extends BaseBuySellPriceView {

    /**
     * Number of levels per side; it sizes all four arrays and bounds the loops in resetView and
     * updateView.
     */
    private static final int LEVEL_PRICE = 10; //十档
    /**
     * 十档价格卖五、卖四、卖三、卖二、卖一
     */
    private TextView sellPrice5;
    private TextView sellPrice4;
    private TextView sellPrice3;
    private TextView sellPrice2;
    private TextView sellPrice1;

    /**
     * 十档数量卖五、卖四、卖三、卖二、卖一
     */
    private TextView sellCnt5;
    private TextView sellCnt4;
    private TextView sellCnt3;
    private TextView sellCnt2;
    private TextView sellCnt1;

    /**
     * 十档价格买五、买四、买三、买二、买一
     */
    private TextView buyPrice5;
    private TextView buyPrice4;
    private TextView buyPrice3;
    private TextView buyPrice2;
    private TextView buyPrice1;

    /**
     * 十档数量买五、买四、买三、买二、买一
     */
    private TextView buyCnt5;
    private TextView buyCnt4;
    private TextView buyCnt3;
    private TextView buyCnt2;
    private TextView buyCnt1;

    /**
     * 十档价格卖六、卖七、卖八、卖九、卖十
     */
    private TextView sellPrice6;
    private TextView sellPrice7;
    private TextView sellPrice8;
    private TextView sellPrice9;
    private TextView sellPrice10;

    /**
     * 十档数量卖六、卖七、卖八、卖九、卖十
     */
    private TextView sellCnt6;
    private TextView sellCnt7;
    private TextView sellCnt8;
    private TextView sellCnt9;
    private TextView sellCnt10;

    /**
     * 十档价格买六、买七、买八、买九、买十
     */
    private TextView buyPrice6;
    private TextView buyPrice7;
    private TextView buyPrice8;
    private TextView buyPrice9;
    private TextView buyPrice10;

    /**
     * 十档数量买六、买七、买八、买九、买十
     */
    private TextView buyCnt6;
    private TextView buyCnt7;
    private TextView buyCnt8;
    private TextView buyCnt9;
    private TextView buyCnt10;
    /**
     * Index i holds level i+1, so index 0 is level 1 and index 9 is level 10. These array
     * initializers run only after the base constructor has returned.
     */
    private TextView[] sellPriceText = new TextView[LEVEL_PRICE];
    private TextView[] sellCountText = new TextView[LEVEL_PRICE];
    private TextView[] buyPriceText = new TextView[LEVEL_PRICE];
    private TextView[] buyCountText = new TextView[LEVEL_PRICE];

    ShiDangView(Context mContext, View headView) {
        super(mContext, headView);
        // The base constructor already calls initView through createView when the context is
        // non-null. That call runs before this class's field initializers, so the four arrays are
        // still null. The first pass therefore stops with a NullPointerException at the first
        // array store, which the base constructor catches and prints. This second call runs once
        // the arrays exist, and it is what fills them and attaches the click listeners.
        initView(headView);
    }

    @Override
    public void initView(View headView) {
        super.initView(headView);
        //读取控件
        View sellView = headView.findViewById(Resources2.IdRes.sell_fiveorder_view);
        View buyView = headView.findViewById(Resources2.IdRes.buy_fiveorder_view);

        // Each widget is searched only within its own side's container, so a sell ID never picks
        // up a buy-side view.
        sellPrice10 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_10);
        sellPrice9 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_9);
        sellPrice8 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_8);
        sellPrice7 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_7);
        sellPrice6 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_6);
        sellPrice5 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_5);
        sellPrice4 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_4);
        sellPrice3 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_3);
        sellPrice2 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_2);
        sellPrice1 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_1);
        // Storing level 1 first makes the array index equal the level minus one. As a result,
        // updateView shows sellQuotersInfo[i] in the view for level i+1.
        sellPriceText[0] = sellPrice1;
        sellPriceText[1] = sellPrice2;
        sellPriceText[2] = sellPrice3;
        sellPriceText[3] = sellPrice4;
        sellPriceText[4] = sellPrice5;
        sellPriceText[5] = sellPrice6;
        sellPriceText[6] = sellPrice7;
        sellPriceText[7] = sellPrice8;
        sellPriceText[8] = sellPrice9;
        sellPriceText[9] = sellPrice10;
        sellCnt10 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_10);
        sellCnt9 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_9);
        sellCnt8 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_8);
        sellCnt7 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_7);
        sellCnt6 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_6);
        sellCnt5 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_5);
        sellCnt4 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_4);
        sellCnt3 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_3);
        sellCnt2 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_2);
        sellCnt1 = (TextView) sellView.findViewById(Resources2.IdRes.sell_cnt_1);
        sellCountText[0] = sellCnt1;
        sellCountText[1] = sellCnt2;
        sellCountText[2] = sellCnt3;
        sellCountText[3] = sellCnt4;
        sellCountText[4] = sellCnt5;
        sellCountText[5] = sellCnt6;
        sellCountText[6] = sellCnt7;
        sellCountText[7] = sellCnt8;
        sellCountText[8] = sellCnt9;
        sellCountText[9] = sellCnt10;

        buyPrice10 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_10);
        buyPrice9 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_9);
        buyPrice8 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_8);
        buyPrice7 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_7);
        buyPrice6 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_6);
        buyPrice5 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_5);
        buyPrice4 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_4);
        buyPrice3 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_3);
        buyPrice2 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_2);
        buyPrice1 = (TextView) buyView.findViewById(Resources2.IdRes.buy_price_1);
        buyPriceText[0] = buyPrice1;
        buyPriceText[1] = buyPrice2;
        buyPriceText[2] = buyPrice3;
        buyPriceText[3] = buyPrice4;
        buyPriceText[4] = buyPrice5;
        buyPriceText[5] = buyPrice6;
        buyPriceText[6] = buyPrice7;
        buyPriceText[7] = buyPrice8;
        buyPriceText[8] = buyPrice9;
        buyPriceText[9] = buyPrice10;
        buyCnt10 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_10);
        buyCnt9 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_9);
        buyCnt8 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_8);
        buyCnt7 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_7);
        buyCnt6 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_6);
        buyCnt5 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_5);
        buyCnt4 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_4);
        buyCnt3 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_3);
        buyCnt2 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_2);
        buyCnt1 = (TextView) buyView.findViewById(Resources2.IdRes.buy_cnt_1);
        buyCountText[0] = buyCnt1;
        buyCountText[1] = buyCnt2;
        buyCountText[2] = buyCnt3;
        buyCountText[3] = buyCnt4;
        buyCountText[4] = buyCnt5;
        buyCountText[5] = buyCnt6;
        buyCountText[6] = buyCnt7;
        buyCountText[7] = buyCnt8;
        buyCountText[8] = buyCnt9;
        buyCountText[9] = buyCnt10;

        //点击某一档时，取其价格作为交易价格
        if (sellView instanceof LinearLayout) {
            for (int i = 0; i < ((LinearLayout) sellView).getChildCount(); i++) {
                ((LinearLayout) sellView).getChildAt(i)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped view that is not a LinearLayout, or that has fewer than two
                        // children (getChildAt returns null), ignores the tap. Otherwise the
                        // displayed text is passed on unchanged, which is "--" for an empty or
                        // reset level.
                        if (v instanceof LinearLayout) {
                            TextView tView = (TextView) ((LinearLayout) v).getChildAt(1);
                            if(tView != null){
                                String value = tView.getText() + "";
                                updateTradePrice(value);
                            }
                        }
                    }
                });
            }
        }

        // The buy side gets the same wiring, so tapping a buy level also reports its price through
        // updateTradePrice.
        if (buyView instanceof LinearLayout) {
            for (int i = 0; i < ((LinearLayout) buyView).getChildCount(); i++) {
                ((LinearLayout) buyView).getChildAt(i)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof LinearLayout) {
                            TextView tView = (TextView) ((LinearLayout) v).getChildAt(1);
                            if(tView != null){
                                String value = tView.getText() + "";
                                updateTradePrice(value);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void resetView() {
        super.resetView();
        // Puts every level on both sides back to "--" in font_777777. Counts regain lable_txt on
        // the next updateView.
        for (int i = LEVEL_PRICE - 1; i >= 0; i--) {
            sellPriceText[i].setText("--");
            sellPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
            sellCountText[i].setText("--");
            sellCountText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
            buyPriceText[i].setText("--");
            buyPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
            buyCountText[i].setText("--");
            buyCountText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
        }
    }

    /**
     * Requires non-null info, a non-null mContext, and at least LEVEL_PRICE entries in both
     * info.sellQuotersInfo and info.buyQuotersInfo, all indexed level minus one.
     */
    @Override
    public void updateView(StockPriceInfo info) {
        super.updateView(info);
        //10档行情
        double fPreClose5 = info.m_fSellPrice5;
        double fCurrentPrice5 = 0.0;
        try {
            fCurrentPrice5 = Double.parseDouble(info.m_fCurPrice);
        } catch (Exception e) {
        }
        // Every level's price on both sides is compared against this previous close to choose its
        // colour.
        double preClose = info.m_dPreClosePrice;

        //按与昨收价的比较设置颜色
        for (int i = LEVEL_PRICE - 1; i >= 0; i--) {
            // The count colour is set on every update because resetView turns it to font_777777.
            sellCountText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.lable_txt));
            // With preClose 10.00, a level at 10.05 gets color_F24637, one at 9.98 gets
            // color_2DC678, and one at exactly 10.00 gets font_777777. These are plain double
            // comparisons.
            if (info.sellQuotersInfo[i].m_price > preClose) {
                sellPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.color_F24637));
            } else if (info.sellQuotersInfo[i].m_price < preClose) {
                sellPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.color_2DC678));
            } else {
                sellPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
            }

            // Only a stockType of exactly "STOCK" uses formatD2U2. Any other type, including an
            // unset null, uses formatD3U3.
            if (STOCK_TYPE_STOCK.equals(getStockType())) {
                sellPriceText[i].setText(NumberUtils.formatD2U2(info.sellQuotersInfo[i].m_price));
            } else {
                sellPriceText[i].setText(NumberUtils.formatD3U3(info.sellQuotersInfo[i].m_price));
            }
            // The volume is written before the zero-price check, so an empty level's volume text
            // is then replaced.
            sellCountText[i].setText(AppInfo.longToStringVol(info.sellQuotersInfo[i].m_vol));
            // A zero price marks an empty level and overrides what was set above. For example,
            // with a positive close, zero was first coloured color_2DC678 and formatted, then it
            // is turned to font_777777 with "--" for both price and volume.
            if (info.sellQuotersInfo[i].m_price == 0) {
                sellPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
                sellPriceText[i].setText("--");
                sellCountText[i].setText("--");
            }

            // The buy side repeats the sell-side rules at the same index: count colour, colour
            // against preClose, format by stockType, and "--" for a zero price.
            buyCountText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.lable_txt));
            if (info.buyQuotersInfo[i].m_price > preClose) {
                buyPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.color_F24637));
            } else if (info.buyQuotersInfo[i].m_price < preClose) {
                buyPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.color_2DC678));
            } else {
                buyPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
            }
            if (STOCK_TYPE_STOCK.equals(getStockType())) {
                buyPriceText[i].setText(NumberUtils.formatD2U2(info.buyQuotersInfo[i].m_price));
            } else {
                buyPriceText[i].setText(NumberUtils.formatD3U3(info.buyQuotersInfo[i].m_price));
            }
            buyCountText[i].setText(AppInfo.longToStringVol(info.buyQuotersInfo[i].m_vol));
            if (info.buyQuotersInfo[i].m_price == 0) {
                buyPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
                buyPriceText[i].setText("--");
                buyCountText[i].setText("--");
            }
        }
    }

    /**
     * Delegates to the base no-op. The row listeners created in initView call this method, and the
     * fragments' anonymous subclasses override it to receive the tapped price.
     */
    @Override
    public void updateTradePrice(String value) {
        super.updateTradePrice(value);
    }
}
