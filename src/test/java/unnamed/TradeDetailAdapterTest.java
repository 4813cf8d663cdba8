package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quanorio.tougu.net.result.tougu.HqInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeDetailAdapterTest {
    @Test
    public void tradeDetailsParsedFromHqPackageBytesFillRows() throws Exception {
        HqInterface.TradeDetailList.Builder list = HqInterface.TradeDetailList.newBuilder();
        list.addTradeDetail(HqInterface.TradeDetail.newBuilder().setTradeTime("93001")
                .setTradePx(10.5f).setTradeNum(300).setTradeType(HqInterface.TradeType.Buy));
        list.addTradeDetail(HqInterface.TradeDetail.newBuilder().setTradeTime("145958")
                .setTradePx(9.8f).setTradeNum(12).setTradeType(HqInterface.TradeType.Sell));
        byte[] wire = HqInterface.HqPackage.newBuilder().setRetCode(HqInterface.RetCode.NoError)
                .setTradeDetailList(list).build().toByteArray();

        HqInterface.HqPackage hq = HqInterface.HqPackage.parseFrom(wire);
        TradeDetailAdapter adapter = new TradeDetailAdapter(RuntimeEnvironment.getApplication(),
                10f, hq.getTradeDetailList());

        assertEquals(2, adapter.getCount());
        String[] first = texts(adapter.getView(0, null, null));
        assertEquals("09:30:01", first[0]);
        assertEquals("300", first[2]);
        assertEquals("B", first[3]);
        String[] second = texts(adapter.getView(1, null, null));
        assertEquals("14:59:58", second[0]);
        assertEquals("12", second[2]);
        assertEquals("S", second[3]);
    }

    private static String[] texts(View row) {
        int[] ids = {com.torvora.app.sjkh.R.id.textView1, com.torvora.app.sjkh.R.id.textView2,
                com.torvora.app.sjkh.R.id.textView3, com.torvora.app.sjkh.R.id.textView4};
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            out[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        }
        return out;
    }
}
