/*
 * Bundles four sections, HotPoints, HotAskStockData, LoopImgs and RecommendsTougu, under one
 * BaseResultWeb subclass, reached through plain getters and setters. The four section fields start
 * null and stay null until their setters run, while each nested holder creates its own empty list
 * up front. Getters hand back the stored list or object itself, so adding to a returned list
 * changes the bean.
 */
package com.quanorio.tougu.net.result.found;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

public class JingXuanBean extends BaseResultWeb {

    /**
     * 公共字段
     */
    private HotPoints hotpoints;
    /**
     * Not initialized, unlike the nested lists, so getAskHotStocks returns null on a fresh
     * instance and callers must check before use.
     */
    private HotAskStockData askHotStocks;
    private LoopImgs loopimgs;
    private RecommendsTougu recommend_tougu;
    /**
     * 用于存储图片地址等信息
     */
    public static class LoopimgsBean {
        private String src;
        private String id;
        private String linkurl;
        /**
         * Kept as a String, so any check of opentype compares text, not numbers.
         */
        private String opentype;


        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }

        public String getOpentype() {
            return opentype;
        }

        public void setOpentype(String opentype) {
            this.opentype = opentype;
        }


    }

    /**
     * 图片的信息最终存在这里
     */
    public static class LoopImgs {
        /**
         * Created empty so getData never yields null on a new LoopImgs; setData replaces this
         * reference, including with null if given null.
         */
        private List<LoopimgsBean> data=new ArrayList<LoopimgsBean>();

        public List<LoopimgsBean> getData() {
            return data;
        }

        public void setData(List<LoopimgsBean> data) {
            this.data = data;
        }
    }

    public HotPoints getHotpoints() {
        return hotpoints;
    }

    public void setHotpoints(HotPoints hotpoints) {
        this.hotpoints = hotpoints;
    }

    public HotAskStockData getAskHotStocks() {
        return askHotStocks;
    }

    public void setAskHotStocks(HotAskStockData askHotStocks) {
        this.askHotStocks = askHotStocks;
    }

    public LoopImgs getLoopimgs() {
        return loopimgs;
    }

    public void setLoopimgs(LoopImgs loopimgs) {
        this.loopimgs = loopimgs;
    }

    public RecommendsTougu getRecommend_tougu() {
        return recommend_tougu;
    }

    public void setRecommend_tougu(RecommendsTougu recommend_tougu) {
        this.recommend_tougu = recommend_tougu;
    }

    /**
     * 热门观点
     *
     */
    public static class HotPoints {

        private ArrayList<HotPointsData> data=new ArrayList<HotPointsData>();


        public ArrayList<HotPointsData> getData() {
            return data;
        }

        public void setData(ArrayList<HotPointsData> data) {
            this.data = data;
        }
    }


    public static class RecommendsTougu {

        /**
         * Defaults to 0 until setCurrentPage runs; nothing here checks it against the size of
         * data.
         */
        private int currentPage;
        /**
         * Follows the same empty-start rule as the other holders: a RecommendsTougu with no data
         * set reports an empty list.
         */
        private ArrayList<RecommendsData> data=new ArrayList<RecommendsData>();


        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public ArrayList<RecommendsData> getData() {
            return data;
        }

        public void setData(ArrayList<RecommendsData> data) {
            this.data = data;
        }
    }
}
