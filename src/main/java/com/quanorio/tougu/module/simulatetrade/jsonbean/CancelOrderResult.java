/*
 * Wraps the cancel answer in BaseResultWeb with a single string, so a caller reads
 * getData().getEntrustNo() only after checking that data is not null.
 */
package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * Answer to cancelling a simulated order (ApiUrls.CANCEL_ORDER): the entrust number cancelled.
 */
public class CancelOrderResult extends BaseResultWeb {

	/** Null when the answer carries no data. */
	private CancelOrderData data;

	public CancelOrderData getData() {
		return data;
	}

	public static class CancelOrderData {
		private String entrustNo;// 委托编号

		public String getEntrustNo() {
			return entrustNo;
		}
	}
}
