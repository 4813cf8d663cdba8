/*
 * Decodes a 33-byte record: a 25-byte Stock parsed by Stock.parse, followed by two 4-byte ints.
 */
package com.quanorio.modular.data.DataType;

import unnamed.ByteUtil;

/**
 * 驱动数据对象
 * 
 * 
 */
public class DriverData {
	public static final int LENGTH = 25+4+4;
	//股票基本数据
	public Stock stock;

	// 影响力数值
	public int impact;
	// 涨跌家数比值
	public int upDownRatio;



	/**
	 * Fails on a null buffer, on fewer than 33 bytes left after off, or on a failed Stock parse,
	 * which still leaves stock set to the new object.
	 */
	public boolean parse(byte[] buf, int off) {
		if (buf == null || buf.length - off < LENGTH)
			return false;
		int offset = off;
		
		//股票基本数据
		this.stock = new Stock();
		if(!stock.parse(buf, offset)) return false;
		offset += 25;
		
		this.impact =  ByteUtil.utilFuncByte2int(buf, offset);
		offset += 4;
		this.upDownRatio = ByteUtil.utilFuncByte2int(buf, offset);
		offset += 4;
		
		return true;
	}
}
