/*
 * Adds two helpers to the inherited JSON utilities: serialization that escapes HTML characters,
 * and a parser for one stock's quote with five bid and five ask levels. The parser finds the
 * object by its variable prefix in a script-style answer. It reads the column map to learn which
 * array index holds each field, then copies the values into a StockPriceInfo.
 */
package com.quanorio.stock.trade.utils;

import com.google.gson.Gson;
import com.quanorio.trade.base.AppInfo;
import com.quanorio.trade.base.StockPriceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易模块的 json 工具; parseObject/toJsonString 同资讯模块的 JSONUtils.
 */
public class JSONUtils extends com.quanorio.tougu.utils.JSONUtils {

    /**
     * One default Gson instance, shared by all calls; Gson can be reused across threads.
     */
    private static final Gson HTML_SAFE_GSON = new Gson();

    /** 同 toJsonString, 但 < > & = ' 转义为 \\uXXXX, 可直接放进网页或表单 */
    public static String toHtmlJsonString(Object object) {
        return HTML_SAFE_GSON.toJson(object);
    }

    /**
     * 五档行情: 行情接口 (q_img, n=stock_price) 的回包 "var stock_price={"Column":{..},"HqData":[[..]]};"
     * 按列名读出现价、昨收和买卖五档; 回包不是一行行情时返回 null
     */
    public static StockPriceInfo parserWuDang(String content) throws Exception {
        if (content == null) return null;
        int start = content.indexOf("var stock_price={");
        int end = start == -1 ? -1 : content.indexOf("]};", start);
        if (end == -1) return null;
        // The prefix is 16 characters, so start + 16 is the opening brace; end + 2 keeps the
        // closing ]} and leaves out the semicolon.
        JSONObject json = new JSONObject(content.substring(start + 16, end + 2));
        JSONArray hqData = json.optJSONArray("HqData");
        JSONObject column = json.optJSONObject("Column");
        // Exactly one quote row is required; zero rows or several rows give null.
        if (hqData == null || hqData.length() != 1 || column == null) return null;
        JSONArray data = hqData.getJSONArray(0);
        StockPriceInfo info = new StockPriceInfo();
        // Column maps each field name to its index in the row, e.g. Column {"np":3} reads the
        // current price from row[3]; a missing name makes optInt return 0, so index 0 is read.
        info.m_nStockId = data.optString(column.optInt("id"));
        info.m_dPreClosePrice = data.optDouble(column.optInt("lcp"));
        // A missing or non-numeric price becomes NaN through optDouble before it is formatted.
        info.m_StrPreClosePrice = AppInfo.PriceDoubleToString(info.m_dPreClosePrice, info.DecimalNum);
        info.m_fCurPrice = AppInfo.PriceDoubleToString(data.optDouble(column.optInt("np")), info.DecimalNum);
        double[] bp = new double[5], sp = new double[5];
        int[] ba = new int[5], sa = new int[5];
        for (int i = 0; i < 5; i++) {
            bp[i] = data.optDouble(column.optInt("bp" + (i + 1)));
            sp[i] = data.optDouble(column.optInt("sp" + (i + 1)));
            // Volumes read with optInt fall back to 0 when absent or non-numeric.
            ba[i] = data.optInt(column.optInt("ba" + (i + 1)));
            sa[i] = data.optInt(column.optInt("sa" + (i + 1)));
        }
        info.m_fBuyPrice1 = bp[0]; info.m_fBuyPrice2 = bp[1]; info.m_fBuyPrice3 = bp[2];
        info.m_fBuyPrice4 = bp[3]; info.m_fBuyPrice5 = bp[4];
        info.m_fSellPrice1 = sp[0]; info.m_fSellPrice2 = sp[1]; info.m_fSellPrice3 = sp[2];
        info.m_fSellPrice4 = sp[3]; info.m_fSellPrice5 = sp[4];
        info.m_fBuyVol1 = ba[0]; info.m_fBuyVol2 = ba[1]; info.m_fBuyVol3 = ba[2];
        info.m_fBuyVol4 = ba[3]; info.m_fBuyVol5 = ba[4];
        info.m_fSellVol1 = sa[0]; info.m_fSellVol2 = sa[1]; info.m_fSellVol3 = sa[2];
        info.m_fSellVol4 = sa[3]; info.m_fSellVol5 = sa[4];
        return info;
    }
}
