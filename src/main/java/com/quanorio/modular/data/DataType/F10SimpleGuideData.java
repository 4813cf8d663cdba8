package com.quanorio.modular.data.DataType;

/**
 * Plain holder with no parsing; fields are filled by the caller.
 */
public class F10SimpleGuideData {
	public CharSequence stock_code;  //    		代码
	public CharSequence stock_name;	 //        名称
	public CharSequence f050;   // 	基本信息
	public CharSequence f051;   //       市场类型
	public CharSequence f010;   // 	每股收益(人民币)元
	public CharSequence f014;   // 	净资产收益率(%)
	public CharSequence f020;   // 	股票简称
	public CharSequence ENDDATE;  //        截止日期
	public CharSequence MARKET_TYPE_ID; //      市场类型ID
}
