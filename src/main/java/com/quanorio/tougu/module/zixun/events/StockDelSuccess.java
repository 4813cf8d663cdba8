package com.quanorio.tougu.module.zixun.events;

import com.quanorio.tougu.stock.dao.MyStockListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An event that carries a list of stock items. The constructor copies the given items, so later
 * changes to the caller's list do not show here. A null argument gives an empty list. The getter
 * and setter share the list directly.
 */
public class StockDelSuccess {
    private List<MyStockListItem> dataItems = new ArrayList<MyStockListItem>();

    public StockDelSuccess(List<MyStockListItem> dataItems) {
        super();
        if(dataItems!=null){
            this.dataItems.addAll(dataItems);
        }
    }

    public List<MyStockListItem> getDataItems() {
        return dataItems;
    }

    public void setDataItems(List<MyStockListItem> dataItems) {
        this.dataItems = dataItems;
    }
}
