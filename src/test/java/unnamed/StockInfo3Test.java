package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StockInfo3Test {
    @Test
    public void aStoredRowWithoutPinyinIsComparedWithTheNewDictionaryRow() {
        // as MyStockDicUtils compares the stored row with the downloaded one
        StockInfo3 old = new StockInfo3("cn.sz000001", "000001", "平安银行", "s", 0x20000001, "cn.sz", null, 0);
        assertTrue(old.equals(new StockInfo3("cn.sz000001", "000001", "平安银行", "s", 0x20000001, "cn.sz", null, 0)));
        assertFalse(old.equals(new StockInfo3("cn.sz000001", "000001", "平安银行", "s", 0x20000001, "cn.sz", "PAYH", 0)));
    }
}
