/*
 * Sends trade requests through the agent from JRJNetFactory to loopback JDK HttpServers and checks
 * what arrives at each end; one test feeds TradeResponseFilter prebuilt responses instead. Replies
 * reach HttpResponseHandler subclasses bound to the main looper, so each network test polls by
 * sleeping 50 ms and idling the looper, up to 100 times (about five seconds), stopping once a
 * result arrives. The server thread fills lists that the test thread reads only after the reply
 * has been handled.
 */
package com.quanorio.stock.trade.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quanorio.stock.trade.model.LoginedUser;
import com.quanorio.stock.trade.net.reponse.BasicHttpResponse;
import com.quanorio.stock.trade.net.reponse.HttpResponseHandler;
import com.quanorio.stock.trade.net.request.HttpGet;
import com.quanorio.stock.trade.net.request.HttpPost;
import com.quanorio.stock.trade.net.request.HttpRequest;
import com.quanorio.stock.trade.service.trade.TradeService;
import com.quanorio.stock.trade.utils.JSONUtils;
import com.quanorio.stock.trade.service.trade.response.EntrustResponse;
import com.quanorio.trade.base.JRJAppApplication;
import com.quanorio.trade.base.TradeResponseFilter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Trade requests through the part's own network layer, against a loopback trade server. */
@RunWith(RobolectricTestRunner.class)
public class TradeNetTest {

    @Test
    public void todaysOrdersComeFromTheTradeServerOfTheAccount() throws Exception {
        // A one-element array lets the anonymous handler, which can only capture effectively final
        // locals, hand the query string back.
        final String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sapi/v2/trade/list/entrust", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The raw query, for example "sessionId=s1&checkType=0"; the parameters come from
                // a HashMap, so their order is not fixed and the assertion checks each one with
                // contains.
                query[0] = ex.getRequestURI().getQuery();
                // One order whose entrustTime 93005 is expected to be formatted as "09:30:05"
                // below.
                byte[] body = ("{\"retcode\":0,\"msg\":\"\",\"data\":{\"list\":[{\"stockCode\":\"600000\","
                        + "\"stockName\":\"浦发银行\",\"entrustPrice\":\"10.50\",\"entrustAmount\":300,"
                        + "\"entrustBsName\":\"买入\",\"entrustStatus\":\"已报\",\"initDate\":20260105,"
                        + "\"entrustTime\":93005}]}}").getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        try {
            LoginedUser user = JRJAppApplication.getInstance().getLoginUser();
            user.setSessionId("s1");
            // The account's request domain is the loopback server, the trade server the orders
            // must come from.
            user.setRequestDomain("http://127.0.0.1:" + server.getAddress().getPort());
            // The other network module's host is pointed at the same server.
            System.setProperty(com.quanorio.tougu.net.Request.HOST_PROPERTY, user.getRequestDomain());
            final List<EntrustResponse.Entrust> got = new ArrayList<EntrustResponse.Entrust>();
            Map<String, String> params = new HashMap<String, String>();
            params.put("sessionId", user.getSessionId());
            params.put("checkType", "0");
            // The parameters end up in the query of the TRADE_ENTRUST request on the user's
            // domain, as the assertion on query[0] checks.
            HttpGet get = new HttpGet(HttpConfig.getFormatGetUrlWithDomain(TradeService.TRADE_ENTRUST, params));
            // Callbacks are bound to the main looper, so they run only when the test idles it.
            get.setHttpResponseListener(new HttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(String content) {
                    // Runs on the main thread during idle() and parses the single order.
                    got.addAll(JSONUtils.parseObject(content, EntrustResponse.class).getData().getList());
                }

                @Override
                public void onFailure(int statusCode, String content) {
                }

                @Override
                public void onFinish() {
                }
            });
            JRJNetFactory.getJRJNetAgent().submitHttpRequest(get);
            // Leaves early once the handler has added the order; the size assertion fails if
            // nothing came within the rounds.
            for (int i = 0; i < 100 && got.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, got.size());
            assertEquals("浦发银行", got.get(0).getStockName());
            // The integer time without a leading zero must come out as HH:mm:ss with that zero
            // restored.
            assertEquals("09:30:05", got.get(0).getFormatTime("HH:mm:ss"));
            // query[0] is the failure message, so a mismatch shows the query that was actually
            // sent.
            assertTrue(query[0], query[0].contains("sessionId=s1") && query[0].contains("checkType=0"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void postReissuedAfterATokenRefreshSendsItsBodyAgain() throws Exception {
        // Bodies of the order requests in order of arrival; token requests under /sso/ are not
        // recorded.
        final List<String> bodies = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Every request body is read before it is answered, so the order's JSON can be
                // compared later.
                String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
                String answer;
                // Token refresh requests arrive under /sso/ and get a reply carrying a new access
                // token.
                if (ex.getRequestURI().getPath().startsWith("/sso/")) {
                    answer = "{\"resultCode\":\"0\",\"passportId\":\"u1\",\"accessToken\":\"t2\"}";
                } else {
                    // Synchronized because the handler runs on the server's thread while the test
                    // thread reads the list.
                    synchronized (bodies) {
                        bodies.add(body);
                        // The first order is answered with an expired access token.
                        answer = bodies.size() == 1 ? "{\"retcode\":-401}" : "{\"retcode\":0}";
                    }
                }
                byte[] b = answer.getBytes("UTF-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        server.start();
        try {
            // Host for requests that take it from this property, which is where the token refresh
            // is expected to go.
            System.setProperty(com.quanorio.tougu.net.Request.HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
            final List<String> got = new ArrayList<String>();
            // This URL's host is not the loopback server, yet the assertions expect both order
            // bodies to be recorded there.
            HttpPost post = new HttpPost("https://t.trade-service.example/sapi/v2/quaneeerong/preSupply");
            post.addRequestHeader(new HttpRequest.HttpHeader("Content-Type", "application/json"));
            // The body the reissued request must carry again.
            post.setPostData("{\"contractNo\":\"c1\"}");
            post.setHttpResponseListener(new HttpResponseHandler(Looper.getMainLooper()) {
                @Override
                public void onSuccess(String content) {
                    got.add(content);
                }

                @Override
                public void onFailure(int statusCode, String content) {
                }

                @Override
                public void onFinish() {
                }
            });
            JRJNetFactory.getJRJNetAgent().submitHttpRequest(post);
            for (int i = 0; i < 100 && got.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Only one success: the first answer, retcode -401, does not reach onSuccess.
            assertEquals(1, got.size());
            // Two arrivals: the rejected order and its reissue.
            assertEquals(2, bodies.size());
            // The reissue must carry the original body and not an empty one.
            assertEquals("{\"contractNo\":\"c1\"}", bodies.get(1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void securitiesSessionTimeoutEndsTheSessionAndOpensTheTimeoutScreen() throws Exception {
        JRJAppApplication app = JRJAppApplication.getInstance();
        // A live session for the timeout to end.
        app.getLoginUser().setSessionId("s1");
        // No server runs in this test; the request only gives the filter a URL to judge with the
        // response.
        HttpGet get = new HttpGet("http://127.0.0.1:1/sapi/v2/trade/list/entrust");
        // A plain success makes the filter return false.
        assertFalse(TradeResponseFilter.filterResponse(get,
                new BasicHttpResponse(200, "{\"retcode\":0}".getBytes("UTF-8"), null, "OK")));
        // retcode 10004 makes it return true, the securities session timeout.
        assertTrue(TradeResponseFilter.filterResponse(get,
                new BasicHttpResponse(200, "{\"retcode\":10004,\"msg\":\"\"}".getBytes("UTF-8"), null, "OK")));
        // Handling the timeout clears the session id.
        assertNull(app.getLoginUser().getSessionId());
        // The timeout screen is started from the application, so it is read from the application's
        // shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.quanorio.stock.level2.jrjtrade.TimeOutActivity", started.getComponent().getClassName());
    }
}
