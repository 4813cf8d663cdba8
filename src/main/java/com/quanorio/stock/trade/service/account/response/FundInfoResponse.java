/*
 * Response whose data holds one fund product's code, name, type and unit price. The price is
 * stored as a double, and the other values are strings.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class FundInfoResponse extends BaseResponse {

    /**
     * Has no access modifier, so it is package-private and readable directly by classes in this
     * package. It stays null until setData is called.
     */
    FundInfo data;

    public FundInfo getData() {
        return data;
    }

    public void setData(FundInfo data) {
        this.data = data;
    }

    public static class FundInfo {
        private String productionCode;
        private String productionName;
        private String productionType;
        /**
         * The accessors use the same spelling, so the property name is pruductionUnitPrice. As a
         * primitive double it reads 0.0 when unset, which is indistinguishable from a zero price.
         */
        private double pruductionUnitPrice;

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

        public double getPruductionUnitPrice() {
            return pruductionUnitPrice;
        }

        public void setPruductionUnitPrice(double pruductionUnitPrice) {
            this.pruductionUnitPrice = pruductionUnitPrice;
        }

        public String getProductionType() {
            return productionType;
        }

        public void setProductionType(String productionType) {
            this.productionType = productionType;
        }
    }
}
