/*
 * Decodes a 65-byte record: a 25-byte Stock parsed by Stock.parse, then five 4-byte ints, two
 * 8-byte longs and a final 4-byte int, read in that order, so 25 + 20 + 16 + 4 = 65.
 */
package com.quanorio.modular.data.DataType;

import unnamed.ByteUtil;

public class CompositionStockData {
	// size=65
	public static final int LENGTH = 25+40;
	
	public Stock stock;

	// 昨收
	public int yesterdayClose;
	// 开
	public int open;
	//高
	public int high;
	//低
	public int low;
	
	//收
	public int close;
	//量
	public long volume;
	//额
	public long value;
	//贡献值
	public int contribution;



	/**
	 * Returns false if fewer than 65 bytes remain after off or if the embedded Stock fails to
	 * parse; in the second case, stock already refers to the new, partly filled object.
	 */
	public boolean parse(byte[] buf, int off) {
		if (buf == null || buf.length - off < LENGTH)
			return false;
		int offset = off;
		
		//股票基本数据
		this.stock = new Stock();
		if(!stock.parse(buf, offset)) return false;
		offset += 25;
	
		this.yesterdayClose = ByteUtil.utilFuncByte2int(buf, offset);
		offset += 4;
		this.open = ByteUtil.utilFuncByte2int(buf, offset);
		offset += 4;
		this.high = ByteUtil.utilFuncByte2int(buf, offset);
		offset += 4;
		this.low = ByteUtil.utilFuncByte2int(buf, offset);
		offset += 4;
		this.close = ByteUtil.utilFuncByte2int(buf, offset);
		offset += 4;
		this.volume = ByteUtil.utilFuncByte2long(buf, offset);
		offset += 8;
		this.value = ByteUtil.utilFuncByte2long(buf, offset);
		offset += 8;
		this.contribution = ByteUtil.utilFuncByte2int(buf, offset);
		
		return true;
	}
}
