package com.quanorio.tougu.net.result.tougu;

import java.util.ArrayList;
import java.util.List;

/**
 * Advisers' opinions on one stock, a page at a time.
 */
public class StockOpinionListBean {
    private List<StockOpinionItem> data = new ArrayList<StockOpinionItem>();

    public List<StockOpinionItem> getData() {
        return data;
    }

    /** One opinion; the quote screens count them. */
    public static class StockOpinionItem {
    }
}
