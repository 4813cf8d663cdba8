/*
 * Gives ProfitRankFragment sort code 3 and inherits everything else.
 */
package unnamed;

/** The combination ranking by the yield since it began. */
public class TotalProfitFragment extends ProfitRankFragment {
    @Override
    protected int getSort() {
        return 3;
    }
}
