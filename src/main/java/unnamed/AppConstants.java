package unnamed;

import android.content.res.Resources;

import com.quanorio.tougu.module.quotation.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Share SDK identifiers and the Weibo OAuth settings; also the quote screens' number texts and
 * rise/fall colours of MyStockHolder under the names the chart screens call.
 */
public class AppConstants extends MyStockHolder {
	/**
	 * 微信AppId
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * QQ AppId
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * 微博APP_KEY
	 */
	public static String APP_KEY = "YOUR_WEIBO_APP_KEY";

	/**
	 * 微博回调地址
	 */
	public static String REDIRECT_URL = "http://redirect.example/";

	/**
	 * 微博分享所需的
	 */
	public static String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	/** Colour of an unchanged price. */
	public static final int DEFAULT_COLOR = MYCOLOR_GRAY;

	public static final int FLAT_PRICE_COLOR = MYCOLOR_GRAY;

	public static final int defaultColor = MYCOLOR_GRAY;

	public static final DecimalFormat DECIMAL_FORMAT = df2;

	public static final DecimalFormat DECIMAL_FORMAT_3 = df3;

	/** Height in px of the system bar above the screens' content. */
	public static int statusBarHeight = systemDimen("status_bar_height");

	public static int titleBarHeight = statusBarHeight;

	private static int systemDimen(String name) {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** The read stocks kept in memory (the list the quote screen steps through). */
	public static void restoreReadRecords(Vector<StockInfo2> records) {
		myStockVec = records;
	}

	public static void setReadRecords(Vector<StockInfo2> records) {
		myStockVec = records;
	}

	public static String formatPrice(double price, int decimals) {
		return PriceDoubleToString(price, decimals);
	}

	/** A change with its sign, e.g. "+0.12". */
	public static String formatDifference(double diff, int decimals) {
		return DiffDoubleToString(diff, decimals);
	}

	/** A change in percent with sign; "--" with no previous close. */
	public static String formatPercent(double percent, double prevClose) {
		return getStopPercentage(percent, prevClose);
	}

	public static String formatPercent(float percent) {
		return getPercentage(percent);
	}

	/** A percent with its sign; the second value is not used. */
	public static String formatRangePercent(double percent, double base) {
		return getPercentage(percent);
	}

	public static int changeColor(double change) {
		return getUpDownColor(change);
	}

	public static int getChangeColor(double change) {
		return getUpDownColor(change);
	}

	public static int getPriceColor(double change) {
		return getUpDownColor(change);
	}

	public static String currentTimeString() {
		return getFormatRefreshTime();
	}

	public static String getRefreshTime() {
		return getFormatRefreshTime();
	}

	/** A volume in whole units, or in 万/亿 with two decimals. */
	public static String formatVolume(double volume) {
		return doubleToStringVolInteger(volume, 2);
	}

	public static String formatVolume(double volume, int decimals) {
		return CommonUtils.doubleToStringVol(volume, decimals);
	}

	public static String formatAmount(double amount) {
		return doubleToStringAmo(amount);
	}

	public static String formatNumber(double value, int decimals) {
		return DensityUtils.formatNumber(value, decimals);
	}

	public static String formatDecimal(double value, int decimals) {
		return DensityUtils.formatDecimal(value, decimals);
	}

	public static String formatChange(double diff, int decimals) {
		return DiffDoubleToString(diff, decimals);
	}

	public static String formatSignedDecimal(double diff, int decimals) {
		return DiffDoubleToString(diff, decimals);
	}

	public static String formatMoney(double amount) {
		return doubleToStringAmo(amount);
	}

	public static int priceColor(int change) {
		return getUpDownColor(change);
	}

	/** The rise/fall colour (a colour value, not a resource id) of a change. */
	public static int getChangeColorRes(double change) {
		return getUpDownColor(change);
	}

	/** A market value in 元, 万 or 亿 with two decimals. */
	public static String formatMarketValue(double value) {
		return doubleToStringAmo(value);
	}
}
