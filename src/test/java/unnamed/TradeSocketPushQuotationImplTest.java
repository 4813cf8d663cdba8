package unnamed;

import static org.junit.Assert.assertEquals;

import com.quanorio.trade.base.StockPriceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The trade screens' order book, as the quote push fills it. */
@RunWith(RobolectricTestRunner.class)
public class TradeSocketPushQuotationImplTest {
    private static QuoteInfoBean book(int levels, long price) {
        QuoteInfoBean bean = new QuoteInfoBean();
        QuoteInfoBean.QuoteLevel[] buy = new QuoteInfoBean.QuoteLevel[levels];
        QuoteInfoBean.QuoteLevel[] sell = new QuoteInfoBean.QuoteLevel[levels];
        for (int i = 0; i < levels; i++) {
            buy[i] = new QuoteInfoBean.QuoteLevel();
            buy[i].setnPx(price - i * 100);
            sell[i] = new QuoteInfoBean.QuoteLevel();
            sell[i].setnPx(price + (i + 1) * 100);
        }
        bean.setBuyQuotes(buy);
        bean.setSellQuotes(sell);
        return bean;
    }

    @Test
    public void aShallowerBookAfterAnotherStockShowsNoneOfItsSellLevels() throws Exception {
        TradeSocketPushQuotationImpl quotes = new TradeSocketPushQuotationImpl();
        final StockPriceInfo[] shown = new StockPriceInfo[1];
        quotes.addSocketQutationInfoCallBack(info -> shown[0] = info);
        Method dispatcher = TradeSocketPushQuotationImpl.class.getDeclaredMethod("getLevelTwoMessageLisener");
        dispatcher.setAccessible(true);
        MsgDispatcher push = (MsgDispatcher) dispatcher.invoke(quotes);

        push.onReceiveData(book(10, 105000));
        quotes.closeSocketPush("SH", "600000");
        push.onReceiveData(book(5, 85000));
        assertEquals(8.51, shown[0].sellQuotersInfo[0].m_price, 1e-9);
        assertEquals(0, shown[0].sellQuotersInfo[7].m_price, 0);
    }
}
