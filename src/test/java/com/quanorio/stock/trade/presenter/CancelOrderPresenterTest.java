/*
 * Runs the cancel-order presenter against a loopback server with two paths. One lists a single
 * cancelable order numbered E17, and the other records the withdraw body. The presenter is
 * subclassed so its success callbacks fill lists. The test first fetches the list, then cancels
 * the first entry. It checks that the posted body names the order, the user's account and the
 * password.
 */
package com.quanorio.stock.trade.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.stock.trade.service.trade.response.CCancelEntrustResponse;
import com.quanorio.trade.base.JRJAppApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Cancelling an order: the cancelable list, then the withdraw of one of them, on a loopback trade server. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderPresenterTest {

    @Test
    public void aCancelableOrderIsWithdrawnByItsEntrustNumber() throws Exception {
        final String[] posted = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each path has its own context; requests to any other path get the server's not-found
        // reply.
        server.createContext("/sapi/v2/trade/list/cancentrust", ex -> {
            byte[] b = ("{\"retcode\":0,\"data\":{\"cancelableList\":[{\"stockCode\":\"600000\",\"entrustNo\":\"E17\","
                    + "\"entrustPrice\":\"10.50\",\"entrustAmount\":300,\"canWithdraw\":1}]}}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.createContext("/sapi/v2/trade/withdraw", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is read fully before the reply is sent and kept so the assertion can check
            // the fields the presenter posted.
            for (int c; (c = in.read()) != -1; ) out.write(c);
            posted[0] = out.toString("UTF-8");
            byte[] b = "{\"retcode\":0,\"msg\":\"\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            LoginedUser user = JRJAppApplication.getInstance().getLoginUser();
            user.setSessionId("s1");
            user.setAccountId("88");
            user.setRequestDomain("http://127.0.0.1:" + server.getAddress().getPort());
            System.setProperty(com.quanorio.tougu.net.Request.HOST_PROPERTY, user.getRequestDomain());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final List<CCancelEntrustResponse.Entrust> listed = new ArrayList<>();
            final List<CCancelEntrustResponse.Entrust> cancelled = new ArrayList<>();
            // Overrides only the two success callbacks, recording what the presenter delivers.
            CancelOrderPresenter presenter = new CancelOrderPresenter(activity) {
                @Override
                public void getCCancelEntrustListSuccess(List<CCancelEntrustResponse.Entrust> list) {
                    listed.addAll(list);
                }

                @Override
                public void cancelOrderSuccess(CCancelEntrustResponse.Entrust entrust) {
                    cancelled.add(entrust);
                }
            };
            // The list must arrive before the cancel, because the cancel is given the fetched
            // entry itself.
            presenter.getCCancelEntrustList(false);
            waitFor(listed);
            assertEquals("E17", listed.get(0).getEntrustNo());
            // Passes password "pw1" and an empty second value. The body must then carry entrustNo
            // E17, accountId 88 from the logged-in user, and the password.
            presenter.cancelOrder(listed.get(0), "pw1", "");
            waitFor(cancelled);
            // The success callback must hand back the same entry that was passed in.
            assertEquals(listed.get(0), cancelled.get(0));
            assertTrue(posted[0], posted[0].contains("\"entrustNo\":\"E17\"") && posted[0].contains("\"accountId\":\"88\"")
                    && posted[0].contains("\"password\":\"pw1\""));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls up to 100 rounds of a 50 ms sleep plus a looper idle, about five seconds. It then
     * requires exactly one entry, so a missing callback and a repeated one both fail.
     */
    private static void waitFor(List<?> list) throws InterruptedException {
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.size());
    }
}
