/*
 * Body of the ask-times response. The data field stays null unless the parser fills it, so callers
 * check getData before getTimes.
 */
package unnamed;

import com.quanorio.tougu.net.result.TouguBaseResult;

/** How many questions the user may still ask today (ApiUrls.ASK_TIMES_URL): data.times. */
public class ConsultCountResponse extends TouguBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int times;

        public int getTimes() {
            return times;
        }
    }
}
