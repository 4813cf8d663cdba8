/*
 * Carries a list of HuiGou product summaries under BaseResponse. The response owns a pre-created
 * Data, and Data owns a pre-created list of HuiGouBean entries, so an empty reply still yields an
 * empty list rather than null. Each entry keeps its rate, profit and market values as strings. The
 * toString methods nest: each level includes the text of the level below it.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HuiGouListResponse extends BaseResponse {
    /**
     * Created together with the response, so getData is non-null until setData replaces it.
     */
    private Data data = new Data();
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Empty mutable list by default; setList can replace it, including with null.
         */
        private List<HuiGouBean> list = new ArrayList<>();

        public List<HuiGouBean> getList() {
            return list;
        }

        public void setList(List<HuiGouBean> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            // Concatenating the list calls List.toString, which in turn calls each
            // HuiGouBean.toString, so the output shows every entry in order.
            return "Data{" +
                    "list=" + list +
                    '}';
        }

        /**
         * A static nested bean inside Data; productionMarket stays a raw string, with no market
         * mapping on this class.
         */
        public static class HuiGouBean {

            private String productionCode;
            private String productionName;
            private String productionAlias;
            private String rate;
            private String sampleProfit;
            private String productionMarket;

            public String getProductionCode() {
                return productionCode;
            }

            public void setProductionCode(String productionCode) {
                this.productionCode = productionCode;
            }

            public String getProductionName() {
                return productionName;
            }

            public void setProductionName(String productionName) {
                this.productionName = productionName;
            }

            public String getProductionAlias() {
                return productionAlias;
            }

            public void setProductionAlias(String productionAlias) {
                this.productionAlias = productionAlias;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getSampleProfit() {
                return sampleProfit;
            }

            public void setSampleProfit(String sampleProfit) {
                this.sampleProfit = sampleProfit;
            }

            public String getProductionMarket() {
                return productionMarket;
            }

            public void setProductionMarket(String productionMarket) {
                this.productionMarket = productionMarket;
            }

            @Override
            public String toString() {
                // Null fields appear as null between the quote marks, for example
                // productionCode='null', because string concatenation turns null into that text.
                return "HuiGouBean{" +
                        "productionCode='" + productionCode + '\'' +
                        ", productionName='" + productionName + '\'' +
                        ", productionAlias='" + productionAlias + '\'' +
                        ", rate='" + rate + '\'' +
                        ", sampleProfit='" + sampleProfit + '\'' +
                        ", productionMarket='" + productionMarket + '\'' +
                        '}';
            }
        }
    }

    @Override
    public String toString() {
        // Builds on Data.toString, so one call prints the whole response tree.
        return "HuiGouListResponse{" +
                "data=" + data +
                '}';
    }
}
