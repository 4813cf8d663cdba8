/*
 * Holds a discount response parsed from JSON with Gson: a message, a return code and a list of
 * DataBean entries, each with a time span, day and month counts, a discount rate and original and
 * discounted prices. objectFromData on either class turns a JSON string into a new instance.
 */
package com.quanorio.tougu.module.neican.jsonbean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class NeicanDiscount implements Serializable {

    public String msg;
    public int retCode;

    public static NeicanDiscount objectFromData(String str) {

        // Gson fills the public fields by matching JSON keys to field names; keys absent from the
        // input leave ints at 0 and strings and the list at null.
        return new Gson().fromJson(str, NeicanDiscount.class);
    }

    public List<DataBean> data;

    public static class DataBean implements Serializable {


        public String beginTime;
        public String endTime;
        public int days;
        public int tid;
        public float discount;
        public int originalPrice;
        public int month;
        public int discountPrice;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "beginTime='" + beginTime + '\'' +
                    ", days=" + days +
                    ", discount=" + discount +
                    ", discountPrice=" + discountPrice +
                    ", endTime='" + endTime + '\'' +
                    ", month=" + month +
                    ", originalPrice=" + originalPrice +
                    ", tid=" + tid +
                    '}';
        }
    }
}
