/*
 * Model of the industry breakdown: data lists IndustryData entries, each with an industry code, a
 * name and a count of holdings; the setters let entries also be built in code.
 */
package unnamed;

import com.quanorio.tougu.net.result.BaseResult;

import java.util.List;

/**
 * Answer giving how many holdings fall in each industry, the slices of MyPieChartView.
 */
public class IndustryConfigResult extends BaseResult {

    /**
     * Stays null when the answer carries no data key.
     */
    private List<IndustryData> data;

    public List<IndustryData> getData() {
        return data;
    }

    public static class IndustryData {
        private String induCode;
        private String induName;
        private int cnt;

        public void setInduCode(String induCode) {
            this.induCode = induCode;
        }

        public String getInduName() {
            return induName;
        }

        public void setInduName(String induName) {
            this.induName = induName;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }
    }
}
