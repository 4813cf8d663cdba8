/*
 * Models a coupon list response. CouponsListResult extends TouguBaseResult with an
 * adImageUrl/adImageRedirectUrl pair and a CouponsList whose list holds CouponsListItem records.
 * data and list are created empty, so code that never calls their setters reads an empty list
 * rather than null, and getList returns the stored list itself rather than a copy. Each item is a
 * flat, Serializable record that repeats the adImageUrl/adImageRedirectUrl pair and carries its
 * own retCode and msg. Many values come in mixed forms, with amounts as String, float and int and
 * times as String and long.
 */
package com.quanorio.tougu.net.result.coupons;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponsListResult extends TouguBaseResult {
    /**
     * Created empty, so getData().getList() stays non-null until setData receives null.
     */
    private CouponsList data = new CouponsList();

    /**
     * This is the top-level pair. CouponsListItem declares fields with the same names, and the two
     * sets are stored independently.
     */
    private String adImageUrl;
    private String adImageRedirectUrl;

    public CouponsList getData() {
        return data;
    }

    public void setData(CouponsList data) {
        this.data = data;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getAdImageRedirectUrl() {
        return adImageRedirectUrl;
    }

    public void setAdImageRedirectUrl(String adImageRedirectUrl) {
        this.adImageRedirectUrl = adImageRedirectUrl;
    }

    /**
     * Static nested holder, so it can be built without an outer instance; its list is handed out
     * by reference.
     */
    public static class CouponsList {
        private List<CouponsListItem> list = new ArrayList<>();

        public List<CouponsListItem> getList() {
            return list;
        }

        public void setList(List<CouponsListItem> list) {
            this.list = list;
        }
    }

    /**
     * Static and Serializable, so items can be created on their own and written out with Java
     * serialization; all of their fields are primitives or Strings.
     */
    public static class CouponsListItem implements Serializable {
        /**
         * couponCode, couponInfoId and faceAmount are Strings, so any numeric use of faceAmount
         * needs parsing first.
         */
        private String couponCode;
        private String couponInfoId;
        private String couponName;
        /**
         * ctime is a String while the validity and use times below are longs; nothing here
         * converts between the two forms.
         */
        private String ctime;
        private String faceAmount;
        private long id;
        /**
         * isExpire is an int flag and useStatus is a String; no code here ties one to the other.
         */
        private int isExpire;
        private String receiveWay;
        private String useCondition;
        private String useStatus;
        private String userId;
        /**
         * validStarttime, validEndtime and validEndtimeExact are set independently. No accessor
         * derives validEndtimeExact from validEndtime or checks that the start comes before the
         * end.
         */
        private long validEndtime;
        private long validStarttime;
        private long validEndtimeExact;

        private long useTime;

        /**
         * adImageUrl has package access while adImageRedirectUrl is private. Same-package code can
         * write adImageUrl directly, but only the setter can change adImageRedirectUrl.
         */
        String adImageUrl;
        private String adImageRedirectUrl;

        /**
         * The consume amount comes in three independent forms: consumeAmount as a float,
         * consumeAmountLimit as an int and consumeAmountStr as a String. Setting one leaves the
         * others unchanged.
         */
        float consumeAmount;
        int consumeAmountLimit;
        String consumeAmountStr;
        /**
         * isBalance and isReturn are int flags that read 0 until set; the code gives no meaning to
         * any value.
         */
        int isBalance;
        int isReturn;

        /**
         * msg and retCode belong to each item rather than to the enclosing response, and they are
         * package-private like the other fields without modifiers.
         */
        String msg;
        int retCode;
        /**
         * usePlatform is an int code, and no set of allowed values is enforced here.
         */
        private int usePlatform;

        public String getAdImageRedirectUrl() {
            return adImageRedirectUrl;
        }

        public void setAdImageRedirectUrl(String adImageRedirectUrl) {
            this.adImageRedirectUrl = adImageRedirectUrl;
        }

        public String getAdImageUrl() {
            return adImageUrl;
        }

        public void setAdImageUrl(String adImageUrl) {
            this.adImageUrl = adImageUrl;
        }

        public float getConsumeAmount() {
            return consumeAmount;
        }

        public void setConsumeAmount(float consumeAmount) {
            this.consumeAmount = consumeAmount;
        }

        public int getConsumeAmountLimit() {
            return consumeAmountLimit;
        }

        public void setConsumeAmountLimit(int consumeAmountLimit) {
            this.consumeAmountLimit = consumeAmountLimit;
        }

        public String getConsumeAmountStr() {
            return consumeAmountStr;
        }

        public void setConsumeAmountStr(String consumeAmountStr) {
            this.consumeAmountStr = consumeAmountStr;
        }

        public int getIsBalance() {
            return isBalance;
        }

        public void setIsBalance(int isBalance) {
            this.isBalance = isBalance;
        }

        public int getIsReturn() {
            return isReturn;
        }

        public void setIsReturn(int isReturn) {
            this.isReturn = isReturn;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getRetCode() {
            return retCode;
        }

        public void setRetCode(int retCode) {
            this.retCode = retCode;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public String getCouponInfoId() {
            return couponInfoId;
        }

        public void setCouponInfoId(String couponInfoId) {
            this.couponInfoId = couponInfoId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getFaceAmount() {
            return faceAmount;
        }

        public void setFaceAmount(String faceAmount) {
            this.faceAmount = faceAmount;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getIsExpire() {
            return isExpire;
        }

        public void setIsExpire(int isExpire) {
            this.isExpire = isExpire;
        }

        public String getReceiveWay() {
            return receiveWay;
        }

        public void setReceiveWay(String receiveWay) {
            this.receiveWay = receiveWay;
        }

        public String getUseCondition() {
            return useCondition;
        }

        public void setUseCondition(String useCondition) {
            this.useCondition = useCondition;
        }

        public int getUsePlatform() {
            return usePlatform;
        }

        public void setUsePlatform(int usePlatform) {
            this.usePlatform = usePlatform;
        }

        public String getUseStatus() {
            return useStatus;
        }

        public void setUseStatus(String useStatus) {
            this.useStatus = useStatus;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getValidEndtime() {
            return validEndtime;
        }

        public void setValidEndtime(long validEndtime) {
            this.validEndtime = validEndtime;
        }

        public long getValidStarttime() {
            return validStarttime;
        }

        public void setValidStarttime(long validStarttime) {
            this.validStarttime = validStarttime;
        }

        public long getValidEndtimeExact() {
            return validEndtimeExact;
        }

        public void setValidEndtimeExact(long validEndtimeExact) {
            this.validEndtimeExact = validEndtimeExact;
        }

        public long getUseTime() {
            return useTime;
        }

        public void setUseTime(long useTime) {
            this.useTime = useTime;
        }
    }

}
