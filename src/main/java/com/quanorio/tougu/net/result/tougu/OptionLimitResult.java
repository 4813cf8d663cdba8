package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * What an opinion may show to this user: its detail page, its adviser and its title.
 */
public class OptionLimitResult extends TouguBaseResult {

    private OptionLimitData data;

    public OptionLimitData getData() {
        return data;
    }

    public static class OptionLimitData {
        private String detailUrl;
        private String adUserid;
        private String adUsername;
        private String title;
        /** 1 rise, -1 drop, 0 none. */
        private int riseDrop;

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getAdUserid() {
            return adUserid;
        }

        public String getAdUsername() {
            return adUsername;
        }

        public String getTitle() {
            return title;
        }

        public int getRiseDrop() {
            return riseDrop;
        }
    }
}
