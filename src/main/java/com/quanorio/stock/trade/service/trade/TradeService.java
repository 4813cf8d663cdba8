/*
 * Collects relative request paths for trade queries, order withdrawal, bank transfers, repo
 * products, trade-limit types, xjb funds and pledge contracts as String constants on an interface.
 * Interface fields are implicitly public static final, so these are compile-time constants read as
 * TradeService.NAME, and the interface declares no methods. Every path begins with /sapi/v2/ and
 * carries no host, so a base address has to be joined on before a request is sent.
 */
package com.quanorio.stock.trade.service.trade;

public interface TradeService {
    String TRADE_ENTRUST = "/sapi/v2/trade/list/entrust"; //当日委托查询
    String CANC_ENTRUST = "/sapi/v2/trade/list/cancentrust"; //可撤单获取
    String TRADE_BUSINESS = "/sapi/v2/trade/list/business"; //当日成交查询
    String WITHDRAW_PRE = "/sapi/v2/trade/gowithdraw"; //撤单前置
    String WITHDRAW = "/sapi/v2/trade/withdraw"; //撤单
    String BANK_ACCOUNT_DETAIL = "/sapi/v2/banktrans/getBankAccountDetail"; //获取银证账号列表
    String POST_RESULT_TRADE_URL = "/sapi/v2/stock/send/businessparam"; // 接口调用结果上报（交易相关）
    String POST_RESULT_TRANS_URL = "/sapi/v2/banktrans/send/btparam"; // 接口调用结果上报（银证相关）
    String BANK_FUND_TRANS = "/sapi/v2/banktrans/doTrans"; //银证转账

    // 质押式回购
    String HUIGOU_DATA_LIST = "/sapi/v2/reverseRepo/getReverseProductions"; // 回购数据列表
    String HUIGOU_DATA_DETAIL = "/sapi/v2/reverseRepo/productionDetail"; // 回购数据详情

    String QUERY_TYPE = "/sapi/v2/config/query/type"; // 获取交易限制类型
    String QUERY_XJB_FUNDINFO = "/sapi/v2/xjb/queryFundInfo";//现金宝 资金详情
    String CHANGE_XJB_JOINSTATUS = "/sapi/v2/xjb/changeJoinStatus";//加入现金宝
    String CHANGE_XJB_RETAINBALANCE = "/sapi/v2/xjb/changeRetainBalance";//修改 保留余额
    /**
     * Pairs by path with CHANGE_XJB_RETAINBALANCE: same xjb segment, with query in place of
     * change.
     */
    String QUERY_XJB_RETAINBALANCE = "/sapi/v2/xjb/queryRetainBalance";

    //质押式合股
    String QUANERONG_Pledge_LIST = "/sapi/v2/quaneeerong/getPledgeList"; // 获取我的合约
    String QUANERONG_Pledge_INFO = "/sapi/v2/quaneeerong/getPledgeInfo"; // 获取合约详情
    String QUANERONG_Pledge_HISTORY = "/sapi/v2/quaneeerong/getSupplyHistoryList"; // 获取补充历史
    /**
     * One path covers several pledge operations, so the request content has to tell them apart.
     */
    String QUANERON_PLEDGE_OPERATOR = "/sapi/v2/quaneeerong/pledgeOperation"; //提前购回，卖券还款补充
    String QUANERONG_Can_Pledge_LIST = "/sapi/v2/quaneeerong/getCanPledgeList"; // 可质押列表
    // 可补充的合约列表
    String QUANERONG_Supply_PledgeList = "/sapi/v2/quaneeerong/getSupplyPledgeList";
    // 合约预补充
    String QUANERON_PRE_SUPPLY = "/sapi/v2/quaneeerong/preSupply";

}
