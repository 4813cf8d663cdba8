/*
 * Pairs each business-type code, the digits 1 to 9 and the letter A, with its Chinese meaning.
 * getValue returns the code for ValueableEnum, and getName returns the meaning.
 */
package com.quanorio.stock.trade.commen;

//业务类型
public enum BusinessType implements ValueableEnum {
	BANK2TRADE("1", "银行转存"), TRADE2BANK("2", "银行转取"), TRADEAMTQRY("3", "查证券余额"), BANKAMTQRY("4",
			"查银行余额"), CZZC("5", "冲转帐存"), CZZQ("6", "冲转帐取"), ZZKH("7", "转帐开户"), ZZXH("8",
			"转帐销户"), YHZJDJ("9", "银行资金冻结"), CGSFQR("A", "存管身份确认");
	

	private final String value;
	private final String name;
    
	BusinessType(String value, String name) {
		this.value = value;
		this.name = name;
	}

	/*
	 * 值
	 */
	public String getValue() {
		return value;
	}

	/*
	 * 意义
	 */
	public String getName() {
		return name;
	}

}
