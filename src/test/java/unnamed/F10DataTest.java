/*
 * Feeds one F10 item body holding a JSON row into F10Data, runs its parse, and checks the
 * capital-stock entry that comes out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class F10DataTest {
    @Test
    public void capitalStockWithAnEmptyObjectVolumeIsStillParsed() {
        F10ItemBody body = new F10ItemBody();
        body.str_RetF10ItemName = "8045";
        // F022 holds the text of an empty JSON object, which the parsed field should turn into an
        // empty string without dropping the row.
        body.str_RetF10Text = "{\"rows\":[{\"F022\":\"{}\",\"F025\":\"12345678\",\"STOCK_CODE\":\"000001\","
                + "\"STOCK_NAME\":\"平安银行\",\"MARKET_TYPE_ID\":\"1\",\"LSTOCKSUM\":\"2000000\",\"CHANGEDATE\":\"2024-01-02\"}]}";
        F10Data data = new F10Data();
        data.addToList(body);
        data.paserDatas();

        assertEquals(1, data.paseredItemCount);
        assertEquals("", data.mF10CapitalStockStructDatas[0].f022.toString());
        // Raw values are expected to be divided by a million and shown with two decimals: 12345678
        // gives 12.345678, shown as 12.35, and 2000000 gives 2.00.
        assertEquals("12.35", data.mF10CapitalStockStructDatas[0].f025.toString());
        assertEquals("2.00", data.mF10CapitalStockStructDatas[0].lstocksum.toString());
    }
}
