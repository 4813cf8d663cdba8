/*
 * Checks the small helpers that the trade and quote screens share: number formatting with half-up
 * rounding, counter dates and relative times, JSON reading and writing with and without HTML
 * escaping, and query building and text extraction.
 */
package com.quanorio.stock.trade.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Rules the trade and quote screens rest on: prices, counter dates, json and query strings. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    /**
     * Has no accessors, so the JSON helpers must read and write its fields directly.
     */
    static class Fund {
        double enableBalance;
        String stockName;
    }

    @Test
    public void pricesAndAssetsRoundHalfUp() {
        // 10.1245 rounds at its third decimal to 10.125, and 0.125 to two places gives 0.13.
        // Assets get thousands separators and two decimals.
        assertEquals("10.125", NumberUtils.formatD3U3(10.1245));
        assertEquals("0.13", NumberUtils.formatD2U2(new BigDecimal("0.125")));
        assertEquals("1,234,567.80", NumberUtils.formatAsset(1234567.8));
    }

    @Test
    public void counterNumbersBecomeDateAndTime() {
        assertEquals("2016-01-05 09:30:05",
                DateUtils.getDateFromNumber(20160105, 93005, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("09:30:05", DateUtils.getTime("93005"));
        long now = System.currentTimeMillis();
        // A time five seconds ago gives a fixed word. A time three days ago falls back to the
        // plain date in the given pattern.
        assertEquals("刚刚", DateUtils.getTimeAgoString(now - 5000, "MM-dd HH:mm"));
        assertEquals(DateUtils.format(now - 3L * 24 * 3600 * 1000, "MM-dd HH:mm"),
                DateUtils.getTimeAgoString(now - 3L * 24 * 3600 * 1000, "MM-dd HH:mm"));
    }

    @Test
    public void jsonFieldsAreReadAndBadJsonGivesNull() {
        Fund f = JSONUtils.parseObject("{\"enableBalance\":12.5,\"stockName\":\"平安<银行>\"}", Fund.class);
        assertEquals(12.5, f.enableBalance, 0);
        assertEquals("{\"enableBalance\":12.5,\"stockName\":\"平安<银行>\"}", JSONUtils.toJsonString(f));
        // The HTML form writes < and > as unicode escapes; the plain form leaves them as they are.
        assertEquals("{\"enableBalance\":12.5,\"stockName\":\"平安\\u003c银行\\u003e\"}",
                JSONUtils.toHtmlJsonString(f));
        assertNull(JSONUtils.parseObject("<html>error</html>", Fund.class));
    }

    @Test
    public void brokerParamsAndFeedsAreTurnedIntoWhatIsSent() {
        // Spaces become + and & becomes %26. Text that is not JSON comes back unchanged.
        assertEquals("a=1&b=x+y%26z", StringUtils.transToGetParams("{\"a\":\"1\",\"b\":\"x y&z\"}"));
        assertEquals("not json", StringUtils.transToGetParams("not json"));
        assertEquals("{\"list\":[1]}", StringUtils.getJSONString("var data={\"list\":[1]};"));
        assertEquals("平安", StringUtils.decodeUnicode("\\u5e73\\u5b89"));
    }
}
