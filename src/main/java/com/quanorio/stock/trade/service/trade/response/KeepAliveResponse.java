/*
 * Holds a keep-alive reply under BaseResponse; the KeepAliveBean payload stays null until set and
 * carries a keep-alive flag, vcode flag and image strings, and an error count.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.io.Serializable;

public class KeepAliveResponse extends BaseResponse implements Serializable {
    /**
     * Not pre-created, so callers must check getData for null.
     */
    private KeepAliveBean data;

    public KeepAliveBean getData() {
        return data;
    }

    public void setData(KeepAliveBean data) {
        this.data = data;
    }

    public static class KeepAliveBean {
        /**
         * keepAlive and errCount read 0 when never set; the two String fields read null.
         */
        private int keepAlive;
        private String vcodeFlag;
        private String vcodeImage;
        private int errCount;
        public int getKeepAlive() {
            return keepAlive;
        }

        public void setKeepAlive(int keepAlive) {
            this.keepAlive = keepAlive;
        }

        public String getVcodeFlag() {
            return vcodeFlag;
        }

        public void setVcodeFlag(String vcodeFlag) {
            this.vcodeFlag = vcodeFlag;
        }

        public String getVcodeImage() {
            return vcodeImage;
        }

        public void setVcodeImage(String vcodeImage) {
            this.vcodeImage = vcodeImage;
        }

        public int getErrCount() {
            return errCount;
        }

        public void setErrCount(int errCount) {
            this.errCount = errCount;
        }
    }
}
