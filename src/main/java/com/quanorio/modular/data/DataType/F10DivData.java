package com.quanorio.modular.data.DataType;

/**
 * Plain holder with no parsing; fields are filled by the caller.
 */
public class F10DivData {
	public CharSequence stockCode;  	// 	代码
	public CharSequence stockName;     //	名称
	public CharSequence f004;  //	分配对象
	public CharSequence f005;  //	派息(税后)(人民币)元
	public CharSequence f007;  //	每股收益(人民币)元
	public CharSequence f008;   // 进度
	public CharSequence f009;   // 股权登记日
	public CharSequence f010;   // 除权除息日
	public CharSequence enddate;       // 截止日期
	public CharSequence declaredate;   // 公布日期
}
