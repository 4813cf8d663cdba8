/*
 * Covers two screens of asking a question. The ask screen posts the typed question, with the stock
 * from its extras, to a local server that records each body and answers success; it then starts
 * the result screen and finishes. The result screen is opened on its own to check that its
 * progress circle draws without error in native graphics mode.
 */
package com.quanorio.tougu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.net.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Asking a question on a stock: it is posted, then the result page opens in the ask page's place. */
@RunWith(RobolectricTestRunner.class)
public class OpenConsultingActivityTest {
    private HttpServer server;
    /**
     * Request bodies in arrival order, appended on the server thread.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wireless/ques/ask", ex -> {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one string.
            bodies.add(new java.util.Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            byte[] b = "{\"retCode\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty(Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void askedQuestionOpensTheResultPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenConsultingActivity.class)
                .putExtra("ASK_STOCK_CODE", "600000").putExtra("ASK_STOCK_NAME", "浦发银行");
        OpenConsultingActivity activity = Robolectric.buildActivity(OpenConsultingActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_text)).append("能买吗");
        activity.findViewById(R.id.btn_submit).performClick();
        // Waits up to ten seconds for the screen to finish, draining the main looper every 20 ms.
        // A timeout does not fail here; the assertions below do.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The stock code extra must show up in the posted body as stockCode=600000.
        assertTrue(bodies.get(0).contains("stockCode=600000"));
        assertEquals(ConsultResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultPageDrawsItsProgressCircle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultResultActivity.class)
                .putExtra("consult_stock_code", "600000");
        ConsultResultActivity activity = Robolectric.buildActivity(ConsultResultActivity.class, intent).setup().get();
        View circle = activity.findViewById(R.id.consult_result_head_circle);
        // Laying out at a fixed 200 by 200 gives the circle a size without a measure pass. The
        // test passes as long as draw does not throw.
        circle.layout(0, 0, 200, 200);
        circle.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }
}
