/*
 * Holds one stock list row: identity strings plus display strings per grid column. Rows are
 * ordered by one column chosen through the static TYPE_ORDER. compareTo dispatches to a per-column
 * method that parses both items' cells to floats, mapping "--" or unparseable text to a sentinel.
 * It returns 1 when the other item's value is larger, so an ascending sort lists larger values
 * first. Because TYPE_ORDER and TYPE_UPDOWN are static, setting them before a sort affects every
 * list sorted afterwards.
 */
package com.quanorio.tougu.module.stock.jsonbean;

public class StockListItemObj implements Comparable<Object> {
    /**
     * Both static fields start at 0, and TYPE_ORDER 0 makes every comparison return 0.
     */
    public static int TYPE_UPDOWN = 0;
    /**
     * Values 1 to 4 select grid columns 0 to 3; other values, such as 5, also make compareTo
     * return 0.
     */
    public static int TYPE_ORDER = 0;
    public String stid;

    public String mStockType = "i";
    public String mStockId = "";
    public String mStockCode = "";
    public String mStockName = "--";
    public String mMarketId = "";

    /**
     * Cells read by the comparators; columns 1 and 3 are expected to carry a one-character suffix
     * after the number.
     */
    public String[] gridColContentStrs = null;

    public int[] mColorArray = null;// 每个字段的现实颜色
    public int mDrawableIdRange = 0;

    /**
     * Sentinels for missing values; each is widened to float when assigned, so MIN becomes about
     * -2.147e9.
     */
    int MIN = Integer.MIN_VALUE;
    int MAX = Integer.MAX_VALUE;

    /**
     * Returns 1 when the other item's first column is greater than this one's and 0 when equal, so a
     * sort using it puts larger prices first.
     */
    private int orderByPrice(Object o) {
        if (null == o || !(o instanceof StockListItemObj)) {
            return -1;
        }
        StockListItemObj mT = (StockListItemObj) o;
        // Both arrays must reach the column index; otherwise -1 is returned without parsing.
        if (null == mT.gridColContentStrs || mT.gridColContentStrs.length < 1 || null == gridColContentStrs
                || gridColContentStrs.length < 1) {
            return -1;
        } else {
            float a1 = MIN;
            float a2 = MIN;

            if (mT.gridColContentStrs[0].startsWith("--")) {
                a1 = MIN;
            } else {
                try {
                    a1 = Float.valueOf(mT.gridColContentStrs[0]);
                } catch (Exception e) {
                    a1 = MIN;
                }
            }
            if (null != gridColContentStrs[0] && gridColContentStrs[0].startsWith("--")) {
                a2 = MIN;
            } else {
                try {
                    a2 = Float.valueOf(gridColContentStrs[0]);
                } catch (Exception e) {
                    a2 = MIN;
                }
            }

            // For example, other "13.00" and this "12.50" give a1 13 and a2 12.5, so 1 is
            // returned; two "--" cells give MIN twice and return 0.
            if (a1 >= a2) {
                return a1 > a2 ? 1 : 0;
            }
        }

        return -1;
    }

    private int orderByZdf(Object o) {
        if (null == o || !(o instanceof StockListItemObj)) {
            return -1;
        }
        StockListItemObj mT = (StockListItemObj) o;
        if (null == mT.gridColContentStrs || mT.gridColContentStrs.length < 2 || null == gridColContentStrs
                || gridColContentStrs.length < 2) {
            return -1;
        } else {
            float a1 = MIN;
            float a2 = MIN;

            // the other item has no value: it takes the same fallback as this item's cell
            if (mT.gridColContentStrs[1].startsWith("--")) {
                // With TYPE_UPDOWN 2 a missing value becomes MAX and sorts ahead of every number;
                // otherwise MIN puts it after them.
                a1 = (2 == TYPE_UPDOWN) ? MAX : MIN;
            } else {
                try {
                    // The last character is dropped before parsing, so "+2.35%" parses as 2.35;
                    // Float.valueOf accepts the leading plus.
                    a1 = Float.valueOf(mT.gridColContentStrs[1].substring(0, mT.gridColContentStrs[1].length() -
                            1));
                } catch (Exception e) {
                    a1 = (2 == TYPE_UPDOWN) ? MAX : MIN;
                }
            }

            try {
                // This item's cell has no "--" check; "--" loses its last character to become "-",
                // fails to parse and takes the fallback.
                a2 = Float.valueOf(gridColContentStrs[1].substring(0, gridColContentStrs[1].length() - 1));
            } catch (Exception e) {
                a2 = (2 == TYPE_UPDOWN) ? MAX : MIN;
            }

            if (a1 >= a2) {
                return a1 > a2 ? 1 : 0;
            }
        }

        return -1;
    }

    /**
     * Same scheme as orderByZdf but on column 2 and without stripping a suffix, so "-0.15" parses
     * directly.
     */
    private int orderByZde(Object o) {
        if (null == o || !(o instanceof StockListItemObj)) {
            return -1;
        }
        StockListItemObj mT = (StockListItemObj) o;
        if (null == mT.gridColContentStrs || mT.gridColContentStrs.length < 3 || null == gridColContentStrs
                || gridColContentStrs.length < 3) {
            return -1;
        } else {
            float a1 = MIN;
            float a2 = MIN;

            if (mT.gridColContentStrs[2].startsWith("--")) {
                a1 = (2 == TYPE_UPDOWN) ? MAX : MIN;
            } else {
                try {
                    a1 = Float.valueOf(mT.gridColContentStrs[2]);
                } catch (Exception e) {
                    a1 = (2 == TYPE_UPDOWN) ? MAX : MIN;
                }
            }

            try {
                a2 = Float.valueOf(gridColContentStrs[2]);
            } catch (Exception e) {
                a2 = (2 == TYPE_UPDOWN) ? MAX : MIN;
            }

            if (a1 >= a2) {
                return a1 > a2 ? 1 : 0;
            }
        }

        return -1;
    }

    /**
     * Strips a suffix like column 1 but always uses MIN for missing values, ignoring TYPE_UPDOWN.
     */
    private int orderByZsz(Object o) {
        if (null == o || !(o instanceof StockListItemObj)) {
            return -1;
        }
        StockListItemObj mT = (StockListItemObj) o;
        if (null == mT.gridColContentStrs || mT.gridColContentStrs.length < 4 || null == gridColContentStrs
                || gridColContentStrs.length < 4) {
            return -1;
        } else {
            float a1 = MIN;
            float a2 = MIN;

            if (mT.gridColContentStrs[3].startsWith("--")) {
                a1 = MIN;
            } else {
                try {
                    a1 = Float.valueOf(mT.gridColContentStrs[3].substring(0, mT.gridColContentStrs[3].length() -
                            1));
                } catch (Exception e) {
                    a1 = MIN;
                }
            }

            if (null != gridColContentStrs[3] && gridColContentStrs[3].startsWith("--")) {
                a2 = MIN;
            } else {
                try {
                    a2 = Float.valueOf(gridColContentStrs[3].substring(0, gridColContentStrs[3].length() - 1));
                } catch (Exception e) {
                    a2 = MIN;
                }
            }

            if (a1 >= a2) {
                return a1 > a2 ? 1 : 0;
            }
        }

        return -1;
    }

    // orders by the grid column selected through TYPE_ORDER
    @Override
    public int compareTo(Object o) {

        // Comparing an item with itself, or any pair when TYPE_ORDER selects no column, returns 0.
        int symbol = 0;
        // Checking identity first keeps a self comparison at 0, even where a column method would
        // return -1 for a row with a short array.
        if (o != this) {
            switch (TYPE_ORDER) {
                case 1:
                    symbol = orderByPrice(o);
                    break;
                case 2:
                    symbol = orderByZdf(o);
                    break;
                case 3:
                    symbol = orderByZde(o);
                    break;
                case 4:
                    symbol = orderByZsz(o);
                    break;
                default:
                    break;
            }
        }

        return symbol;
    }
}
