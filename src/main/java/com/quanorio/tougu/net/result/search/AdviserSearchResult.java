/*
 * Pairs the common result fields with a page of adviser profiles and the overall hit count;
 * comparing total with the number of profiles loaded tells whether more pages remain.
 */
package com.quanorio.tougu.net.result.search;

import com.quanorio.tougu.net.result.TouguBaseResult;
import com.quanorio.tougu.net.result.common.UserInfoResult;

import java.util.ArrayList;
import java.util.List;

/** Advisers found for a keyword: one page of them and how many there are in all. */
public class AdviserSearchResult extends TouguBaseResult {

    private int total;
    /**
     * Starts empty, so an answer that omits data reads as no hits rather than null.
     */
    private List<UserInfoResult> data = new ArrayList<UserInfoResult>();

    public int getTotal() {
        return total;
    }

    public List<UserInfoResult> getData() {
        return data;
    }
}
