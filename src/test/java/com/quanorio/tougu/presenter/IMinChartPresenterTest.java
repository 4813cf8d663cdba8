package com.quanorio.tougu.presenter;

import static org.junit.Assert.assertEquals;

import com.quanorio.modular.data.DataType.JsonStock;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which codes the stock screens open as an index: the Shanghai 00 codes, Shenzhen 39 and 000126. */
@RunWith(RobolectricTestRunner.class)
public class IMinChartPresenterTest {

    @Test
    public void indexCodesByMarket() {
        assertEquals("i", IMinChartPresenter.getStockTypeByCode("cn.sh", "000001"));
        assertEquals("s.sa", IMinChartPresenter.getStockTypeByCode("cn.sh", "600000"));
        assertEquals("i", IMinChartPresenter.getStockTypeByCode("cn.sz", "399001"));
        assertEquals("i", IMinChartPresenter.getStockTypeByCode("cn.sz", "000126"));
        assertEquals("s.sa", IMinChartPresenter.getStockTypeByCode("cn.sz", "000001"));
    }

    /** A watch-list stock the server syncs takes its market's decimal count: a Shanghai fund has three. */
    @Test
    public void aSyncedShanghaiFundShowsThreeDecimals() throws Exception {
        JsonStock fund = new JsonStock();
        fund.paserJson(new JSONObject("{\"Code\":\"510050\",\"Market\":1,\"Name\":\"50ETF\"}"));
        assertEquals(3, fund.mDecimalFractionNum);
    }
}
