/*
 * Keeps the banner entries directly on the result in adpics, each a Loopimgs of four strings with
 * no setters.
 */
package com.quanorio.tougu.net.result.buywhat;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner pictures of the stock page of the follow-buy hall (ItouguUrls.BUYWHAT_BROAD): each
 * with its picture, what it opens (opentype) and the id or link it opens.
 */
public class GupiaoResult extends BaseResultWeb {
    /**
     * Starts empty, so getAdpics returns an empty list rather than null if nothing assigns the
     * field.
     */
    private List<Loopimgs> adpics = new ArrayList<Loopimgs>();

    public List<Loopimgs> getAdpics() {
        return adpics;
    }

    public static class Loopimgs {
        private String id;
        private String src;
        /**
         * A String, so compare it with equals and a literal, as in "1".equals(opentype), which
         * also stays false when the field is null.
         */
        private String opentype;
        private String linkurl;

        public String getId() {
            return id;
        }

        public String getSrc() {
            return src;
        }

        public String getOpentype() {
            return opentype;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
