/*
 * Only the nested ZwNewsItem carries data; the outer class is just its enclosing type, with no
 * fields. Each item field has a getter, and first_image alone also has a setter, so the picture is
 * the one field that can change after the item is built.
 */
package com.quanorio.tougu.net.result.zhiwo;

/**
 * The news and weibo items of the cover list (ZwCoverAdapter).
 */
public class ZwNewsListResult {

    /** One news ("weibo" type: a weibo post) with its source, picture and time. */
    public static class ZwNewsItem {
        private String type;
        private String subtype;
        private String title;
        private String content;
        private String source;
        private String source_icon;
        private String first_image;
        private String pubDate;
        private boolean video;

        public String getType() {
            return type;
        }

        public String getSubtype() {
            return subtype;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSource() {
            return source;
        }

        public String getSource_icon() {
            return source_icon;
        }

        public String getFirst_image() {
            return first_image;
        }

        /**
         * The only setter: lets the picture be replaced or cleared in place while every other
         * field stays as received.
         */
        public void setFirst_image(String first_image) {
            this.first_image = first_image;
        }

        public String getPubDate() {
            return pubDate;
        }

        public boolean isVideo() {
            return video;
        }
    }
}
