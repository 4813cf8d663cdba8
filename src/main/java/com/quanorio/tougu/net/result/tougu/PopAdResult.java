package com.quanorio.tougu.net.result.tougu;

/**
 * The pop-up advert of this channel: ap holds its id, the page it links to and the span (ms) in which it shows.
 */
public class PopAdResult {
    private PopAd ap;

    public PopAd getAp() {
        return ap;
    }

    public static class PopAd {
        private String id;
        private String publishLink;
        private long startTime;
        private long endTime;

        public String getId() {
            return id;
        }

        public String getPublishLink() {
            return publishLink;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
