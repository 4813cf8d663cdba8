/*
 * Keeps the hot search words as plain strings; data has no default and stays null when the answer
 * omits it.
 */
package com.quanorio.tougu.net.result.search;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.util.List;

/** The words most searched for now. */
public class HotWordSearchResult extends TouguBaseResult {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
