/*
 * Draws either a price ladder (sell levels above a divider, buy levels below it) or a list of
 * recent trades, depending on the showFive flag. updateQuotes fills levelRows and levelColors from
 * a quote snapshot and stores the previous close. setTradeDetail and setTradeMxData fill
 * tradeDetailRows and tradeDetailColors from two different sources. paint draws nothing until
 * levelRows exists, and it sizes every row from the ladder's row count, so trades only appear once
 * a snapshot has been loaded. Colours come from MyStockHolder.getUpDownColor and are judged
 * against preClose.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.quanorio.stock.level2.R;
import com.quanorio.stock.trade.utils.DateUtils;
import com.quanorio.tougu.activity.BaseActivity;
import com.quanorio.tougu.minchart.BaseControl;
import com.quanorio.tougu.net.result.tougu.HqInterface;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.MyStockHolder;
import com.quanorio.trade.base.StockPriceInfo;

public class StockPriceView extends BaseControl {

	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private Rect bounds = new Rect();
	/**
	 * One row per ladder level with columns label, price and volume. Sell rows come first, highest
	 * level at the top, then the buy rows.
	 */
	private String[][] levelRows = null;
	/**
	 * Columns are time, price, quantity and side marker; the marker is left empty when the data
	 * comes from setTradeMxData.
	 */
	private String[][] tradeDetailRows = null;
	private int[] levelColors = null;
	/**
	 * Per trade, [0] colours the price text and [1] colours the quantity text.
	 */
	private int[][] tradeDetailColors = null;
	private int dividerColor;
	private int textColor;
	private int labelColor;
	private int leftMargin = 5;
	private int rowHeight;
	private int textOffset = 0;
	private int labelWidth = 0; // 标签宽度
	private int timeWidth = 0;
	private int priceWidth = 0;
	
	private int screenWidth = 0;

	float textSize = 16.0f;
	private boolean showFive = true;
	int pendingCount = 0;
	/**
	 * Set only by updateQuotes, so trades loaded before any snapshot are compared against 0.
	 */
	double preClose = 0;

	public StockPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			textSize = getResources().getDimension(R.dimen.text_size_10);
			// The context must be a BaseActivity, otherwise this cast throws.
			screenWidth = ((BaseActivity)context).getScreenW();
			// Screens narrower than 550 px get a smaller text size here and tighter insets when
			// drawing.
			if(screenWidth < 550){
				textSize = getResources().getDimension(R.dimen.text_size_8);
			}
			drawPaint.setTextSize(textSize);

			dividerColor = getResources().getColor(
					R.color.list_divider_color);

			textColor = getResources().getColor(
					R.color.app_text_black_color);
			labelColor = getResources().getColor(
					R.color.app_lable_text_color);

			// Column widths are measured from sample strings so that later x positions line up
			// across rows.
			labelWidth = (int) drawPaint.measureText("买10");
			timeWidth = (int) drawPaint.measureText("15:00");
			priceWidth = (int) drawPaint.measureText("999.99");
		}
	}

	private void updateLayout() {
		int h = getHeight();
		int w = getWidth();
		bounds.set(0, 0, w, h);
		// The height is split into one slot per ladder row plus one empty slot for the divider.
		// For example, 10 rows and a height of 330 give rowHeight 30, and a text size of 16 gives
		// textOffset (30-16)/2 = 7, which centres the text vertically.
		rowHeight = h / (levelRows.length + 1);
		textOffset = (int) ((rowHeight - drawPaint.getTextSize()) / 2);
	}

	@Override
	public void paint(Canvas canvas) {
		if (levelRows != null) {
			updateLayout();
			try {
			
				// The whole view is cleared to white before each draw.
				drawPaint.setColor(0xFFFFFFFF);
				drawPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(bounds, drawPaint);

				if (showFive) {
					drawPaint.setColor(dividerColor);
					drawFiveLevels(canvas);
				} else {
					drawTradeDetails(canvas);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void drawFiveLevels(Canvas canvas) {
		if (levelRows != null) {
			drawPaint.setAntiAlias(true);
			for (int i = 0; i < levelRows.length; i++) {
				//上面卖 下面买
				int itemIndex = ((i < (levelRows.length / 2)) ? i : (i + 1));
				
				drawPaint.setTextAlign(Paint.Align.LEFT);
				drawPaint.setColor(labelColor);
				float baseline = textOffset + drawPaint.getTextSize() + itemIndex * rowHeight;
				canvas.drawText(levelRows[i][0], leftMargin, baseline, drawPaint);

				// The price column uses its colour from levelColors; the label above it always
				// uses labelColor.
				drawPaint.setColor(levelColors[i]);
				int setestOffset = 20;
				if(screenWidth < 550){
					setestOffset = 10;
				}
				drawPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(levelRows[i][1],
						leftMargin + labelWidth + setestOffset, baseline,
						drawPaint);
				drawPaint.setTextAlign(Paint.Align.RIGHT);
				drawPaint.setColor(textColor);
				canvas.drawText(levelRows[i][2], bounds.right - setestOffset,baseline, drawPaint);

				// 画中间线
				if (i == levelRows.length / 2 - 1) {
					baseline += drawPaint.getTextSize();
					baseline += textOffset;
					
					drawPaint.setColor(0xFFDDDDDD);
					canvas.drawLine(leftMargin, baseline, bounds.right - setestOffset, baseline, drawPaint);
				}
			}
			// Anti-aliasing is turned off again because drawPaint is shared with the base control.
			drawPaint.setAntiAlias(false);
		}
	}

	private void drawTradeDetails(Canvas canvas) {
		if (tradeDetailRows != null) {
			// Trade rows are drawn 2 units smaller and the side marker 5 units smaller; the size
			// is restored after each row and again at the end.
			drawPaint.setTextSize(textSize - 2);
			drawPaint.setAntiAlias(true);
			System.out.println("debugTradeDetail dataTradeStrs.length "+ tradeDetailRows.length);
			for (int i = 0; i < tradeDetailRows.length; i++) {

				drawPaint.setTextAlign(Paint.Align.LEFT);
				drawPaint.setColor(Color.BLACK);
				float baseline = textOffset + drawPaint.getTextSize() + i* rowHeight;
				canvas.drawText(tradeDetailRows[i][0], leftMargin, baseline,drawPaint);

				drawPaint.setColor(tradeDetailColors[i][0]);
				// The price starts just right of the widest time string, with a 10 px gap.
				canvas.drawText(tradeDetailRows[i][1], leftMargin + timeWidth +10, baseline, drawPaint);
				drawPaint.setTextAlign(Paint.Align.RIGHT);

				drawPaint.setColor(tradeDetailColors[i][1]);
				int setestOffset = 20;
				if(screenWidth < 550){
					setestOffset = 15;
				}
				canvas.drawText(tradeDetailRows[i][2], bounds.right - setestOffset, baseline,drawPaint);

				
				drawPaint.setTextSize(textSize -5);
				if(tradeDetailRows[i][3].equals("S"))
				{
					drawPaint.setColor(MyStockHolder.getUpDownColor(-1));//卖出
				}
				else
				{
					drawPaint.setColor(MyStockHolder.getUpDownColor(1));//买入
				}
				// The marker is drawn right-aligned 3 px from the edge, inside the inset that the
				// quantity column leaves free.
				canvas.drawText(tradeDetailRows[i][3], bounds.right - 3 , baseline,drawPaint);
				
				drawPaint.setTextSize(textSize- 2);
			}
			drawPaint.setTextSize(textSize);
			drawPaint.setAntiAlias(false);
		}
	}

	public void updateQuotes(StockPriceInfo snapshot) {
		if (null != snapshot) {
			// A snapshot with no levels keeps the previously shown ladder.
			if (snapshot.realQuotesLevel == 0) {
				return;
			}
			try {
				preClose = snapshot.m_dPreClosePrice;
				levelRows = new String[snapshot.realQuotesLevel * 2][3];
             
				double[] oldPrices = new double[snapshot.realQuotesLevel * 2];
				levelColors = new int[snapshot.realQuotesLevel * 2];

				// 组装标题
				for (int i = 0; i < snapshot.realQuotesLevel; i++) {

					// Sell labels count down and buy labels count up; with 5 levels the rows read
					// 卖5..卖1, then 买1..买5.
					levelRows[i][0] = "卖"
							+ levelText(snapshot.realQuotesLevel - i);
					levelRows[snapshot.realQuotesLevel + i][0] = "买"
							+ levelText(i + 1);

				}

				int dec = snapshot.DecimalNum;
				// 填充数据
				for (int i = 0; i < snapshot.realQuotesLevel; i++) {
					// The sell array is read in reverse, so sellQuotersInfo[0] lands in the row
					// just above the divider.
					oldPrices[i] = snapshot.sellQuotersInfo[snapshot.realQuotesLevel
							- i - 1].m_price;
					oldPrices[snapshot.realQuotesLevel + i] = snapshot.buyQuotersInfo[i].m_price;
				}

				for (int i = 0; i < oldPrices.length; i++) {

					levelRows[i][1] = MyStockHolder.PriceDoubleToString(
							oldPrices[i], dec);
					// A zero price marks an empty level and gets the neutral colour; any other
					// price is coloured by its sign against preClose.
					levelColors[i] = MyStockHolder
							.getUpDownColor((oldPrices[i] == 0 ? 0
									: oldPrices[i] - preClose));
				}
				for (int i = 0; i < snapshot.realQuotesLevel; i++) {
					// Volumes are divided by 100 before formatting.
					levelRows[i][2] = MyStockHolder
							.doubleToStringVol2(snapshot.sellQuotersInfo[snapshot.realQuotesLevel
									- i - 1].m_vol / 100L);
					levelRows[snapshot.realQuotesLevel + i][2] = MyStockHolder
							.doubleToStringVol2(snapshot.buyQuotersInfo[i].m_vol / 100L);
				}
			} catch (Exception ex) {
			}
		}
	}

	public void setData(StockPriceInfo snapshot) {
		updateQuotes(snapshot);
		repaint();
	}

	public void setTradeDetail(HqInterface.TradeDetailList tradeDetailList) {

		if (tradeDetailList != null) {

			int length= tradeDetailList.getTradeDetailCount(); 					
			// Both arrays are replaced whole on each call, so rows from an earlier call never
			// remain.
			tradeDetailColors = new int[length][2];
			tradeDetailRows = new String[length][4];
			for (int i = 0; i < length; i++) {
				
				HqInterface.TradeDetail tradeDetail = tradeDetailList
						.getTradeDetail(i);
				// Prices here are always formatted with 2 decimals, whatever the snapshot's
				// DecimalNum.
				tradeDetailRows[i][1] = MyStockHolder.PriceDoubleToString(
						tradeDetail.getTradePx(), 2);
				if (tradeDetail .getTradePx() < preClose) {
					tradeDetailColors[i][1] = MyStockHolder
							.getUpDownColor(-1);
				} else if (tradeDetail  .getTradePx() > preClose) {
					tradeDetailColors[i][1] = MyStockHolder
							.getUpDownColor(1);
				} else {
					tradeDetailColors[i][1] = MyStockHolder
							.getUpDownColor(0);
				}
				
				// Without a known previous close the price is drawn in black.
				if (preClose > 0) {
					tradeDetailColors[i][0] = MyStockHolder
							.getUpDownColor(tradeDetail .getTradePx()
									- preClose);
				} else {
					tradeDetailColors[i][0] = Color.BLACK;
				}

				tradeDetailRows[i][2] = tradeDetail .getTradeNum()
						/ 1 + "";
				tradeDetailRows[i][0] = DateUtils.getTime(tradeDetail.getTradeTime());
				// Times longer than 4 characters are cut to 5 characters, e.g. "09:30:15" becomes
				// "09:30".
				if(tradeDetailRows[i][0].length()>4){
					tradeDetailRows[i][0] = tradeDetailRows[i][0].substring(0, 5);
				}
				

				// Any type other than Buy is marked "S".
				if(tradeDetail.getTradeType() == HqInterface.TradeType.Buy ){
					tradeDetailRows[i][3] = "B";
				}
				else{
					tradeDetailRows[i][3] = "S";
				}
				
			}
			repaint();
		}
	}

	public void setShowFive(boolean status) {
		showFive = status;
		repaint();
	}

	// 交易明细
	public void setTradeMxData(String dataString) {
		// A null or empty string is ignored and causes no repaint.
		if (null != dataString && 0 != dataString.length()) {
			try {
				// 取 "=" 之后的 JSON 部分
				int indexOfData = dataString.indexOf("={");
				
				if(indexOfData !=-1){
					String Json = dataString.substring(indexOfData+1);
					JSONObject jsonData = new JSONObject(Json);
					JSONArray jsonFiveDetailData = jsonData.optJSONArray("DetailData");
					if (jsonFiveDetailData != null) {
						// At most 10 trades are kept.
						int length = Math.min(10, jsonFiveDetailData.length());
						tradeDetailColors = new int[length][2];
						tradeDetailRows = new String[length][4];

						for (int i = 0; i < length; i++) {
							JSONObject jsonObject2 = (JSONObject) jsonFiveDetailData
									.opt(i);
							tradeDetailRows[i][1] = jsonObject2.optString("A1");

							// A6 only sets the quantity colour: "-1" gives down, "1" gives up, and
							// anything else gives neutral.
							String tradeType = jsonObject2.optString("A6");
							tradeDetailRows[i][3] = "";
							if(tradeType.equals("-1")){
								tradeDetailColors[i][1] = MyStockHolder
										.getUpDownColor(-1);
							}
							else if(tradeType.equals("1")){
								tradeDetailColors[i][1] = MyStockHolder
										.getUpDownColor(1);
							}
							else{
								tradeDetailColors[i][1] = MyStockHolder
										.getUpDownColor(0);
							}
							if (preClose > 0) {
								tradeDetailColors[i][0] = MyStockHolder
										.getUpDownColor(jsonObject2.optDouble("A1")
												- preClose);
							} else {
								tradeDetailColors[i][0] = Color.BLACK;
							}

							// optInt gives an int, so this is integer division; for example, 1250
							// becomes "12".
							tradeDetailRows[i][2] = jsonObject2.optInt("A2")
									/  100 + "";
							tradeDetailRows[i][0] = jsonObject2.optString("A5");
							if(tradeDetailRows[i][0].length()>4){
								tradeDetailRows[i][0] = tradeDetailRows[i][0].substring(0, 5);
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// The view repaints even when parsing failed, showing whatever rows are left.
			repaint();
		}
	}

	/**
	 * Maps levels 1 to 10 to their digits; any other level returns "UN".
	 */
	private String levelText(int level) {
		String levelStr;
		switch (level) {
		case 1:
			levelStr = "1";
			break;
		case 2:
			levelStr = "2";
			break;
		case 3:
			levelStr = "3";
			break;
		case 4:
			levelStr = "4";
			break;
		case 5:
			levelStr = "5";
			break;
		case 6:
			levelStr = "6";
			break;
		case 7:
			levelStr = "7";
			break;
		case 8:
			levelStr = "8";
			break;
		case 9:
			levelStr = "9";
			break;
		case 10:
			levelStr = "10";
			break;
		default:
			levelStr = "UN";
			break;
		}
		return levelStr;
	}
}
