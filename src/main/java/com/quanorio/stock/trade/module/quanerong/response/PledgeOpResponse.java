/*
 * Carries the result of a pledge or renewal declaration: PledgeOpResult holds a dialog message, a
 * page message, a per-stock result list and two int flags. Both the response and its result are
 * Serializable, so the result can be written out whole as long as every list element is
 * serializable too.
 */
package com.quanorio.stock.trade.module.quanerong.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 质押申报、续期申报返回结果
 */
public class PledgeOpResponse extends BaseResponse implements Serializable {

    private PledgeOpResult data;

    public PledgeOpResult getData() {
        return data;
    }

    public void setData(PledgeOpResult data) {
        this.data = data;
    }

    public static class PledgeOpResult implements Serializable {
        private String dialogMsg;
        private String pageMsg;
        private List<PledgeOpStockResult> resultList;

        /**
         * An int, not a boolean: an unset flag reads 0, and any other number is kept as received.
         */
        private int showDialog;
        // 是否显示转入银行按钮（点管）
        private int showBankTrans;


        public String getDialogMsg() {
            return dialogMsg;
        }

        public void setDialogMsg(String dialogMsg) {
            this.dialogMsg = dialogMsg;
        }

        public String getPageMsg() {
            return pageMsg;
        }

        public void setPageMsg(String pageMsg) {
            this.pageMsg = pageMsg;
        }

        public List<PledgeOpStockResult> getResultList() {
            return resultList;
        }

        public void setResultList(List<PledgeOpStockResult> resultList) {
            this.resultList = resultList;
        }

        public int getShowDialog() {
            return showDialog;
        }

        public void setShowDialog(int showDialog) {
            this.showDialog = showDialog;
        }

        public int getShowBankTrans() {
            return showBankTrans;
        }

        public void setShowBankTrans(int showBankTrans) {
            this.showBankTrans = showBankTrans;
        }
    }

    /**
     * Public, static and not final, so any code can reassign it for the whole process; as a static
     * field it is not part of serialized instances.
     */
    public static String BUNDLE_PLEDGE_OP_RESULT_BEAN = "BUNDLE_PLEDGE_OP_RESULT_BEAN";
}
