/*
 * Maps integer broker-account codes to Chinese status labels, and getValue returns the label.
 * getBrokerStatusById scans every constant for a matching code and falls back to NOOpenAccount, so
 * code 7 yields NOOpenAccount.
 */
package com.quanorio.stock.trade.commen;

public enum BrokerStatus implements ValueableEnum{
	NOOpenAccount(-1, "无记录"),HasOpen(0, "已开户"),NeedBind(3, "去绑定"), Opening(1, "开户中"),CanTrade(2, "去交易");


	private String value;
	private int code;

	BrokerStatus(int code, String value) {
		this.code = code;
		this.value = value;
	}

	/*
	 * 值
	 */
	public String getValue() {
		return value;
	}

	/*
	 * id
	 */
	public int getCode(){
		return code;
	}

	/**
	 * Changes the code on the shared constant, so later getBrokerStatusById lookups see the new
	 * code for every caller.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/*
	 * 获得对应枚举
	 */
	public static BrokerStatus getBrokerStatusById(int code){
		BrokerStatus[] statusArray = values();
		for(BrokerStatus status : statusArray){
			if(status.getCode() == code){
				return status;
			}
		}
		return NOOpenAccount;
	}
}
