/*
 * Holds a reply listing news items, each tying a title and an address to one stock by name and
 * code, with the publication time kept as a long.
 */
package unnamed;

import java.util.List;

/** The news about the stocks of a user's group: title, address, date and the stock of each. */
public class NewsResponse {

    private List<NewsItem> data;

    public List<NewsItem> getData() {
        return data;
    }

    /**
     * Items are read only through getters; nothing in this class sets or checks them.
     */
    public static class NewsItem {
        private String title;
        private String url;
        /** The stock's name and code. */
        private String name;
        private String code;
        /** Millis. */
        private long contentdate;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public long getContentdate() {
            return contentdate;
        }
    }
}
