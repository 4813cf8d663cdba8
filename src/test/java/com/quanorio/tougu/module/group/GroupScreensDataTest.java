/*
 * Drives the portfolio screens under Robolectric against canned answers, which each test registers
 * by request path in a ServedRows before building the activity that asks for them. Each test then
 * waits with until for a served text to appear, saves a picture with shot, checks the drawn texts
 * with assertOnPicture, and clicks a row to read which screen it asks to start. Robolectric only
 * records a started Intent, so a test that moves on tears the current controller down and builds
 * the next activity from that Intent itself. The field opened holds the one live controller, and
 * stop cleans up whatever is left.
 */
package com.quanorio.tougu.module.group;

import static com.quanorio.tougu.module.ServedRows.assertOnPicture;
import static com.quanorio.tougu.module.ServedRows.find;
import static com.quanorio.tougu.module.ServedRows.shot;
import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.GroupActivity;
import com.quanorio.tougu.activity.MainActivity;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.quotation.activity.QuotationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Portfolios with served rows: the home's running and presale sections, and a portfolio's detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupScreensDataTest {
    /**
     * Built fresh for each test, so answers registered in one test never reach the next.
     */
    private ServedRows served;
    /**
     * The single controller that stop tears down; tests set it to null after tearing it down by
     * hand, so that a failing build cannot leave stop destroying a dead activity a second time.
     */
    private ActivityController<?> opened;

    @Before
    public void serve() throws Exception {
        served = new ServedRows();
    }

    @After
    public void stop() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        // Runs after the activity is destroyed, so the screen is gone before its answers stop.
        served.stop();
    }

    /**
     * Builds one home-list row in which only pid and name vary, so rows differ on screen by name
     * alone; showYield 12.5 is what the home test expects to be drawn as "12.5%".
     */
    private static String peek(int pid, String name) {
        return "{\"pid\":" + pid + ",\"pname\":\"" + name + "\",\"userid\":\"t1\",\"username\":\"张投顾\","
                + "\"headImage\":\"\",\"showYield\":\"12.5\",\"showExplain\":\"当前收益\",\"showOther\":\"120人订阅\","
                + "\"monthYield\":\"3.2\"}";
    }

    @Test
    public void homeShowsRunningAndPresaleRowsAndARowOpensItsDetail() throws Exception {
        // Two modules: flowStatus 3 carries three running rows and flowStatus 1 carries three
        // presale rows, while the index, free and image fields are served empty.
        served.answers.put("/wireless/portfolio/v3/indexv383", "{\"retCode\":0,\"data\":{\"dataList\":["
                + "{\"moduleId\":1,\"moduleTitile\":\"运行中\",\"flowStatus\":3,\"moduleList\":["
                + peek(7, "稳健一号") + "," + peek(8, "成长二号") + "," + peek(9, "价值三号") + "]},"
                + "{\"moduleId\":2,\"moduleTitile\":\"预售中\",\"flowStatus\":1,\"moduleList\":["
                + peek(17, "预售甲") + "," + peek(18, "预售乙") + "," + peek(19, "预售丙") + "]}],"
                + "\"indexDataList\":[],\"freeList\":[],\"mastersMatchImgUrl\":\"\"}}");
        // The pid 17 in this type lookup matches the presale row that is clicked below.
        served.answers.put("/wireless/portfolio/v3/getPortfolio2PtypeById/", "{\"retCode\":0,\"data\":{\"pid\":17,\"ptype\":1}}");
        // The findPortfolio extra is expected to make MainActivity start GroupActivity at once,
        // and the test then builds that screen from the recorded Intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("findPortfolio", 1)).setup().get();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), home.getComponent().getClassName());
        opened = Robolectric.buildActivity(GroupActivity.class, home).setup();
        Activity a = (Activity) opened.get();
        View root = a.getWindow().getDecorView();
        // Waits on the last running row's name, so all three running rows are bound before the
        // picture is taken.
        until(() -> find(root, "价值三号") != null);
        shot(root, "group-home");
        assertOnPicture(root, "稳健一号", "成长二号", "价值三号", "12.5%");
        // The climb stops at the row container with id layout_item, which is the view the click is
        // given to; the height check proves the presale row is laid out and not only present in
        // the tree.
        View presale = (View) find(root, "预售丙").getParent();
        while (presale.getId() != R.id.layout_item) {
            presale = (View) presale.getParent();
        }
        assertTrue(presale.getHeight() > 0);
        presale.performClick();
        // Peeking leaves the Intent in place for getNextStartedActivity, which takes it just
        // below.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 17 is the pid served for "预售丙", the row that was clicked.
        assertEquals(17, detail.getIntExtra("groupid", 0));
        // The detail answer is registered before the detail activity is built; yield 20 is
        // expected to be drawn as "20.00%".
        served.answers.put("/wireless/portfolio/v3/pdetails/17", "{\"retCode\":0,\"data\":{\"canBook\":1,\"canStore\":1,"
                + "\"free\":true,\"pdetails\":{\"pid\":17,\"pname\":\"预售丙\",\"pdesc\":\"只做银行股\",\"flowStatus\":1,"
                + "\"yield\":20,\"userid\":\"t1\",\"username\":\"张投顾\",\"showOther\":\"30人订阅\",\"startDate\":\"2026-12-20\","
                + "\"endDate\":\"2027-01-20\",\"showDate\":6,\"termType\":2,\"plist\":[]},\"plist\":[],\"rateList\":["
                + "{\"rateId\":1,\"rateCount\":5,\"rateName\":\"稳健\"}]}}");
        // The home screen is torn down first so that only one activity is live, and opened is
        // cleared before the next build.
        opened.pause().stop().destroy();
        opened = null;
        opened = Robolectric.buildActivity(GroupDetailActivity.class, detail).setup();
        View page = ((Activity) opened.get()).getWindow().getDecorView();
        until(() -> find(page, "只做银行股") != null);
        shot(page, "group-detail-presale");
        assertOnPicture(page, "预售丙", "20.00%", "只做银行股", "30人订阅");
    }

    /**
     * Builds one presale-list card in which only pid and name vary; each card carries one earlier
     * portfolio in its plist.
     */
    private static String card(int pid, String name) {
        return "{\"pid\":" + pid + ",\"pname\":\"" + name + "\",\"flowStatus\":1,\"ptype\":1,\"yield\":20,\"price\":0,"
                + "\"showDate\":5,\"termType\":2,\"userid\":\"t1\",\"username\":\"张投顾\",\"company\":\"某证券\","
                + "\"showOther\":\"30人订阅\",\"showDateString\":\"5天后运行\",\"plist\":[{\"pid\":3,\"pname\":\"往期一号\","
                + "\"curProfit\":8.5,\"showDate\":30}]}";
    }

    @Test
    public void presaleListShowsItsCardsAndACardOpensItsDetail() throws Exception {
        // A single page (currentPageNo 1 of 1 pages) with three cards.
        served.answers.put("/wireless/portfolio/v3/plist", "{\"retCode\":0,\"data\":{\"moduleList\":["
                + card(21, "预售一号") + "," + card(22, "预售二号") + "," + card(23, "预售三号") + "],\"currentPageNo\":1,\"pages\":1}}");
        served.answers.put("/wireless/portfolio/v3/getPortfolio2PtypeById/", "{\"retCode\":0,\"data\":{\"pid\":22,\"ptype\":1}}");
        // Built without an Intent; clicking layout_yushou is expected to start the list screen,
        // which is then built by hand.
        opened = Robolectric.buildActivity(GroupActivity.class).setup();
        Activity home = (Activity) opened.get();
        home.findViewById(R.id.layout_yushou).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        opened.pause().stop().destroy();
        opened = null;
        opened = Robolectric.buildActivity(com.quanorio.tougu.module.group.activity.GroupListActivity.class, list).setup();
        Activity a = (Activity) opened.get();
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "预售一号") != null);
        shot(root, "group-presale-list");
        assertOnPicture(root, "预售一号", "20.00%", "5天后运行", "张投顾");
        View card = find(root, "预售二号");
        // Climbs to the card container with id layout_item, as the home test does with its rows.
        while (card.getId() != R.id.layout_item) {
            card = (View) card.getParent();
        }
        card.performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // 22 is the pid served for "预售二号".
        assertEquals(22, shadowOf(a).getNextStartedActivity().getIntExtra("groupid", 0));
    }

    /**
     * Every holding shares the same prices and position, so the rows differ only by name and code.
     */
    private static String position(String name, String code) {
        return "{\"stockName\":\"" + name + "\",\"stockCode\":\"" + code + "\",\"stockType\":\"s\",\"marketType\":\"cn.sh\","
                + "\"costPrice\":10.0,\"currentPrice\":11.0,\"position\":20.0}";
    }

    /**
     * Every trade moves from 0 to 20 at the same price and time, so the records differ only by
     * name and code.
     */
    private static String trade(String name, String code) {
        return "{\"stockName\":\"" + name + "\",\"stockCode\":\"" + code + "\",\"stockType\":\"s\",\"marketType\":\"cn.sz\","
                + "\"fromPosition\":0,\"toPosition\":20,\"concludeTime\":1765000000000,\"commissionPrice\":8.88,\"commissionType\":0}";
    }

    @Test
    public void runningDetailShowsHoldingsAdjustRecordsAndProfitLine() throws Exception {
        // A running portfolio (flowStatus 3) with curProfit 6.5, expected to be drawn as "6.50%",
        // plus three positions and three trades that the child counts below check.
        served.answers.put("/wireless/portfolio/v3/pdetails/7", "{\"retCode\":0,\"data\":{\"book\":true,\"canBook\":0,"
                + "\"canStore\":1,\"free\":true,\"canLook\":true,\"commentTotalCount\":3,\"pdetails\":{\"pid\":7,"
                + "\"pname\":\"稳健一号\",\"pdesc\":\"稳健\",\"flowStatus\":3,\"yield\":20,\"yearAvgProfit\":15.5,"
                + "\"curProfit\":6.5,\"maxProfit\":8,\"minProfit\":-2,\"userid\":\"t1\",\"username\":\"张投顾\",\"company\":\"某证券\","
                + "\"showOther\":\"120人订阅\",\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-31\",\"tradeNum\":3,"
                + "\"showDate\":10,\"termType\":2,\"lossLine\":-10,\"plist\":[]},"
                + "\"plist\":[],\"positionList\":[" + position("浦发银行", "600000") + "," + position("白云机场", "600004") + ","
                + position("东风汽车", "600006") + "],\"tradeList\":[" + trade("平安银行", "000001") + ","
                + trade("万科A", "000002") + "," + trade("国华网安", "000004") + "],\"rateList\":["
                + "{\"rateId\":1,\"rateCount\":5,\"rateName\":\"稳健\"},{\"rateId\":2,\"rateCount\":2,\"rateName\":\"激进\"},"
                + "{\"rateId\":3,\"rateCount\":1,\"rateName\":\"专业\"}]}}");
        // Three chart points with one negative value; mdate is the text the test waits on.
        served.answers.put("/wireless/portfolio/v3/dayinfo/7", "{\"retCode\":0,\"data\":{\"mdate\":\"2026-12-11 更新\","
                + "\"datesList\":[\"12-09\",\"12-10\",\"12-11\"],\"valuesList\":[1.5,-0.5,3.2]}}");
        opened = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupid", 7)).setup();
        Activity a = (Activity) opened.get();
        View root = a.getWindow().getDecorView();
        // The mdate text comes from the second answer, so waiting on it makes sure both answers
        // have been drawn.
        until(() -> find(root, "2026-12-11 更新") != null);
        shot(root, "group-detail-top");
        assertOnPicture(root, "稳健一号", "6.50%", "张投顾");
        ViewGroup holdings = (ViewGroup) a.findViewById(R.id.layout_positon_list);
        ViewGroup records = (ViewGroup) a.findViewById(R.id.layout_tc);
        assertEquals(3, holdings.getChildCount());
        assertEquals(3, records.getChildCount());
        // Each text must be found and must have a nonzero height, which rules out rows that are
        // bound but collapsed.
        for (String text : new String[] {"浦发银行", "东风汽车", "10.00%", "平安银行", "国华网安", "(000004)", "2026-12-11 更新"}) {
            View t = find(root, text);
            assertNotNull(text, t);
            assertTrue(text, t.getHeight() > 0);
        }
        // The profit line is drawn: its picture holds more than the background.
        View chart = a.findViewById(R.id.profit_trend_chart);
        assertTrue(chart.getHeight() > 0);
        // Sampling every second pixel in both directions reads a quarter of the pixels; more than
        // three distinct colours counts as a drawn line, and the failure message carries the
        // count.
        Bitmap b = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        java.util.Set<Integer> colors = new java.util.HashSet<>();
        for (int x = 0; x < b.getWidth(); x += 2) {
            for (int y = 0; y < b.getHeight(); y += 2) {
                colors.add(b.getPixel(x, y));
            }
        }
        assertTrue("profit line drawn " + colors.size(), colors.size() > 3);
        // The holdings list has to sit inside a ScrollView, because otherwise the climb runs past
        // the top of the views and fails.
        View page = holdings;
        while (!(page instanceof android.widget.ScrollView)) {
            page = (View) page.getParent();
        }
        // Scrolls the page to the records block so that the second picture shows the trade
        // records.
        page.scrollTo(0, ((View) records.getParent()).getTop());
        shot(root, "group-detail-records");
        // The first holding and the third record are both expected to open the quotation screen.
        holdings.getChildAt(0).performClick();
        Intent quote = shadowOf(a).getNextStartedActivity();
        assertEquals(QuotationActivity.class.getName(), quote.getComponent().getClassName());
        records.getChildAt(2).performClick();
        assertEquals(QuotationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidRunningDetailShowsTheWholePeekPrice() throws Exception {
        // A paid, unbooked portfolio (free false, canLook false) with peepPrice 1990, which is
        // expected to be drawn as "19.9元·偷看", that is 1990 divided by 100.
        served.answers.put("/wireless/portfolio/v3/pdetails/8", "{\"retCode\":0,\"data\":{\"book\":false,\"canBook\":0,"
                + "\"canStore\":1,\"free\":false,\"canLook\":false,\"pdetails\":{\"pid\":8,\"pname\":\"成长二号\",\"flowStatus\":3,"
                + "\"peepPrice\":1990,\"peepRemainingTime\":-1,\"userid\":\"t1\",\"username\":\"张投顾\",\"startDate\":\"2026-12-01\","
                + "\"endDate\":\"2026-12-31\",\"showDate\":10,\"termType\":2,\"plist\":[]},\"plist\":[],\"positionList\":[],"
                + "\"tradeList\":[],\"rateList\":[]}}");
        opened = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupid", 8)).setup();
        View root = ((Activity) opened.get()).getWindow().getDecorView();
        until(() -> find(root, "成长二号") != null);
        assertOnPicture(root, "19.9元·偷看");
    }
}
