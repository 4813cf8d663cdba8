/*
 * Generic over the item type so that one event class serves both sources. The constructor copies
 * the given list into the event's own list, which getDataItems returns; a null argument yields an
 * empty list.
 */
package com.quanorio.tougu.module.zixun.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Event carrying the stock items that were added to a watch list (StockAddResult.DataItem from
 * the server, or MyStockListItem from the local list).
 */
public class StockAddSuccess<T> {
    private List<T> dataItems = new ArrayList<T>();

    /** The list is copied so later changes by the sender don't reach the event. */
    public StockAddSuccess(List<T> dataItems) {
        if (dataItems != null) {
            this.dataItems.addAll(dataItems);
        }
    }

    public List<T> getDataItems() {
        return dataItems;
    }
}
