package com.quanorio.stock.trade.tradeInterface;

/**
 * Bridge between H5 pages and native code in both directions.
 */
public interface NativeH5OprInterface {
	/**
	 * H5 调用 Native接口
	 * 
	 * @param name
	 * @param param
	 */
	void jsCallNative(String name, String param);

	/**
	 * 回调通知H5
	 */
	public void recallNative();
}
