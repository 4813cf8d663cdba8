/*
 * Gson model of the search answer, nested as hits.hits, where the outer object wraps the list of
 * HitItem. Any level is null when the JSON lacks it, which is why callers check every getter
 * before using the list.
 */
package unnamed;

import java.util.List;

/** The answer of the news search: the hits found, each with title, date and address. */
public class HitsResponse {

    private Hits hits;

    public Hits getHits() {
        return hits;
    }

    public static class Hits {
        private List<HitItem> hits;

        public List<HitItem> getHits() {
            return hits;
        }
    }

    public static class HitItem {
        private String title;
        /** yyyyMMddHHmmss. */
        private String pubDate;
        private String linkurl;

        public String getTitle() {
            return title;
        }

        public String getPubDate() {
            return pubDate;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
