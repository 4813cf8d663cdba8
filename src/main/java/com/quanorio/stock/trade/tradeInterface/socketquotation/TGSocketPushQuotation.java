package com.quanorio.stock.trade.tradeInterface.socketquotation;

/**
 * Socket quotation push: callbacks are registered first, then startSocketPushStock switches the
 * pushed stock and closeSocketPush stops it.
 */
public interface TGSocketPushQuotation {

	/**
	 * 添加推送回调
	 * 
	 * @param iSocketStockInfoCallBack
	 */
	void addSocketStockInfoCallBack(ISocketStockInfoCallBack iSocketStockInfoCallBack);

	/**
	 * 添加推送回调
	 * 
	 * @param iSocketStockSnapshortCallBack
	 */
	void addSocketStockSnapshortCallBack(ISocketStockSnapshortCallBack iSocketStockSnapshortCallBack);

	/**
	 * 添加推送回调
	 * 
	 * @param iSocketStockQuotaionInfoCallBack
	 */
	void addSocketQutationInfoCallBack(ISocketStockQuotaionInfoCallBack iSocketStockQuotaionInfoCallBack);

	/**
	 * 切换股票进行推送
	 * 
	 * @param stockCode
	 * @param marketType
	 * @param strType
	 */
	void startSocketPushStock(String stockCode, String marketType, String strType);

	/**
	 * 关闭推送
	 * 
	 * @param stockCode
	 * @param marketType
	 */
	void closeSocketPush(String stockCode, String marketType);

}
