package com.quanorio.tougu.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanorio.tougu.net.Request;
import com.quanorio.tougu.net.result.newstock.StockProfitResult;
import com.quanorio.tougu.stock.dao.MyStockCombination;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdLoadTask;

/** The watch list group's profit, as the stock server on 127.0.0.1 answers it. */
@RunWith(RobolectricTestRunner.class)
public class IMyStockNewPresenterTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json/mystock/yield", ex -> {
            byte[] b = ("{\"retCode\":\"0\",\"data\":{\"groupid\":7,\"group_net_value\":1.0235,\"list\":["
                    + "{\"stockid\":\"600000\",\"stock_net_value\":1.0512,\"stock_yield\":0.0512}]}}")
                    .getBytes(StandardCharsets.UTF_8);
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
    public void aProfitListWithFractionalValuesArrives() throws Exception {
        AtomicReference<StockProfitResult> profit = new AtomicReference<>();
        new IMyStockNewPresenter(new AdLoadTask(RuntimeEnvironment.getApplication())) {
            @Override
            public void onStockProfitSuccess(StockProfitResult result) {
                profit.set(result);
            }
        }.getStockProfit(new MyStockCombination(7, "u1", "我的自选"), null, 0);
        long end = System.currentTimeMillis() + 10000;
        while (profit.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no profit arrived", profit.get());
        StockProfitResult.ProfitList row = profit.get().getData().getList().get(0);
        assertEquals(1.0512, row.getStock_net_value(), 1e-9);
        assertEquals(0.0512, row.getStock_yield(), 1e-9);
    }
}
