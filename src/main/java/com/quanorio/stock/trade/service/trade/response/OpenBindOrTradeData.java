/*
 * Returns a list of BrokerData under BaseResponse; the list starts empty, and BrokerData adds no
 * members to BrokerBasicData.
 */
package com.quanorio.stock.trade.service.trade.response;

import com.quanorio.stock.trade.service.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交易帐号绑定的券商列表
 */
public class OpenBindOrTradeData extends BaseResponse implements Serializable {
	private List<BrokerData> data = new ArrayList<>();

	public List<BrokerData> getData() {
		return data;
	}


	public void setData(List<BrokerData> data) {
		this.data = data;
	}


	public static class BrokerData extends BrokerBasicData {
	}
}
