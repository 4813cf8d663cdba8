/*
 * Reuses ProfitRankFragment unchanged except for sort code 2.
 */
package unnamed;

/** The combination ranking by the yield of the month. */
public class MonthProfitFragment extends ProfitRankFragment {
    @Override
    protected int getSort() {
        return 2;
    }
}
