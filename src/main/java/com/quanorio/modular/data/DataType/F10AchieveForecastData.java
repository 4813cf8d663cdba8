/*
 * Plain holder of five public text fields with no behavior; each field is null until a caller sets
 * it.
 */
package com.quanorio.modular.data.DataType;

public class F10AchieveForecastData {
	public CharSequence stock_code;//  		代码
	public CharSequence stock_name;		//	名称
	public CharSequence FORE_NAME;		//	股票名称
	public CharSequence enddate;		//	截止日期
	public CharSequence MARKET_TYPE_ID;//	市场类型ID
}
