/*
 * Plain data holder whose public fields are written and read directly, with no checks. The texts
 * are kept as ready-made strings for display, and the ratios mWeiBi and mLiangBi are kept as
 * floats.
 */
package unnamed;

import com.quanorio.trade.base.StockPriceInfo;

/**
 * A security's quote snapshot as the quotation screens fill it: StockPriceInfo's prices and book,
 * plus the counts, texts and ratios those screens show besides (rise/flat/fall counts of an index,
 * inner/outer volume, refresh time, limit prices, fund net values).
 */
public class SnapshotUpdate extends StockPriceInfo {

    /** Rising, flat and falling stocks of an index. */
    public int m_incNum;
    public int m_HorNum;
    public int m_decNum;

    public String m_fNeiPan;
    public String m_fWaiPan;
    public String m_fFlowTotalValue;
    public String m_refreshTime;
    public String m_snapshotTime;

    /**
     * Strings that are never set stay null and numbers stay 0, so display code has to allow for
     * both.
     */
    public String m_discountRadio;
    public String m_hardenPrice;
    public String m_dropstopPrice;
    public String m_netValue;
    public String m_totalNetValue;

    public float mWeiBi;
    public float mLiangBi;
    public String mMgsy;
    public String mZgb;
    public String mLtg;

    /** One price level of the book. */
    public static class PriceLevel extends QuotersInfo {
    }
}
