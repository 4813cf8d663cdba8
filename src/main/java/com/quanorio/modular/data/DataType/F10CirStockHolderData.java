package com.quanorio.modular.data.DataType;

/**
 * Plain holder with no parsing; fields are filled by the caller.
 */
public class F10CirStockHolderData {
	public CharSequence stock_code;//    		代码
	public CharSequence stock_name; 	//		名称
	public CharSequence f002; //    	股东名称
	public CharSequence enddate; //    		截止日期
	public CharSequence change; // 	 		股票数量(股)
	public CharSequence RATE;  //  	 		持股占流通股比例(%)
	public CharSequence f003;//  	 	股东性质
	public CharSequence changetype;//  	 	股本性质
	public CharSequence MARKET_TYPE_ID;//	市场类型ID
}
