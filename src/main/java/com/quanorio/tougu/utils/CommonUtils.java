/*
 * Extends the trade module's CommonUtils with static helpers for this app. They format numbers,
 * map stock type strings, markets and codes to quote-layer values, and give trade direction
 * labels. They also look up a stock in the local table and build the summary lines for group and
 * portfolio messages. None of them keeps state.
 */
package com.quanorio.tougu.utils;

import android.content.Context;

import com.quanorio.tougu.module.group.jsonbean.CommunicationMessageResult;
import com.quanorio.tougu.net.result.tougu.HqInterface;
import com.quanorio.tougu.net.result.tougu.MessageItemResult;

import java.text.DecimalFormat;

import unnamed.StockInfo2;

/**
 * 常用工具类; dipToPixels/getConversationDbId/getTextWnWacher 同交易模块的 CommonUtils.
 */
public class CommonUtils extends com.quanorio.stock.trade.utils.CommonUtils {

    /** 按 precision 位小数格式化 (四舍五入), precision<=0 时不保留小数 */
    public static String FormatFloat(double sourceVal, int precision) {
        // Example: precision 2 builds 0.00, so 3.14159 gives 3.14. With precision 0,
        // DecimalFormat's default half-even rounding turns 2.5 into 2 and 3.5 into 4, and the
        // separator follows the default locale.
        StringBuilder pattern = new StringBuilder("0");
        if (precision > 0) {
            pattern.append('.');
            for (int i = 0; i < precision; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(sourceVal);
    }

    /** 证券类型: f 开头为基金, i 开头为指数, 其他为个股 */
    public static HqInterface.SecurityType convertToSecurityType(String stockType) {
        if (stockType != null && stockType.startsWith("f")) {
            return HqInterface.SecurityType.SECURITY_TYPE_FUND;
        } else if (stockType != null && stockType.startsWith("i")) {
            return HqInterface.SecurityType.SECURITY_TYPE_INDEX;
        }
        return HqInterface.SecurityType.SECURITY_TYPE_STOCK;
    }

    /** 市场类型转为 cn.sh / cn.sz, 其他市场为空串 */
    public static String convertMarketTypeToString(HqInterface.MarketType marketType) {
        if (marketType == HqInterface.MarketType.SH) {
            return "cn.sh";
        } else if (marketType == HqInterface.MarketType.SZ) {
            return "cn.sz";
        }
        // Null and every market other than SH and SZ give an empty string.
        return "";
    }

    /** 沪市代码以 5, 6, 9 开头, 其余为深市 */
    public static String convertMarketTypeFromCode(String code) {
        // Example: 600000 and 900901 give cn.sh, while 000001 and 300750 give cn.sz; a null or
        // empty code also gives cn.sz.
        if (code != null && code.length() > 0 && "569".indexOf(code.charAt(0)) >= 0) {
            return "cn.sh";
        }
        return "cn.sz";
    }

    /** 委托类型: 0/40 买入, 1/41 卖出 */
    public static String getTradeType(int commissionType) {
        // Any other code, 2 or 42 for example, gives an empty label.
        switch (commissionType) {
            case 0:
            case 40:
                return "买入";
            case 1:
            case 41:
                return "卖出";
            default:
                return "";
        }
    }

    /** 本地码表中的个股, 没有时返回 null */
    public static StockInfo2 getStockFromDb(Context context, String stockCode) {
        return MyStockDicUtils.getStockFromDb(stockCode, null);
    }

    /** 投资群消息的摘要: 新评论/回复加发送者, 再接内容 (与群消息列表的写法一致) */
    public static String getCommunicationContent(CommunicationMessageResult.CommunicationMessageItem item) {
        // Only content is null-checked. Types 1 and 2 put the sender name in front, and every
        // other type shows the content alone.
        String content = item.getContent() == null ? "" : item.getContent();
        if (item.getType() == 1) {
            return item.getSenderName() + "发布了新评论：" + content;
        } else if (item.getType() == 2) {
            return item.getSenderName() + "回复了您：" + content;
        }
        return content;
    }

    /** 组合跟投消息 (会话类型 13) 的标题: 发送者加 "组合跟投", 与会话列表对该类型的称呼一致 */
    public static String getPortfolio(MessageItemResult.MsgBean msgBean) {
        // With no sender info, or an empty name, the title is the type label alone, without the
        // name and colon.
        String name = msgBean.getSenderinfo() == null ? null : msgBean.getSenderinfo().getUserName();
        return StringUtils.isEmpty(name) ? "组合跟投" : name + "：组合跟投";
    }
}
