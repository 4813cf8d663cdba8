/*
 * Adds a few static fields to MyStockHolder and forwards dip2px and two formats to ToastUtils and
 * AppInfo.
 */
package unnamed;

import android.content.Context;

import com.quanorio.trade.base.AppInfo;

/**
 * The quote lists' shared state and text helpers under the name the stock board, the stock
 * dictionary and some screens use: MyStockHolder's colours and formats, plus the gray background
 * of an unchanged price, whether the stock dictionary is being updated, and the screen size class.
 */
public class MyStockStore extends MyStockHolder {

    /** Background of a change that is neither up nor down. */
    public static final int IMAGE_GRAY = R.drawable.gray_solid_shape;

    /** True while StockDictManager downloads a new stock dictionary. */
    public static boolean isUpdateStockDic = false;

    /** 1 (small) to 5 (largest), set by SimpleBaseActivity from the screen size. */
    public static int mScreenType = 3;

    public static int dip2px(Context context, float dp) {
        return ToastUtils.dip2px(context, dp);
    }

    public static String PriceDoubleToString(double value, int decimals) {
        // Calls AppInfo's method by class name; an unqualified call here would resolve to this
        // same static method and recurse without end.
        return AppInfo.PriceDoubleToString(value, decimals);
    }

    /** A market value in 万 or 亿 with two decimals. */
    public static String doubleToStringMarketValue(double value) {
        // Gives the same result as MyStockHolder.doubleToStringAmo_Ex(value), which also passes 2
        // decimals.
        return AppInfo.doubleToStringAmo_Ex(value, 2);
    }
}
