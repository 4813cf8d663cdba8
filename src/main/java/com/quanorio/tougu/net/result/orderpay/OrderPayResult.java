/*
 * Maps a pay answer in two layers: Gson fills this class and its PayData from the answer, while
 * payParams stays a raw string that needs a second parse into WxPayParams before WeChat can use
 * it.
 */
package com.quanorio.tougu.net.result.orderpay;

import com.google.gson.annotations.SerializedName;
import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * Answer to paying an order through a channel: data.payParams is what the pay SDK of that channel takes (for WeChat, the JSON of WxPayParams).
 */
public class OrderPayResult extends BaseResultWeb {
    /**
     * No default, so this is null when the answer carries no data object; check it before reading
     * payParams.
     */
    private PayData data;

    public PayData getData() {
        return data;
    }

    public static class PayData {
        private String payParams;

        public String getPayParams() {
            return payParams;
        }
    }

    /** The WeChat pay request, as payParams holds it. */
    public static class WxPayParams {
        /**
         * Every field, timestamp included, is a String with no setter, so only the JSON parse
         * fills them, and values keep the exact text they arrived with.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        /** "package" is a Java keyword. */
        @SerializedName("package")
        private String _package;

        public String get_package() {
            return _package;
        }
    }
}
