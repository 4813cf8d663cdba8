/*
 * Holds the parsed featured-broker answer. BrokerInfo carries the broker id and the texts and
 * picture urls of a promotional card, read through getters only, with no setters and no logic.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

/**
 * Answer of the featured-broker request of the trade guide page.
 */
public class StickyBrokeInfo extends BaseResponse {
    /**
     * Named data but typed BrokerInfo, so the answer's data object maps straight onto the broker
     * fields; it has no initializer and stays null unless parsing fills it.
     */
    private BrokerInfo data;

    public BrokerInfo getData() {
        return data;
    }


    public static class BrokerInfo {
        private String brokerId;
        private String brokerLogo;
        private String bgPic;
        private String title;
        private String detail;
        private String buttonUp;
        private String buttonDown;

        public String getBrokerId() {
            return brokerId;
        }

        public String getBrokerLogo() {
            return brokerLogo;
        }

        public String getBgPic() {
            return bgPic;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getButtonUp() {
            return buttonUp;
        }

        public String getButtonDown() {
            return buttonDown;
        }

    }
}
