/*
 * Holds one parsed page of a stock's news or notices; NoticeFragment shows each item's title and
 * date and opens its url when it is tapped.
 */
package unnamed;

import java.util.List;

/** One page of a stock's news and notices (title, date, address of each). */
public class NewsPage {

    private List<NewsItem> data;

    public List<NewsItem> getData() {
        return data;
    }

    public static class NewsItem {
        private String title;
        private String date;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public String getUrl() {
            return url;
        }
    }
}
