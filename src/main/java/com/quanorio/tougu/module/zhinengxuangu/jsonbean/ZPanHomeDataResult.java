/*
 * The payload is a ZPanHomeData holding the update time and a list of ZPanHomeDataItem entries.
 * The list field starts as an empty ArrayList, so it stays empty rather than null unless a null is
 * set into it; only getData itself can return null.
 */
package com.quanorio.tougu.module.zhinengxuangu.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page of the Z-point operator (zpointOperationList): the update time and one entry per
 * Z-point type, with its name, background picture and number of stocks.
 */
public class ZPanHomeDataResult extends BaseResultWeb {
    private ZPanHomeData data;

    public ZPanHomeData getData() {
        return data;
    }

    public static class ZPanHomeData {
        private String updateTime;
        private List<ZPanHomeDataItem> list = new ArrayList<ZPanHomeDataItem>();

        public String getUpdateTime() {
            return updateTime;
        }

        public List<ZPanHomeDataItem> getList() {
            return list;
        }
    }

    public static class ZPanHomeDataItem {
        /** The Z-point type, which the detail page requests by. */
        private int id;
        private String name;
        private String bgImgUrl;
        /**
         * The stock count of that type, 0 when absent.
         */
        private int num;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBgImgUrl() {
            return bgImgUrl;
        }

        public int getNum() {
            return num;
        }
    }
}
