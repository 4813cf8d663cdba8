package unnamed;

/**
 * The quote snapshot of the stock on the chart screens (MinChartActivity, JRJMinChartActivity):
 * the quotation screens' SnapshotUpdate under the name those screens use.
 */
public class KlineHelper extends SnapshotUpdate {

    /** One price level of the book (MinChartActivity's name). */
    public static class QuoteLevel extends PriceLevel {
    }

    /** One price level of the book (JRJMinChartActivity's name). */
    public static class QuoterInfo extends PriceLevel {
    }
}
