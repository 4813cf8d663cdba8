/*
 * Opens simulated trading on 600000 as the stock screen's buy would, with ServedRows answering the
 * snapshot, the five-level quotations and the position query. The tests then check what the
 * five-level panel, the limit-up line and the holdings list show, and what a tap on a holding
 * does. A new ServedRows is made before each test. After each test, the activity (if one was
 * built) is paused, stopped and destroyed before the server stops, so no screen is left making
 * requests to a closed port. Answers arrive off the main thread, so each test waits with until()
 * before asserting.
 */
package com.quanorio.tougu.module.simulatetrade;

import static com.quanorio.tougu.module.ServedRows.assertOnPicture;
import static com.quanorio.tougu.module.ServedRows.find;
import static com.quanorio.tougu.module.ServedRows.shot;
import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;
import com.quanorio.tougu.module.simulatetrade.activity.PersonalTradeActivity;
import com.quanorio.tougu.net.result.tougu.HqInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Simulated trading opened on a stock (as the stock screen's buy opens it), with served quotes and holdings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTradeDataTest {
    private ServedRows served;
    /**
     * This stays null when a test fails before building the activity, which is why stop() checks
     * it.
     */
    private ActivityController<PersonalTradeActivity> opened;

    @Before
    public void serve() throws Exception {
        served = new ServedRows();
    }

    @After
    public void stop() {
        if (opened != null) {
            // Tearing down the activity first ends its work while the server can still answer.
            opened.pause().stop().destroy();
        }
        served.stop();
    }

    /**
     * Builds five price levels, each at first + step * i with a volume of 100 * (i + 1). For
     * example, levels(10.05f, -0.01f) gives buy prices 10.05 down to 10.01 with volumes 100 to
     * 500, and levels(10.06f, 0.01f) gives sell prices 10.06 up to 10.10.
     */
    private static HqInterface.TradeDetailList levels(float first, float step) {
        HqInterface.TradeDetailList.Builder b = HqInterface.TradeDetailList.newBuilder();
        for (int i = 0; i < 5; i++) {
            b.addTradeDetail(HqInterface.TradeDetail.newBuilder().setTradePx(first + step * i).setTradeNum(100 * (i + 1)));
        }
        return b.build();
    }

    /**
     * Builds one holding: 1000 shares at a cost of 10, now 10.5, worth 10500, with an income of
     * 500 at a rate of 5. The first test expects the income and price to be shown as "500.00" and
     * "10.50".
     */
    private static String holding(String name, String code) {
        return "{\"stockName\":\"" + name + "\",\"stockCode\":\"" + code + "\",\"exchangeType\":\"cn.sh\",\"stockType\":\"s\","
                + "\"currentAmount\":1000,\"cancellAmount\":1000,\"costPrice\":10,\"currentPrice\":10.5,"
                + "\"currentBalance\":10500,\"IncomeBalance\":500,\"IncomeRate\":5}";
    }

    @Test
    public void fiveLevelsAndHoldingsAreShownAndAHoldingOpensItsQuote() throws Exception {
        // Sets a pre-close of 10, a limit up of 11 and a limit down of 9. The limit up is what
        // appears on screen as "涨停：11.00".
        served.answers.put("/hq/snapshot/", HqInterface.HqPackage.newBuilder().setSnapshot(HqInterface.Snapshot.newBuilder()
                .setPreClosePx(10f).setHardenPrice(11f).setDropstopPrice(9f)).build().toByteArray());
        served.answers.put("/hq/quotations/", HqInterface.HqPackage.newBuilder().setBuyingAndSelling(
                HqInterface.BuyingAndSelling.newBuilder().setBuy(levels(10.05f, -0.01f)).setSell(levels(10.06f, 0.01f)))
                .build().toByteArray());
        // The position answer lists three holdings with a total of 3, which the title shows as
        // "当前持仓 (3)".
        served.answers.put("/api/account/queryPosition", "{\"retCode\":0,\"data\":{\"total\":3,\"items\":["
                + holding("浦发银行", "600000") + "," + holding("白云机场", "600004") + "," + holding("东风汽车", "600006") + "]}}");
        opened = Robolectric.buildActivity(PersonalTradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalTradeActivity.class).putExtra("index", 0)
                        .putExtra("stockcode", "600000").putExtra("stockname", "浦发银行")
                        .putExtra("markettype", "cn.sh").putExtra("stocktype", "s")).setup();
        Activity a = opened.get();
        View root = a.getWindow().getDecorView();
        ListView holdings = (ListView) a.findViewById(R.id.list_position);
        // The quotation answer and the position answer arrive separately, so the wait needs both:
        // the fifth sell price 10.10 drawn, and all three rows in the adapter.
        until(() -> find(root, "10.10") != null && holdings.getAdapter().getCount() == 3);
        shot(root, "simulated-trade");
        View five = a.findViewById(R.id.fiveorder_view);
        // These four prices are the best and fifth buy prices and the best and fifth sell prices,
        // so both ends of each side are checked.
        assertOnPicture(five, "10.05", "10.01", "10.06", "10.10");
        assertOnPicture(root, "涨停：11.00", "当前持仓 (3)");
        assertOnPicture(holdings, "浦发银行", "500.00", "10.50");
        assertEquals(3, holdings.getAdapter().getCount());
        // find() returns the view holding the text, and the click on it is what starts the quote
        // screen. getNextStartedActivity then takes that intent off the queue.
        find(holdings, "浦发银行").performClick();
        Intent quote = shadowOf(a).getNextStartedActivity();
        assertEquals(QuotationActivity.class.getName(), quote.getComponent().getClassName());
    }

    @Test
    public void aPickedHoldingWithTwoLevelsShowsNoneOfTheFormerStocksLevels() throws Exception {
        // Only two levels, 20.05 and 20.04, are given, and the same list is used for both the buy
        // side and the sell side.
        HqInterface.TradeDetailList two = HqInterface.TradeDetailList.newBuilder()
                .addTradeDetail(HqInterface.TradeDetail.newBuilder().setTradePx(20.05f).setTradeNum(100))
                .addTradeDetail(HqInterface.TradeDetail.newBuilder().setTradePx(20.04f).setTradeNum(200)).build();
        served.answers.put("/hq/snapshot/", HqInterface.HqPackage.newBuilder().setSnapshot(HqInterface.Snapshot.newBuilder()
                .setPreClosePx(10f).setHardenPrice(11f).setDropstopPrice(9f)).build().toByteArray());
        // This answer is registered on 600004's own quotation path, while 600000 keeps getting the
        // five levels from the shorter path below.
        served.answers.put("/hq/quotations/sh/stock/600004", HqInterface.HqPackage.newBuilder().setBuyingAndSelling(
                HqInterface.BuyingAndSelling.newBuilder().setBuy(two).setSell(two)).build().toByteArray());
        served.answers.put("/hq/quotations/", HqInterface.HqPackage.newBuilder().setBuyingAndSelling(
                HqInterface.BuyingAndSelling.newBuilder().setBuy(levels(10.05f, -0.01f)).setSell(levels(10.06f, 0.01f)))
                .build().toByteArray());
        // The second holding's exchange type is changed from "cn.sh" to "SH", so picking it has to
        // reach 600004's quote in that form.
        served.answers.put("/api/account/queryPosition", "{\"retCode\":0,\"data\":{\"total\":2,\"items\":["
                + holding("浦发银行", "600000") + "," + holding("白云机场", "600004").replace("cn.sh", "SH") + "]}}");
        opened = Robolectric.buildActivity(PersonalTradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalTradeActivity.class).putExtra("index", 0)
                        .putExtra("stockcode", "600000").putExtra("stockname", "浦发银行")
                        .putExtra("markettype", "cn.sh").putExtra("stocktype", "s")).setup();
        Activity a = opened.get();
        View five = a.findViewById(R.id.fiveorder_view);
        ListView holdings = (ListView) a.findViewById(R.id.list_position);
        // The wait is on the panel itself, so it ends only once 600000's levels are drawn and both
        // holdings are listed.
        until(() -> find(five, "10.10") != null && holdings.getAdapter().getCount() == 2);
        // This goes through the list's item-click path for position 1, the 600004 row, and passes
        // the adapter's id for that position.
        holdings.performItemClick(holdings.getChildAt(1), 1, holdings.getAdapter().getItemId(1));
        until(() -> find(five, "20.05") != null);
        assertOnPicture(five, "20.05", "20.04");
        // Levels 3 and 5 on both sides had 600000's prices before. With only two levels served
        // they must read "--", not a stale 10.xx value.
        for (int id : new int[] {R.id.tv_buy_price_3, R.id.tv_buy_price_5, R.id.tv_sell_price_3, R.id.tv_sell_price_5}) {
            assertEquals("--", ((TextView) five.findViewById(id)).getText().toString());
        }
    }
}
