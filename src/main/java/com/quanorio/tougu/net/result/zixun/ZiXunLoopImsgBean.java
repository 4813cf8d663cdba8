package com.quanorio.tougu.net.result.zixun;

import java.util.ArrayList;
import java.util.List;

/**
 * The rotating pictures at the top of the news page: each has a title, a picture, and what a tap opens (openType view/user/ask/live/group with an id, or a link).
 */
public class ZiXunLoopImsgBean {
    private List<LoopimgsBean> loopImgs = new ArrayList<LoopimgsBean>();

    public List<LoopimgsBean> getLoopImgs() {
        return loopImgs;
    }

    public static class LoopimgsBean {
        private String id;
        private String title;
        private String img;
        private String link;
        private String openType;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public String getOpenType() {
            return openType;
        }
    }
}
