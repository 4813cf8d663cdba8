/*
 * Gson model with one list under hqData; each Item's three figures are primitives, so an absent
 * key reads as 0 rather than null.
 */
package unnamed;

import java.util.List;

/**
 * Fund flows of a stock today from the quote server (szj.do): main-force (zlin), mid-size (j2)
 * and retail (j1) net inflow, in yuan.
 */
public class HqResponse {

    /**
     * Null when the answer carries no hqData key.
     */
    private List<Item> hqData;

    public List<Item> getHqData() {
        return hqData;
    }

    public static class Item {
        private double zlin;
        private double j1;
        private double j2;

        public double getZlin() {
            return zlin;
        }

        public double getJ1() {
            return j1;
        }

        public double getJ2() {
            return j2;
        }
    }
}
