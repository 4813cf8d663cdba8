package com.quanorio.modular.data.DataType;

/**
 * Plain holder with no parsing; fields are filled by the caller.
 */
public class F10CapitalStockStructData {
	public CharSequence stock_code;//   	代码
	public CharSequence stock_name;  	//	名称
	public CharSequence lstocksum;//   		总股本(万股)
	public CharSequence changedate;//  		变动日期
	public CharSequence f022;//		变动原因
	public CharSequence f025;//  		公告日期
	public CharSequence MARKET_TYPE_ID;//	市场类型ID
}
