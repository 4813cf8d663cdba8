/*
 * Holds nine public text fields for one row; nothing here parses them, so counts and percentages
 * stay as the assigned CharSequence, and unset fields are null.
 */
package com.quanorio.modular.data.DataType;

public class F10Top10StockHolderData {
	public CharSequence stock_code ;  //    			代码
	public CharSequence stock_name ;  //     			名称
	public CharSequence f002  ; //    			股东名称
	public CharSequence f003  ; //    			股本性质
	public CharSequence f004  ; //   			股数(股)
	public CharSequence enddate   ; //   			截止日期
	public CharSequence change   ; //  			变动(股)
	public CharSequence changetype   ; // 			变动幅度(%)
	public CharSequence MARKET_TYPE_ID    ;//		市场类型ID
}
