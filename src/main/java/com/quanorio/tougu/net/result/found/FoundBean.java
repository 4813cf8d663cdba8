/*
 * Holds the found page's answer in two levels: the outer bean carries one RecommendTougu, and that
 * object carries the list of advisers.
 */
package com.quanorio.tougu.net.result.found;

import java.util.ArrayList;
import java.util.List;

/**
 * The found page's adviser recommendations, as the follow list reads them to offer advisers to
 * follow.
 */
public class FoundBean {
    /**
     * No initial value, so this is null when the answer has no recommend_tougu; check it before
     * calling getRecommends.
     */
    private RecommendTougu recommend_tougu;

    public RecommendTougu getRecommend_tougu() {
        return recommend_tougu;
    }

    public static class RecommendTougu {
        /**
         * Starts as an empty list, so getRecommends returns null only if the reader writes null
         * here.
         */
        private List<RecommendsData> recommends = new ArrayList<RecommendsData>();

        public List<RecommendsData> getRecommends() {
            return recommends;
        }
    }
}
