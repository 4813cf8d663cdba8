/*
 * Plain holder pairing a row type with the holding it shows. It checks nothing: viewType starts at
 * 0, and a header or empty row has a null holdItem unless one is set.
 */
package com.quanorio.stock.trade.model;

import com.quanorio.stock.trade.service.stock.response.HoldListResponse;

/**
 * One row of the account page's holding list (AccountHoldAdapter): viewType picks the row's
 * layout (a section header, a holding, or the empty / log-in row) and holdItem is the holding
 * it shows.
 */
public class SectionHoldItem {
    private int viewType;
    private HoldListResponse.HoldItem holdItem;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public HoldListResponse.HoldItem getHoldItem() {
        return holdItem;
    }

    public void setHoldItem(HoldListResponse.HoldItem holdItem) {
        this.holdItem = holdItem;
    }
}
