/*
 * Extends Stock with fields filled either from a JSON object or by copying from another Stock.
 */
package com.quanorio.modular.data.DataType;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStock extends Stock {
	
	public String ydTime;     // 预定时间
	public String ydDesc;     // 预定描述
	public int ydType;         // 预定类型
	
	public int status;         // 状态 (ADD DELETE等)
	
	public int liangbi;        // 量比
	

    
	/**
	 * Code, Market and Name are required and Status defaults to 0. On a JSONException, the stack
	 * trace is printed and fields set before the failing key keep their new values. Market is cast
	 * to byte, so only its low 8 bits survive (300 becomes 44).
	 */
	public void paserJson( JSONObject o )
    {
		try {
			this.stockCode.code = o.getString("Code");
			this.stockCode.market = (byte) o.getInt("Market");
			this.mDecimalFractionNum = this.stockCode.getDecimalFractionNumOfStockPrice();
			this.status = o.optInt("Status", 0);
			this.stockCode.AddDeleteFlag = this.status;
			this.name = o.getString("Name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Copies the add/delete flag into status, plus the price, volume and value fields; stockCode
	 * and name are not copied from s.
	 */
	public static JsonStock cloneFromStock( Stock s )
	{
		JsonStock o = new JsonStock();
		o.status = s.stockCode.AddDeleteFlag;

		o.yesterday = s.yesterday;
		o.open = s.open;
		o.high = s.high;
		o.low = s.low;
		o.close = s.close;
		
		o.value = s.value;
		o.volume = s.volume;
		
		return o;
	}
}
