/*
 * Exercises the portfolio screens: the ranking home and lists, the returns ranking, a portfolio's
 * brief and holdings, the list with its filters, match cards and match detail, the masters match,
 * and an adviser's portfolios tab. They run against a ServedRows instance whose answers each test
 * fills with JSON before opening a screen, and whose asked list records the requests. The open
 * helper keeps at most one activity controller alive and tears the previous one down first. A test
 * therefore reads the intent a tap started and opens it as the next screen. JSON rows come from
 * small builders such as adviser(), match(), holding() and deal().
 */
package com.quanorio.tougu.module.group;

import static com.quanorio.tougu.module.ServedRows.assertOnPicture;
import static com.quanorio.tougu.module.ServedRows.find;
import static com.quanorio.tougu.module.ServedRows.shot;
import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.activity.GroupActivity;
import com.quanorio.tougu.activity.RankActivity;
import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.module.group.activity.GroupBriefActivity;
import com.quanorio.tougu.module.group.activity.GroupDetailActivity;
import com.quanorio.tougu.module.group.activity.GroupListActivity;
import com.quanorio.tougu.module.group.activity.GroupRankActivity;
import com.quanorio.tougu.module.group.activity.GroupRankHomeActivity;
import com.quanorio.tougu.module.group.activity.PositionActivity;
import com.quanorio.tougu.views.PopupLayoutView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Portfolio rankings, a portfolio's brief, its holdings page and the list's filters, with served rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupRankAndListsTest {
    /**
     * A new ServedRows is made before each test and stopped after it.
     */
    private ServedRows served;
    /**
     * The controller of the single open activity, or null; it is typed with a wildcard so any
     * activity class fits.
     */
    private ActivityController<?> opened;

    @Before
    public void serve() throws Exception {
        served = new ServedRows();
    }

    @After
    public void stop() {
        // The open activity is torn down before the server stops.
        close();
        served.stop();
    }

    private void close() {
        if (opened != null) {
            // Runs the rest of the lifecycle and clears the field, so a second close does nothing.
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    private Activity open(Class<? extends Activity> c, Intent intent) {
        // Closing first means a screen that started the next one is destroyed once its intent has
        // been read.
        close();
        opened = Robolectric.buildActivity(c, intent).setup();
        return (Activity) opened.get();
    }

    /**
     * Builds one ranking row with user id "t" + pid, a fixed yield, current profit 6.5, win rate
     * 75 and fixed success figures. yearAvgProfit is built as (10 + pid) + ".5", so pid 1 gives
     * 11.5 and pid 2 gives 12.5, which show as 11.50% and 12.50%.
     */
    private static String adviser(String name, int pid, String group, int flow) {
        return "{\"userid\":\"t" + pid + "\",\"username\":\"" + name + "\",\"company\":\"某证券\",\"headImage\":\"\","
                + "\"pid\":" + pid + ",\"pname\":\"" + group + "\",\"flowStatus\":" + flow + ",\"yield\":20,\"curProfit\":6.5,"
                + "\"yearAvgProfit\":" + (10 + pid) + ".5,\"winRate\":75,\"stockSucRate\":60,\"sucNum\":3,\"pfNum\":4}";
    }

    /**
     * Wraps rows in one board with the given moduleId; the key moduleTitile is sent exactly as
     * written here.
     */
    private static String module(int id, String... rows) {
        return "{\"moduleId\":" + id + ",\"moduleTitile\":\"榜\",\"moduleList\":[" + String.join(",", rows) + "]}";
    }

    @Test
    public void rankHomeFromThePortfolioHomeShowsTheTopTwoOfEachBoard() throws Exception {
        // Three boards, with ids 11, 13 and 14, each holding two rows.
        served.answers.put("/wireless/portfolio/v3/mrankingIndex", "{\"retCode\":0,\"data\":["
                + module(11, adviser("王一", 1, "甲", 3), adviser("王二", 2, "乙", 3)) + ","
                + module(13, adviser("李一", 3, "丙", 3), adviser("李二", 4, "丁", 3)) + ","
                + module(14, adviser("赵一", 5, "戊", 3), adviser("赵二", 6, "己", 3)) + "]}");
        // The portfolio home is opened first so that the tap on its rank entry can be followed.
        Activity home = open(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class));
        home.findViewById(R.id.layout_rank).performClick();
        Intent rank = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupRankHomeActivity.class.getName(), rank.getComponent().getClassName());
        Activity a = open(GroupRankHomeActivity.class, rank);
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "赵二") != null);
        shot(root, "group-rank-home");
        // 75.00% is the fixed winRate of 75 shown with two decimals.
        assertOnPicture(root, "收益最高", "王一", "王二", "11.50%", "12.50%", "李一", "李二", "75.00%");
        // The success board's entry is expected to open the ranking with type 3 and the second
        // board's id, 13.
        a.findViewById(R.id.layout_groupsuccess).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(3, list.getIntExtra(GroupRankActivity.RANK_TYPE, 0));
        assertEquals(13, list.getIntExtra(GroupRankActivity.MODULEID, 0));
    }

    @Test
    public void returnsRankingShowsAPortfolioWithoutReturnsYet() throws Exception {
        // A single portfolio whose surpass is "0", which is the no-returns-yet case named by the
        // test.
        served.answers.put("/wireless/portfolio/v2/ranklist", "{\"retCode\":0,\"data\":{\"list\":[{\"pid\":5,"
                + "\"pname\":\"新开一号\",\"user\":{\"userName\":\"王一\"},\"portfolioStatis\":{\"surpass\":\"0\"}}]}}");
        Activity a = open(RankActivity.class, new Intent(RuntimeEnvironment.getApplication(), RankActivity.class));
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "新开一号") != null);
        // The new portfolio's name and its owner both appear on the picture.
        assertOnPicture(root, "新开一号", "王一");
    }

    @Test
    public void rankHomeShowsTheOneBoardServed() throws Exception {
        // Only board 11 is served; the other boards are absent from the answer.
        served.answers.put("/wireless/portfolio/v3/mrankingIndex", "{\"retCode\":0,\"data\":["
                + module(11, adviser("王一", 1, "甲", 3), adviser("王二", 2, "乙", 3)) + "]}");
        Activity a = open(GroupRankHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupRankHomeActivity.class));
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "王二") != null);
        assertOnPicture(root, "收益最高", "王一", "王二", "11.50%", "12.50%");
    }

    @Test
    public void rankListFromItsBoardShowsThreeRowsAndARowOpensItsPortfolio() throws Exception {
        // Three rows with flowStatus 3, 1 and 4, on page 1 of 1.
        served.answers.put("/wireless/portfolio/v3/mranking/11", "{\"retCode\":0,\"data\":{\"moduleId\":11,\"moduleList\":["
                + adviser("王一", 1, "稳健甲", 3) + "," + adviser("王二", 2, "成长乙", 1) + "," + adviser("王三", 3, "价值丙", 4)
                + "],\"currentPageNo\":1,\"pages\":1,\"totalCount\":3}}");
        // Answer for the portfolio-type request: pid 2 with ptype 1.
        served.answers.put("/wireless/portfolio/v3/getPortfolio2PtypeById/", "{\"retCode\":0,\"data\":{\"pid\":2,\"ptype\":1}}");
        // Ranking type 1 for board 11.
        Intent rank = new Intent(RuntimeEnvironment.getApplication(), GroupRankActivity.class)
                .putExtra(GroupRankActivity.RANK_TYPE, 1).putExtra(GroupRankActivity.MODULEID, 11);
        Activity a = open(GroupRankActivity.class, rank);
        View root = a.getWindow().getDecorView();
        // Waits for the last row before checking the picture.
        until(() -> find(root, "价值丙") != null);
        shot(root, "group-rank-list");
        assertOnPicture(root, "王一", "稳健甲", "11.50%", "王二", "成长乙", "王三", "价值丙", "1");
        View row = find(root, "成长乙");
        // Climbs from the portfolio name to its row container, layout_user, which is the view
        // tapped.
        while (row.getId() != R.id.layout_user) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The detail is not started at once, so the test polls with peek, which leaves the intent
        // for getNextStartedActivity to take.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row is pid 2.
        assertEquals(2, detail.getIntExtra("groupid", 0));
    }

    @Test
    public void briefFromAPortfolioDetailShowsItsText() throws Exception {
        // Detail for portfolio 7, whose description text the brief screen is expected to show.
        served.answers.put("/wireless/portfolio/v3/pdetails/7", "{\"retCode\":0,\"data\":{\"book\":true,\"canBook\":0,"
                + "\"canStore\":1,\"free\":true,\"canLook\":true,\"pdetails\":{\"pid\":7,\"pname\":\"稳健一号\","
                + "\"pdesc\":\"只做银行股，季度调仓\",\"flowStatus\":3,\"yield\":20,\"curProfit\":6.5,\"userid\":\"t1\","
                + "\"username\":\"张投顾\",\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-31\",\"showDate\":10,"
                + "\"termType\":2,\"plist\":[]},\"plist\":[],\"positionList\":[],\"tradeList\":[],\"rateList\":[]}}");
        Activity detail = open(GroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupid", 7));
        // The brief link is tapped only after the detail has loaded.
        until(() -> find(detail.getWindow().getDecorView(), "稳健一号") != null);
        detail.findViewById(R.id.tv_group_brief).performClick();
        Intent brief = shadowOf(detail).getNextStartedActivity();
        assertEquals(GroupBriefActivity.class.getName(), brief.getComponent().getClassName());
        Activity a = open(GroupBriefActivity.class, brief);
        View root = a.getWindow().getDecorView();
        shot(root, "group-brief");
        assertOnPicture(root, "只做银行股，季度调仓");
    }

    /**
     * Builds one holding with cost 10.0, current price 11.0 and position 20.0.
     */
    private static String position(String name, String code) {
        return "{\"stockName\":\"" + name + "\",\"stockCode\":\"" + code + "\",\"stockType\":\"s\",\"marketType\":\"cn.sh\","
                + "\"costPrice\":10.0,\"currentPrice\":11.0,\"position\":20.0}";
    }

    @Test
    public void holdingsPageShowsItsColumnHeadsOverThreeRows() throws Exception {
        served.answers.put("/wireless/portfolio/v3/position/7", "{\"retCode\":0,\"data\":[" + position("浦发银行", "600000")
                + "," + position("白云机场", "600004") + "," + position("东风汽车", "600006") + "]}");
        Activity a = open(PositionActivity.class, new Intent(RuntimeEnvironment.getApplication(), PositionActivity.class)
                .putExtra(PositionActivity.GROUP_ID, 7).putExtra("GROUP_TYPE", 1));
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "东风汽车") != null);
        shot(root, "group-positions");
        // 10.00% equals (11.0 - 10.0) / 10.0 from each row's prices.
        assertOnPicture(root, "股票", "现价/成本", "仓位", "盈亏", "浦发银行", "白云机场", "东风汽车", "10.00%");
    }

    @Test
    public void listFiltersShowTheirLabelsAndATermChoiceReloadsTheList() throws Exception {
        // The list first loads empty, so only the filter bar and its popups are checked at first.
        served.answers.put("/wireless/portfolio/v3/plist", "{\"retCode\":0,\"data\":{\"moduleList\":[],\"currentPageNo\":1,\"pages\":1}}");
        Activity home = open(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class));
        // The intent started by layout_yushou is opened as GroupListActivity.
        home.findViewById(R.id.layout_yushou).performClick();
        Activity a = open(GroupListActivity.class, shadowOf(home).getNextStartedActivity());
        View root = a.getWindow().getDecorView();
        // Waits for the list's first request before taking the picture.
        until(() -> !served.asked.isEmpty());
        shot(root, "group-list-filters");
        // The three filter bars show their labels.
        assertOnPicture(root, "最长期限", "市场费", "排序");
        PopupLayoutView limit = (PopupLayoutView) a.findViewById(R.id.filter_group_limit);
        View popup = limit.getPopChildView();
        assertEquals("不限", text(popup, R.id.tv_nolimit));
        assertEquals("7天", text(popup, R.id.tv_sevenday));
        assertEquals("6个月", text(popup, R.id.tv_sixmonth));
        // Cleared so that the request made by the next choice sits at index 0.
        served.asked.clear();
        // Choosing one month is expected to send termType=2 and relabel the filter as 1个月.
        popup.findViewById(R.id.tv_onemonth).performClick();
        until(() -> !served.asked.isEmpty());
        // The term's answer comes before the next choice, as a user's next tap would.
        Thread.sleep(300);
        // Runs the main-thread work queued by the answer before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1个月", limit.getText());
        assertTrue(served.asked.toString(), served.asked.get(0).contains("termType=2"));
        // The sort popup offers 即将运行.
        assertEquals("即将运行", text(((PopupLayoutView) a.findViewById(R.id.filter_group_sort)).getPopChildView(), R.id.tv_soon_run));
        // A second answer with three finished (flowStatus 4) portfolios is put in place before the
        // state filter's finished choice is tapped. String.replace swaps every "{", but each row
        // has only its opening brace, so the call just prepends "ptype":1.
        served.answers.put("/wireless/portfolio/v3/plist", "{\"retCode\":0,\"data\":{\"moduleList\":["
                + adviser("张投顾", 61, "完成甲", 4).replace("{", "{\"ptype\":1,") + ","
                + adviser("张投顾", 62, "完成乙", 4).replace("{", "{\"ptype\":1,") + ","
                + adviser("张投顾", 63, "完成丙", 4).replace("{", "{\"ptype\":1,") + "],\"currentPageNo\":1,\"pages\":1}}");
        ((PopupLayoutView) a.findViewById(R.id.filter_group_state)).getPopChildView().findViewById(R.id.tv_over).performClick();
        until(() -> find(root, "完成甲") != null);
        shot(root, "group-list-finished");
        // 6.50% is the rows' curProfit of 6.5.
        assertOnPicture(root, "完成甲", "最终收益", "6.50%", "张投顾");
        // The last request made carries the finished state, flowStatus=4.
        assertTrue(served.asked.toString(), served.asked.get(served.asked.size() - 1).contains("flowStatus=4"));
    }

    private static String text(View popup, int id) {
        return ((android.widget.TextView) popup.findViewById(id)).getText().toString();
    }

    /**
     * Builds one match portfolio with ptype 2 and curProfit 8.5, shown as 8.50%. It also takes the
     * given rank, shown after 总排名：, and fixed follower and running-days texts.
     */
    private static String match(int pid, String name, int flow, int rank) {
        return "{\"pid\":" + pid + ",\"pname\":\"" + name + "\",\"ptype\":2,\"flowStatus\":" + flow + ",\"curProfit\":8.5,"
                + "\"rank\":" + rank + ",\"userid\":\"t1\",\"username\":\"张选手\",\"company\":\"某证券\",\"showOther\":\"12人关注\","
                + "\"showDateString\":\"已运行5天\",\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-30\",\"showDate\":5}";
    }

    @Test
    public void matchPortfoliosInTheListShowTheirCardsAndACardOpensItsMatchDetail() throws Exception {
        // Three match cards with flowStatus 1, 3 and 4 and ranks 1 to 3.
        served.answers.put("/wireless/portfolio/v3/plist", "{\"retCode\":0,\"data\":{\"moduleList\":[" + match(31, "大赛甲", 1, 1)
                + "," + match(32, "大赛乙", 3, 2) + "," + match(33, "大赛丙", 4, 3) + "],\"currentPageNo\":1,\"pages\":1}}");
        // Type-lookup answer for pid 31, with the ptype 2 that the match rows carry.
        served.answers.put("/wireless/portfolio/v3/getPortfolio2PtypeById/", "{\"retCode\":0,\"data\":{\"pid\":31,\"ptype\":2}}");
        Activity home = open(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class));
        home.findViewById(R.id.layout_yushou).performClick();
        Activity a = open(GroupListActivity.class, shadowOf(home).getNextStartedActivity());
        View root = a.getWindow().getDecorView();
        // Waits for the first card before taking the picture.
        until(() -> find(root, "大赛甲") != null);
        shot(root, "group-list-match-cards");
        assertOnPicture(root, "大赛甲", "8.50%", "总收益", "总排名：1", "12人关注", "已运行5天", "张选手");
        View card = find(root, "大赛甲");
        // Climbs to the card container, layout_item, which is the view tapped.
        while (card.getId() != R.id.layout_item) {
            card = (View) card.getParent();
        }
        card.performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // A ptype 2 card opens the match detail screen, with the card's pid passed as groupid.
        assertEquals(com.quanorio.tougu.module.group.activity.GroupDetailMatch390Activity.class.getName(),
                detail.getComponent().getClassName());
        assertEquals(31, detail.getIntExtra("groupid", 0));
    }

    @Test
    public void matchDetailLauncherOpensTheGroupItIsGiven() throws Exception {
        // Here the type lookup is answered under the path that ends in id 31.
        served.answers.put("/wireless/portfolio/v3/getPortfolio2PtypeById/31", "{\"retCode\":0,\"data\":{\"pid\":31,\"ptype\":2}}");
        Activity home = open(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class));
        // The id is passed as the string "31", but the started intent is expected to carry it as
        // the int extra groupid 31.
        com.quanorio.tougu.module.group.activity.GroupDetailMatch390Activity.gotoGroupDetailActivity(home, "31", 2);
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        // On failure, the message lists the requests made.
        assertTrue(served.asked.toString(), detail != null);
        assertEquals(com.quanorio.tougu.module.group.activity.GroupDetailMatch390Activity.class.getName(),
                detail.getComponent().getClassName());
        assertEquals(31, detail.getIntExtra("groupid", 0));
    }

    @Test
    public void aFinishedMatchCardShowsItsOutcomeBadge() throws Exception {
        // A finished match row with runStatus 2 added, prepended through the same one-brace
        // replace.
        served.answers.put("/wireless/portfolio/v3/plist", "{\"retCode\":0,\"data\":{\"moduleList\":["
                + match(33, "大赛丙", 4, 3).replace("{", "{\"runStatus\":2,") + "],\"currentPageNo\":1,\"pages\":1}}");
        Activity home = open(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class));
        home.findViewById(R.id.layout_yushou).performClick();
        Activity a = open(GroupListActivity.class, shadowOf(home).getNextStartedActivity());
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "大赛丙") != null);
        View card = find(root, "大赛丙");
        while (card.getId() != R.id.layout_item) {
            card = (View) card.getParent();
        }
        android.graphics.drawable.Drawable badge = ((android.widget.ImageView) card.findViewById(R.id.img_runstate)).getDrawable();
        assertTrue("no outcome badge", badge != null);
        // The shadow drawable records which resource it was made from, so the badge can be
        // identified as daoqichenggong.
        assertEquals(R.drawable.daoqichenggong, shadowOf(badge).getCreatedFromResId());
    }

    /**
     * Builds one match holding; its profitLossRatio of "10.00" is what shows as 10.00%.
     */
    private static String holding(String name, String code) {
        return "{\"stockName\":\"" + name + "\",\"stockCode\":\"" + code + "\",\"marketValue\":\"11000\",\"floatingProfitLoss\":\"1000\","
                + "\"profitLossRatio\":\"10.00\",\"currentAmount\":1000,\"canBuyNum\":\"800\",\"currentPrice\":11.0,\"costPrice\":10.0}";
    }

    /**
     * Builds one deal; totalMoney 4440 equals the price 8.88 times the amount 500.
     */
    private static String deal(String name, String code) {
        return "{\"stockName\":\"" + name + "\",\"stockCode\":\"" + code + "\",\"concludeTime\":1765000000000,"
                + "\"concludePrice\":\"8.88\",\"commissionAmount\":\"500\",\"totalMoney\":\"4440\",\"commissionType\":0}";
    }

    @Test
    public void matchDetailShowsItsFiguresHoldingsAndDeals() throws Exception {
        // Match detail for pid 31, with three holdings, three deals and account figures that are
        // expected to show as plain numbers.
        served.answers.put("/wireless/masters/mpdetails/31", "{\"retCode\":0,\"data\":{\"canBook\":1,\"canStore\":1,"
                + "\"mpdetails\":{\"pid\":31,\"pname\":\"大赛甲\",\"flowStatus\":3,\"curProfit\":8.5,\"maxProfit\":9,\"minProfit\":-2,"
                + "\"rank\":1,\"tradeNum\":3,\"userid\":\"t1\",\"username\":\"张选手\",\"company\":\"某证券\",\"startDate\":\"2026-12-01\","
                + "\"endDate\":\"2026-12-30\",\"showDate\":5,\"accountAssets\":\"1085000\",\"marketValue\":\"33000\","
                + "\"floatingProfitLoss\":\"3.1\",\"expendableFund\":\"1052000\"},\"mpositionList\":[" + holding("浦发银行", "600000")
                + "," + holding("白云机场", "600004") + "," + holding("东风汽车", "600006") + "],\"mtradeList\":[" + deal("平安银行", "000001")
                + "," + deal("万科A", "000002") + "," + deal("国华网安", "000004") + "]}}");
        Activity a = open(com.quanorio.tougu.module.group.activity.GroupDetailMatch390Activity.class, new Intent(
                RuntimeEnvironment.getApplication(), com.quanorio.tougu.module.group.activity.GroupDetailMatch390Activity.class)
                .putExtra("groupid", 31));
        View root = a.getWindow().getDecorView();
        // Rank 1 shows as 第1名, so waiting for that text means the detail answer has been applied.
        until(() -> find(root, "第1名") != null);
        shot(root, "group-match-detail");
        assertOnPicture(root, "大赛甲", "张选手", "第1名", "已参赛5/30天", "8.50%", "1085000", "33000", "1052000");
        // Each list holds one child view per row, so three holdings and three deals.
        android.view.ViewGroup holdings = (android.view.ViewGroup) a.findViewById(R.id.layout_positon_list);
        android.view.ViewGroup deals = (android.view.ViewGroup) a.findViewById(R.id.layout_tc);
        assertEquals(3, holdings.getChildCount());
        assertEquals(3, deals.getChildCount());
        View page = deals;
        // Climbs to the enclosing ScrollView and scrolls to 60 px above the deals list's top, so
        // the lists are in the second picture.
        while (!(page instanceof android.widget.ScrollView)) {
            page = (View) page.getParent();
        }
        page.scrollTo(0, deals.getTop() - 60);
        shot(root, "group-match-detail-lists");
        for (String text : new String[] {"浦发银行 (600000)", "东风汽车 (600006)", "10.00%", "国华网安 (000004)", "4440"}) {
            // A holding shows as its name followed by its code in parentheses. Each text must
            // exist and have a nonzero height, which means it has been laid out.
            assertTrue(text, find(root, text) != null && find(root, text).getHeight() > 0);
        }
        // Tapping the first holding opens QuotationActivity.
        holdings.getChildAt(0).findViewById(R.id.layout_position_item).performClick();
        assertEquals(com.quanorio.tougu.module.quotation.activity.QuotationActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mastersMatchFromThePortfolioHomeShowsThreeRankedPortfolios() throws Exception {
        // Masters index with three ranked match rows; the type lookup answers pid 42.
        served.answers.put("/wireless/masters/index", "{\"retCode\":0,\"data\":{\"list\":[" + match(41, "大师甲", 3, 1)
                + "," + match(42, "大师乙", 3, 2) + "," + match(43, "大师丙", 3, 3) + "],\"currentPageNo\":1,\"pages\":1}}");
        served.answers.put("/wireless/portfolio/v3/getPortfolio2PtypeById/", "{\"retCode\":0,\"data\":{\"pid\":42,\"ptype\":2}}");
        Activity home = open(GroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class));
        home.findViewById(R.id.layout_match).performClick();
        Activity a = open(com.quanorio.tougu.module.group.activity.MasterMatchActivity.class, shadowOf(home).getNextStartedActivity());
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "大师甲") != null);
        shot(root, "group-masters-match");
        assertOnPicture(root, "大师甲", "总排名：1", "12人关注", "8.50%");
        View list = find(root, "大师甲");
        while (!(list instanceof android.widget.ListView)) {
            list = (View) list.getParent();
        }
        // The wrapped adapter counts data rows only, without the list's header views.
        assertEquals(3, ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) list).getAdapter()).getWrappedAdapter().getCount());
        View card = find(root, "大师乙");
        while (card.getId() != R.id.layout_item) {
            card = (View) card.getParent();
        }
        card.performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The second card opens pid 42.
        assertEquals(42, shadowOf(a).getNextStartedActivity().getIntExtra("groupid", 0));
    }

    @Test
    public void adviserPortfoliosTabShowsTheFiguresAndThreePortfoliosWithAMatchOne() throws Exception {
        // Adviser u2's home, plus a portfolios answer with one match row and two ordinary ptype 1
        // rows. Its figures are 15.5 average return, 80.0 win rate and 62.5 stock success.
        served.answers.put("/wireless/adviser/home/u2", "{\"retCode\":0,\"data\":{\"adviser\":{\"userId\":\"u2\","
                + "\"userName\":\"李华\",\"company\":\"证券\",\"type\":2,\"intro\":\"李华的简介\"}}}");
        served.answers.put("/wireless/portfolio/v3/master/u2", "{\"retCode\":0,\"data\":{\"yearAvgProfit\":15.5,\"winRate\":80.0,"
                + "\"stockSucRate\":62.5,\"currentPageNo\":1,\"pages\":1,\"moduleList\":[" + match(51, "大赛组合", 3, 4) + ","
                + adviser("李华", 52, "稳健组合", 3).replace("{", "{\"ptype\":1,") + ","
                + adviser("李华", 53, "预售组合", 1).replace("{", "{\"ptype\":1,") + "]}}");
        // TABINDEX 3 is expected to open the activity on its portfolios tab.
        Activity a = open(com.quanorio.tougu.activity.ViewInvesterInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.quanorio.tougu.activity.ViewInvesterInfoActivity.class).putExtra("userid", "u2").putExtra("username", "李华")
                .putExtra("TABINDEX", 3));
        View root = a.getWindow().getDecorView();
        until(() -> find(root, "大赛组合") != null);
        shot(root, "group-adviser-portfolios");
        // The match row's player name from match() appears alongside the figures.
        assertOnPicture(root, "15.5%", "80.0%", "62.5%", "年均收益", "大赛", "张选手");
        View list = find(root, "大赛组合");
        while (!(list instanceof android.widget.ListView)) {
            list = (View) list.getParent();
        }
        // All three portfolios, the match one included, become data rows of the list.
        assertEquals(3, ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) list).getAdapter()).getWrappedAdapter().getCount());
    }
}
