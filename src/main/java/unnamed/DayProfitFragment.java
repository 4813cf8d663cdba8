/*
 * Fixes ProfitRankFragment's sort code to 1 through getSort; everything else is inherited.
 */
package unnamed;

/** The combination ranking by the yield of the day. */
public class DayProfitFragment extends ProfitRankFragment {
    @Override
    protected int getSort() {
        return 1;
    }
}
