/*
 * Holds sixteen public text fields and has no behavior. Quantities and ratios stay as whatever
 * CharSequence the caller assigns, because nothing here parses or converts them, so any arithmetic
 * or formatting must happen in the caller.
 */
package com.quanorio.modular.data.DataType;

public class F10JGCGData {
	public CharSequence S_STKCODE;  //						代码
	public CharSequence S_STKNAME;  //						名称
	public CharSequence D_END_DATE;  //						截止日
	public CharSequence JGCG_SUM;	//					机构持股总计
	public CharSequence SCALE;   // 				机构持股总计占流通A股的比例
	public CharSequence N_FUND_HOLD_QUANTITY; // 		基金持股数量(万股)
	public CharSequence N_FUND_SCALE; // 				基金占流通A股的比例(%)
	public CharSequence N_QFII_HOLD_QUANTITY; // 		qfii持股数量(万股)
	public CharSequence N_QFII_SCALE; // 				qfii占流通A股的比例(%)
	public CharSequence N_SECURITIES_COMPANY_HOLD_QUANTITY; // 		券商持股数量(万股)
	public CharSequence N_SECURITIES_COMPANY_SCALE; // 				券商占流通A股的比例(%)
	public CharSequence N_INSURANCE_HOLD_QUANTITY; // 				保险持股数量(万股)
	public CharSequence N_INSURANCE_SCALE; // 						保险占流通A股的比例(%)
	public CharSequence N_INSURANCE_COMMON_HOLD_QUANTITY; // 		营业公司持股数量(万股)
	public CharSequence N_INSURANCE_COMMON_SCALE; // 				营业公司占流通A股的比例(%)
	public CharSequence MARKET_TYPE_ID; //		市场类型ID
}
