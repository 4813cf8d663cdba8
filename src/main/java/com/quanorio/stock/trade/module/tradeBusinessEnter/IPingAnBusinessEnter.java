/*
 * Contract for a PAZQ-gated business entry: it supplies the dialog texts, shows the bind and
 * switch dialogs, starts the account request, and runs afterCheckSuccess once the checks pass. It
 * extends IDefaultBrokerAccount.
 */
package com.quanorio.stock.trade.module.tradeBusinessEnter;

public interface IPingAnBusinessEnter extends IDefaultBrokerAccount{

    /**
     * 绑定平安证券提示框消息
     */
    String getBindPAZQTipDialogMsg();

    /**
     * 转换到平安证券提示框消息
     */
    String getDefaultNoPAZQTipDialogMsg();

    /**
     * 转换到平安证券提示框确定按钮文本
     */
    String getDefaultNoPAZQTipDialogConfirmTxt();

    /**
     * 转换到平安证券提示框取消按钮文本
     */
    String getDefaultNoPAZQTipDialogCancelTxt();

    /**
     * 显示绑定提示弹窗
     */
    void showBindPAZQTipDialog(String filterBrokeId);

    /**
     * 显示转换到平安证券提示弹窗
     */
    void showDefaultNoPAZQTipDialog();

    /**
     * （根据brokerId）请求账户的绑定或可交易状态
     */
    void requestTradeAccountByBrokerid();

    /**
     * 检测账户后续执行函数 由子类具体实现
     */
    void afterCheckSuccess();

}
