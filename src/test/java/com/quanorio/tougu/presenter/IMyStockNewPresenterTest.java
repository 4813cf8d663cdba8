/*
 * Checks that a watch-list group's profit request comes back parsed with its decimals intact. A
 * ServedRows instance answers the yield path with a canned body for group 7. The test calls
 * getStockProfit on a presenter whose success callback stores the result, waits for it, and
 * compares the first row's values.
 */
package com.quanorio.tougu.presenter;

import static com.quanorio.tougu.module.ServedRows.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quanorio.tougu.module.ServedRows;
import com.quanorio.tougu.net.result.newstock.StockProfitResult;
import com.quanorio.tougu.stock.dao.MyStockCombination;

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
    private ServedRows served;

    @Before
    public void serve() throws Exception {
        // Each case gets a fresh ServedRows, which stop() releases afterwards, so a case starts
        // with only the answer put here.
        served = new ServedRows();
        served.answers.put("/json/mystock/yield", "{\"retCode\":\"0\",\"data\":{\"groupid\":7,\"group_net_value\":1.0235,\"list\":["
                + "{\"stockid\":\"600000\",\"stock_net_value\":1.0512,\"stock_yield\":0.0512}]}}");
    }

    @After
    public void stop() {
        served.stop();
    }

    @Test
    public void aProfitListWithFractionalValuesArrives() throws Exception {
        // Holds the result across threads: the callback may run off the test thread, and until()
        // polls this reference.
        AtomicReference<StockProfitResult> profit = new AtomicReference<>();
        // The anonymous subclass overrides only the success callback, so any other outcome leaves
        // the reference null and the assertion below fails with its message.
        new IMyStockNewPresenter(new AdLoadTask(RuntimeEnvironment.getApplication())) {
            @Override
            public void onStockProfitSuccess(StockProfitResult result) {
                profit.set(result);
            }
        }.getStockProfit(new MyStockCombination(7, "u1", "我的自选"), null, 0);
        until(() -> profit.get() != null);
        assertNotNull("no profit arrived", profit.get());
        StockProfitResult.ProfitList row = profit.get().getData().getList().get(0);
        // The 1e-9 tolerance leaves no room for the served 1.0512 and 0.0512 to be rounded on the
        // way.
        assertEquals(1.0512, row.getStock_net_value(), 1e-9);
        assertEquals(0.0512, row.getStock_yield(), 1e-9);
    }
}
