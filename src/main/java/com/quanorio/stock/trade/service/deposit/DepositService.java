/*
 * Collects the relative endpoint paths for the bank transfer, bank account, bank balance, fund,
 * transfer-record and password-config calls, plus the integer codes that tell transfer directions
 * apart; it declares no methods, so callers read these values through the interface name.
 */
package com.quanorio.stock.trade.service.deposit;

public interface DepositService {
    
    /** 存取款请求地址 */
    String TRANS_BANK_BROKER_REQUEST =  "/sapi/v2/banktrans/bankbrokerTrans";
    /** 银证转账==查询银行账户地址 */
    String BANKACCOUNT_REQUEST 		=  "/sapi/v2/banktrans/account";
    /** 银证转账==查询银行账户余额地址 */
    String BANK_AMOUNT_REQUEST 		=  "/sapi/v2/deposit/bank/amount";
    /** 银证转账==查询银行账户余额地址,第二版本查询接口 */
    String BANK_AMOUNT1_REQUEST 		=  "/sapi/v2/deposit/bank/balance";
    /** 存取款请求地址 */
    String FUND_REQUEST 			=  "/sapi/v2/deposit/client/fund";
	/** 预转账：地址 */
	String PRE_TRANS_REQUEST		=  "/sapi/v2/banktrans/banksecurities/transfer";
	/** 转账记录查询：地址 */
	String TRANS_RECORD_REQUEST		=  "/sapi/v2/banktrans/transRecord";

	/** 查询是否需要密码：地址 */
	String PWD_CONFIG_REQUEST		=  "/sapi/v2/banktrans/pwdconfig";

	/** 银行直接转入sim系统 */
	int TRANS_DIRECT_BANK_TO_FUND = 1;
	/** 普快银证转账：系统内部直接转出 */
	int TRANS_DIRECT_FUND_TO_BANK = 2;
	/** 普快银证转账：系统内部直接转到银行 */
	int TRANS_FAST_FUND_TO_BANK = 4;
	/** 普快银证转账：系统内部-->银行卡+普通快速逻辑 */
	int TRANS_NORMAL_FUND_TO_BANK = 5;
}
