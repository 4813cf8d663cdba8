/*
 * Holds the profit-rate answer as nested read-only objects: the answer's lines, each with its id
 * and its list of dated gain points.
 */
package unnamed;

import com.quanorio.tougu.net.result.BaseResult;

import java.util.List;

/**
 * Answer holding profit-rate lines for MyLineChartView: each line a list of points, each point a
 * date (enddate) and the gain on it.
 */
public class LineChartResult extends BaseResult {

    public static class LineData {
        /** The line's id: a group id with "_zh", or an index/stock id. */
        private String id;
        private List<PointData> list;

        public String getId() {
            return id;
        }

        public List<PointData> getList() {
            return list;
        }
    }

    public static class PointData {
        /**
         * The date is kept as the text the answer gives; nothing here parses it.
         */
        private String enddate;
        private float gains;

        public String getEnddate() {
            return enddate;
        }

        public float getGains() {
            return gains;
        }
    }
}
