/*
 * A KlineListBean that only reports the weekly k-line type code 91 and its action string.
 */
package unnamed;

public class WeekKlineRequest extends KlineListBean {

    @Override
    public int getType() {
        return OasisProtocol.QUOTE_TYPE_OASIS_REQUEST_WEEKLINE;
    }

    @Override
    public String getAction() {
        return OasisProtocol.QUOTE_TYPE_OASIS_REQUEST_WEEKLINE_ACTION;
    }
}
