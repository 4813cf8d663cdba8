/*
 * Holds the up/down range statistics message: a security type, a time, and counts of rising,
 * falling and unchanged items, each an int read and replaced through plain accessors with no
 * checks. getType and getAction tie the class to OasisProtocol code 170 and its action string.
 */
package unnamed;

/**
 * 涨跌区间统计_低频增量
 */
public class QuoteUdaInfo extends BaseMessage {

    private int nSecurityType;
    private int nTime;
    private int nUpCount;
    private int nDownCount;
    private int nEqualCount;

    public int getnSecurityType() {
        return nSecurityType;
    }

    public void setnSecurityType(int nSecurityType) {
        this.nSecurityType = nSecurityType;
    }

    public int getnTime() {
        return nTime;
    }

    public void setnTime(int nTime) {
        this.nTime = nTime;
    }

    public int getnUpCount() {
        return nUpCount;
    }

    public void setnUpCount(int nUpCount) {
        this.nUpCount = nUpCount;
    }

    public int getnDownCount() {
        return nDownCount;
    }

    public void setnDownCount(int nDownCount) {
        this.nDownCount = nDownCount;
    }

    public int getnEqualCount() {
        return nEqualCount;
    }

    public void setnEqualCount(int nEqualCount) {
        this.nEqualCount = nEqualCount;
    }

    /**
     * Returns 170, paired with the action string from getAction; the other message classes here
     * use the same pairing.
     */
    @Override
    public int getType() {
        return OasisProtocol.QUOTE_TYPE_QUOTE_TYPE_UDA_INFO;
    }

    @Override
    public String getAction() {
        return OasisProtocol.QUOTE_TYPE_QUOTE_TYPE_UDA_INFO_ACTION;
    }
}
