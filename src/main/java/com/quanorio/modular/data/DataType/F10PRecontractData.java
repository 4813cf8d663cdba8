/*
 * Stores five public text fields for one row and does no parsing; each field starts as null.
 */
package com.quanorio.modular.data.DataType;

public class F10PRecontractData {
	public CharSequence stock_code;		 //    	代码
	public CharSequence stock_name;    //		 	名称
	public CharSequence F001;   //       合同公告
	public CharSequence DECLAREDATE;   //        公告日期
	public CharSequence MARKET_TYPE_ID; //    市场类型ID
}
