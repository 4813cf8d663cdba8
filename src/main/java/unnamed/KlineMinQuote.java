/*
 * Collects per-minute bars for a quote message and merges incoming batches by bar time. Each
 * KlineMin bar holds a security id, time, last and average price, volume and value, and update
 * overwrites one bar with another's values. addAll is the merge path. On first need it builds the
 * time index from the current list. It then refreshes each incoming bar's indexed match in place
 * or appends and indexes it, so a resent minute changes the existing bar rather than adding a
 * second one. add is a plain append that feeds the index only once addAll has built it. getType
 * and getAction tag this message as code 600.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 分钟K线数据.
 */

public class KlineMinQuote extends BaseMessage {
    /**
     * Bars in arrival order. addAll adds at most one bar per nTime, but add can append bars that
     * share an nTime.
     */
    public List<KlineMin> klineMins;
    /**
     * checkIsIn indexes klineMins by nTime for de-duplication; add() keeps it current once it has
     * been built.
     */
    public HashMap<Integer, KlineMin> checkIsIn;

    public KlineMinQuote() {
        klineMins = new ArrayList<KlineMin>();
        checkIsIn = new HashMap<Integer, KlineMin>();
    }

    /**
     * This appends without de-duplication and indexes the bar in checkIsIn when the index is
     * already built, so a later addAll updates it in place.
     */
    public void add(KlineMin klineMin) {
        klineMins.add(klineMin);
        if (checkIsIn.size() > 0) {
            checkIsIn.put(klineMin.getnTime(), klineMin);
        }
    }

    public void addAll(Collection<KlineMin> temp) {
        try {
            // An empty index counts as not built, so it is rebuilt here from the whole list. When
            // two listed bars share an nTime, the later one in the list takes the index slot.
            if (checkIsIn.size() == 0 && klineMins.size() > 0) {
                for (KlineMin i : klineMins) {
                    checkIsIn.put(i.getnTime(), i);
                }
            }
            //去重、更新 支持增量的更新行情
            for (KlineMin j : temp) {
                // Example: the list holds bars for 931 and 932 and the batch brings 932 and 933.
                // The 932 bar is updated in place and 933 is appended, leaving three bars.
                KlineMin got = checkIsIn.get(j.getnTime());
                if (got != null) {
                    got.update(j);
                } else {
                    klineMins.add(j);
                    checkIsIn.put(j.getnTime(), j);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null bar in temp, is printed and swallowed. Bars merged
            // before it stay merged and the rest of the batch is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Iterates the backing list in insertion order. A bar updated by addAll keeps the position
     * where it was first added and is not re-sorted by time.
     */
    public Iterator<KlineMin> it() {
        return klineMins.iterator();
    }

    @Override
    public int getType() {
        return 600;
    }

    @Override
    public String getAction() {
        return "con.jrj.action.quotes.oasis_msg_minline_action";
    }

    public static class KlineMin {
        /**
         * 证券ID
         */
        private int nSecurityID;
        /**
         * 时间
         */
        private int nTime;
        private long nLastPx;
        private long nAvePx;
        /**
         * 成交量
         */
        private long llVolume;
        /**
         * 成交金额
         */
        private long llValue;

        /**
         * Overwrites all six fields from de. addAll calls it only with a bar of the same nTime, so
         * the bar's index key stays valid.
         */
        public void update(KlineMin de) {
            nSecurityID = de.nSecurityID;
            nTime = de.nTime;
            nLastPx = de.nLastPx;
            nAvePx = de.nAvePx;
            llVolume = de.llVolume;
            llValue = de.llValue;
        }

        public int getnSecurityID() {
            return nSecurityID;
        }

        public void setnSecurityID(int nSecurityID) {
            this.nSecurityID = nSecurityID;
        }

        public int getnTime() {
            return nTime;
        }

        public void setnTime(int nTime) {
            this.nTime = nTime;
        }

        public long getnLastPx() {
            return nLastPx;
        }

        public void setnLastPx(long nLastPx) {
            this.nLastPx = nLastPx;
        }

        public long getnAvePx() {
            return nAvePx;
        }

        public void setnAvePx(long nAvePx) {
            this.nAvePx = nAvePx;
        }

        public long getLlVolume() {
            return llVolume;
        }

        public void setLlVolume(long llVolume) {
            this.llVolume = llVolume;
        }

        public long getLlValue() {
            return llValue;
        }

        public void setLlValue(long llValue) {
            this.llValue = llValue;
        }
    }
}
