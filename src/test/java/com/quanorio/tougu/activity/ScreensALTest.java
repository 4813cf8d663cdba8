/*
 * Opens screens whose class names run from A to L under Robolectric and checks that each reaches
 * RESUMED without finishing. Two tests check that LargessActivity's preset buttons fill its amount
 * field depending on the url extra. The third builds each screen by name through reflection, with
 * Intent extras taken from a table, against a local HttpServer that answers every request with
 * 404. It collects failures into one list instead of stopping at the first one, so a single run
 * reports every screen that breaks.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.coupons.CouponsListResult.CouponsListItem;
import com.sun.net.httpserver.HttpServer;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdviserDataResult.AdviserItem;
import unnamed.SetupManager;

/** Screens A to L that no other test opens: each opens and stays open against a 127.0.0.1 server answering 404. */
@RunWith(RobolectricTestRunner.class)
public class ScreensALTest {

    @Test
    public void aPresetAmountFillsTheInputWhenTheUrlNamesNoAmounts() {
        // Two cases must give the same preset: no url extra at all, and a url that carries no pay
        // query.
        for (Intent intent : new Intent[] {new Intent(),
                new Intent().putExtra("url", "http://advisor.example/view/largess/12")}) {
            LargessActivity activity = Robolectric.buildActivity(LargessActivity.class, intent).setup().get();
            // The second preset button is expected to fill in 28.88.
            activity.findViewById(R.id.largess2).performClick();
            assertEquals("28.88", ((EditText) activity.findViewById(R.id.monkey)).getText().toString());
        }
    }

    @Test
    public void theThirdPresetEntersNothingWhenTheUrlNamesTwoAmounts() {
        // The pay query names two amounts, and the third preset then enters nothing, so the field
        // stays empty.
        Intent intent = new Intent().putExtra("url", "http://advisor.example/view/largess/12?pay=10,20");
        LargessActivity activity = Robolectric.buildActivity(LargessActivity.class, intent).setup().get();
        activity.findViewById(R.id.largess3).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.monkey)).getText().toString());
    }

    @Test
    public void eachScreenOpensAgainstAServerThatAnswers404() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 takes
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A length of -1 tells HttpServer that no response body follows.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Points the app's requests at this server; it has to be set before any screen is built.
        System.setProperty(Request.HOST_PROPERTY, host);
        SetupManager.getInstance().readSetupData(RuntimeEnvironment.getApplication()); // as the start screen does
        CouponsListItem coupon = new CouponsListItem();
        // The coupon travels as a Serializable extra, like every other value in the table.
        coupon.setUseCondition("1,3");
        // name, then extra key and value pairs
        Object[][] screens = {{"AboutActivity"}, {"AdjustRecordActivity"}, {"AskAdviserRankActivity"},
                {"AskAnswerActivity"}, {"AskDetailActivity_"}, {"AskMainActivity"},
                {"AskRelatedStockListActivity", "consult_stock_code", "600000"},
                {"AskSearchActivity", "BUNDLE_TYPE", 2, "BUNDLE_PARAM_NAME", "王", "BUNDLE_PARAM_ID", "t1"},
                {"AskTallActivity_"}, {"AttentionDetailActivity1", "param_id", 5}, {"CombinationRankingActivity"},
                {"ConsultResultActivity", "consult_stock_code", "600000"}, {"CouponsManagerActivity"},
                {"CouponsUsingServiceManagerActivity", "coupon_detail", coupon},
                {"DiagnoseStockSearchActivity"}, {"DoGroupCollectActivity"},
                {"EditBriefActivity", "adviser_info", new AdviserItem()}, {"EditNameActivity"},
                {"EntrustFullViewtActivity", "BUNDLE_PARAM_STOCKCODE", "600000", "BUNDLE_PARAM_STOCKMARKET", "cn.sh"},
                {"FinacialWebViewActivity", "url", host + "/f.html"}, {"FindAdviserActivity"},
                {"FindCongenialListActivity_"}, {"FindPass1Activity"}, {"FindPass2Activity"}, {"FoundActivity"},
                {"GainianDetailActivity", "PARAMS_GAINIAN_CODE", "gn1", "PARAMS_GAINIAN_NAME", "新能源"},
                {"GroupActivity"}, {"GuideActivity"}, {"GzActivity"}, {"HangqingActivity"}, {"HangqingActivity2"},
                {"HotOpinionsManagerActivity"}, {"HotStockSelectionActivity"},
                {"HotTopicActivity", "PARAMS_TOPIC_NAME", "新能源"},
                {"ImageViewerActivity", "BUNDLE_PARAM_FILEPATH", host + "/a.png"},
                {"ImageViewerWithGifActivity", "BUNDLE_PARAM_FILEPATH", host + "/a.gif"},
                {"IncomeHelpWebViewActivity", "url", host + "/i.html"}, {"IndustryListActivity"},
                {"InfoContentActivity"}, {"InsertLinkActivity"}, {"InvestCalendarActivity"},
                {"InvitedActivity", "url", host + "/v.html"}, {"IvGroupDetailActivity", "BUNDLE_PARAM_GROUPID", 7L},
                {"JRJPayWebViewActivity"}, {"JRJZixuanCaopanActivity"}, {"JRJZixuanQushiActivity"},
                {"JianguDetailActivity", "jg_param_id", 3, "jg_stock_code", "600000", "jg_stock_market", "cn.sh"},
                {"JianguListActivity"}, {"JrjMyConsultActivity"}, {"LanmuRiliActivity"}, {"LargessActivity"},
                {"LivePageActivity"}, {"imagescan.ImagePagerActivity"}};
        List<String> failed = new ArrayList<>();
        try {
            for (Object[] screen : screens) {
                Intent intent = new Intent();
                // Pairs start at index 1, key then value: the AskSearchActivity row puts three
                // extras. The cast below sits outside the inner try, so a value that is not
                // Serializable ends the whole test rather than one row.
                for (int i = 1; i < screen.length; i += 2) {
                    intent.putExtra((String) screen[i], (Serializable) screen[i + 1]);
                }
                try {
                    // Names are relative to the activity package, so imagescan.ImagePagerActivity
                    // reaches a subpackage; asSubclass throws for a class that is not an Activity,
                    // which lands in the catch below.
                    Class<? extends Activity> type = Class.forName("com.quanorio.tougu.activity." + screen[0])
                            .asSubclass(Activity.class);
                    ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
                    Activity a = c.get();
                    // The real sleep gives background threads time to receive their 404s. idleFor
                    // then moves the main looper's clock two seconds ahead, running both posted
                    // and delayed tasks.
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                    Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a);
                    // A screen that finished itself, or never reached RESUMED, counts as a failure
                    // even without an exception.
                    if (stage != Stage.RESUMED || a.isFinishing()) {
                        failed.add(screen[0] + ": " + stage + (a.isFinishing() ? " finishing" : ""));
                    }
                    // Each screen is taken down before the next one is built.
                    c.pause().stop().destroy();
                } catch (Throwable t) {
                    StringBuilder why = new StringBuilder(screen[0] + ": " + t);
                    // Only the first frame in the app's own packages is added, which points at
                    // where app code broke rather than at framework frames.
                    for (StackTraceElement e : t.getStackTrace()) {
                        if (e.getClassName().startsWith("com.quanorio") || e.getClassName().startsWith("unnamed")) {
                            why.append(" at ").append(e);
                            break;
                        }
                    }
                    failed.add(why.toString());
                }
            }
        } finally {
            // The server is stopped even when the loop throws, for example from the extra cast.
            server.stop(0);
        }
        // The message puts each failure on its own line, so one failed assertion lists every
        // broken screen.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
