/*
 * Shows a five-level order book for the buy and sell sides. initView looks up twenty TextViews, a
 * price and a volume for each of five sell and five buy levels, and stores them in four arrays
 * indexed by level. resetView blanks every cell, and updateView fills the cells from a
 * StockPriceInfo quote. Tapping a level row passes that row's price text to updateTradePrice. The
 * arrays are filled only in initView, so it must run before resetView or updateView, or those
 * calls hit null entries.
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

/**
 * 五档价格
 * 
 */
public class WuDangView extends BaseBuySellPriceView{

	/**
	 * Number of levels shown per side. The loops in resetView and updateView use it as their
	 * bound, so it must not exceed the length of the four arrays below or of the quote arrays in
	 * StockPriceInfo.
	 */
	private static final int LEVEL_PRICE = 5;
	private TextView sellPrice1;
	private TextView sellPrice2;
	private TextView sellPrice3;
	private TextView sellPrice4;
	private TextView sellPrice5;
	private TextView buyPrice1;
	private TextView buyPrice2;
	private TextView buyPrice3;
	private TextView buyPrice4;
	private TextView buyPrice5;

	private TextView sellCnt1;
	private TextView sellCnt2;
	private TextView sellCnt3;
	private TextView sellCnt4;
	private TextView sellCnt5;
	private TextView buyCnt1;
	private TextView buyCnt2;
	private TextView buyCnt3;
	private TextView buyCnt4;
	private TextView buyCnt5;

	/**
	 * Index i holds level i+1, so index 0 is level 1 and index 4 is level 5. This matches
	 * sellQuotersInfo[i] and buyQuotersInfo[i] in updateView.
	 */
	private TextView[] sellPriceText = new TextView[5];
	private TextView[] sellCountText = new TextView[5];
	private TextView[] buyPriceText = new TextView[5];
	private TextView[] buyCountText = new TextView[5];

	/**
	 * Calls initView right after the base constructor so the level arrays are populated before any
	 * reset or update reaches them.
	 */
	WuDangView(Context context, View view) {
		super(context, view);
		initView(view);
	}
	
	@Override
	public void initView(View view) {
		super.initView(view);
		// Both side containers are found in the passed root view, and each level's widgets are
		// then searched only inside their own side's container.
		View sellView = view.findViewById(Resources2.IdRes.sell_fiveorder_view);
		View buyView = view.findViewById(Resources2.IdRes.buy_fiveorder_view);
		
		sellPrice5 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_5);
		sellPrice4 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_4);
		sellPrice3 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_3);
		sellPrice2 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_2);
		sellPrice1 = (TextView) sellView.findViewById(Resources2.IdRes.sell_price_1);
		// The widgets are looked up from level 5 down, but they are stored by level number, so the
		// array order does not depend on the lookup order.
		sellPriceText[0] = sellPrice1;
		sellPriceText[1] = sellPrice2;
		sellPriceText[2] = sellPrice3;
		sellPriceText[3] = sellPrice4;
		sellPriceText[4] = sellPrice5;
		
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
		
		// Each direct child of the sell container gets a click listener. When the clicked child is
		// a LinearLayout row, its second child (index 1) is read as the price label, and that
		// label's text becomes the trade price. For any other kind of child, the listener does
		// nothing.
		if (sellView instanceof LinearLayout) {
			for (int i=0; i<((LinearLayout) sellView).getChildCount(); i++) {
				((LinearLayout) sellView).getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v instanceof LinearLayout ) {
							TextView priceText = (TextView) (((LinearLayout)  v).getChildAt(1));
							if (priceText != null) {
								// Concatenating with an empty string turns the CharSequence into a
								// String, so a row showing "--" passes "--" through as well.
								String priceStr = priceText.getText() + "";
								updateTradePrice(priceStr);
							}
						}
					}
				});
			}
		}
		// The buy container gets the same row listener as the sell side.
		if (buyView instanceof LinearLayout) {
			for (int i=0; i<((LinearLayout) buyView).getChildCount(); i++) {
				((LinearLayout) buyView).getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v instanceof LinearLayout ) {
							TextView priceText = (TextView) (((LinearLayout)  v).getChildAt(1));
							if (priceText != null) {
								String priceStr = priceText.getText() + "";
								updateTradePrice(priceStr);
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
		// Sets all twenty cells to "--" in font_777777, the same look updateView gives a level
		// whose price is zero.
		for(int i = LEVEL_PRICE-1; i>=0; i--){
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
	
	@Override
	public void updateView(StockPriceInfo info) {
		super.updateView(info);
		double limiteUp = info.m_fSellPrice5;
		double limiteDown = -1;
		try {
			limiteDown = Double.parseDouble(info.m_fCurPrice);
		} catch (Exception e) {

		}
		double preClose = info.m_dPreClosePrice;
		// The sell level is handled first and then the buy level, with identical steps. Levels are
		// independent of one another, so counting down from index 4 gives the same result as
		// counting up.
		for(int i = LEVEL_PRICE-1; i>=0; i--)
		{
			sellCountText[i].setTextColor(mContext.getResources()
					.getColor(Resources2.ColorRes.lable_txt));
			
			// The price color comes from a comparison with the previous close. With preClose
			// 10.00, a level at 10.05 gets color_F24637, a level at 9.95 gets color_2DC678, and a
			// level at exactly 10.00 gets font_777777.
			if (info.sellQuotersInfo[i].m_price > preClose) {
				sellPriceText[i].setTextColor(mContext.getResources()
						.getColor(Resources2.ColorRes.color_F24637));
			} else if (info.sellQuotersInfo[i].m_price < preClose) {
				sellPriceText[i].setTextColor(mContext.getResources()
						.getColor(Resources2.ColorRes.color_2DC678));
			} else {
				sellPriceText[i].setTextColor(mContext.getResources().getColor(
						Resources2.ColorRes.font_777777));
			}
			
			// When the stock type is "STOCK", the price is formatted with formatD2U2. Any other
			// type, including null, uses formatD3U3.
			if ("STOCK".equals(getStockType())) {
				sellPriceText[i].setText(NumberUtils.formatD2U2(info.sellQuotersInfo[i].m_price));
			} else {
				sellPriceText[i].setText(NumberUtils.formatD3U3(info.sellQuotersInfo[i].m_price));
			}
			
			
			sellCountText[i].setText(AppInfo.longToStringVol(info.sellQuotersInfo[i].m_vol));
			// A zero price marks an empty level. The text and color set above are overwritten with
			// "--" in font_777777, so the volume is hidden even if it is nonzero.
			if (info.sellQuotersInfo[i].m_price == 0) {
				sellPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
				sellPriceText[i].setText("--");
				sellCountText[i].setText("--");
			}
			
			
			
			buyCountText[i].setTextColor(mContext.getResources()
					.getColor(Resources2.ColorRes.lable_txt));
			if (info.buyQuotersInfo[i].m_price > preClose) {
				buyPriceText[i].setTextColor(mContext.getResources()
						.getColor(Resources2.ColorRes.color_F24637));
			} else if (info.buyQuotersInfo[i].m_price < preClose) {
				buyPriceText[i].setTextColor(mContext.getResources()
						.getColor(Resources2.ColorRes.color_2DC678));
			} else {
				buyPriceText[i].setTextColor(mContext.getResources().getColor(
						Resources2.ColorRes.font_777777));
			}
			
			if ("STOCK".equals(getStockType())) {
				buyPriceText[i].setText(NumberUtils.formatD2U2(info.buyQuotersInfo[i].m_price));
			} else {
				buyPriceText[i].setText(NumberUtils.formatD3U3(info.buyQuotersInfo[i].m_price));
			}
			
			buyCountText[i].setText(AppInfo.longToStringVol(info.buyQuotersInfo[i].m_vol));
			// The buy side follows the same empty-level rule as the sell side.
			if(info.buyQuotersInfo[i].m_price == 0)
			{
				// 修改显示
				buyPriceText[i].setTextColor(mContext.getResources().getColor(Resources2.ColorRes.font_777777));
				buyPriceText[i].setText("--");
				buyCountText[i].setText("--");
			}
		}
		
	}
	
	@Override
	public void updateTradePrice(String price) {
		super.updateTradePrice(price);
	}
}
