/*
 * Wraps one created commission: data holds a PortfolioTradeCommission whose only value is a long
 * commissionId.
 */
package com.quanorio.tougu.net.result.portfolio;

import com.quanorio.tougu.net.result.TouguBaseResult;

public class PortfolioTradeCommissionResult extends TouguBaseResult {

    /**
     * Not pre-built, unlike the other results, so getData() returns null until setData is called.
     */
    private PortfolioTradeCommission data;
    
    

    public PortfolioTradeCommission getData() {
        return data;
    }



    public void setData(PortfolioTradeCommission data) {
        this.data = data;
    }



    public static class PortfolioTradeCommission {

        private long commissionId;

        public long getCommissionId() {
            return commissionId;
        }

        public void setCommissionId(long commissionId) {
            this.commissionId = commissionId;
        }

    }
}
