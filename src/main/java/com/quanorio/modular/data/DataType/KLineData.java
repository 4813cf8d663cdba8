/*
 * Decodes one 40-byte record: date, open, high, low and close as 4-byte ints, an 8-byte volume,
 * then ma1 to ma3 as 4-byte ints, so 20 + 8 + 12 = 40.
 */
package com.quanorio.modular.data.DataType;

import unnamed.ByteUtil;

public class KLineData {
	public static final int LENGTH = 10*4;
	
  public int date;
  public int open;
  public int high;
  public int low;
  public int close;
  public long volume;
  
  public int ma1;
  public int ma2;
  public int ma3;
  
  
  //解析数据
	public boolean parse(byte[] buf, int offset) {
		// Only a null buffer is rejected; no length check is made, so the caller must ensure at
		// least LENGTH bytes follow offset, and any non-null buffer returns true.
		if (buf == null)
			return false;
		this.date = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		this.open = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		this.high = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		this.low = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		this.close = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		this.volume = ByteUtil.utilFuncByte2long( buf, offset );
		offset += 8;
		this.ma1 = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		this.ma2 = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		this.ma3 = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		
		
		return true;
	}
}
