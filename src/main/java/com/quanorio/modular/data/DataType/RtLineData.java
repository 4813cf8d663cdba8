/*
 * Decodes one intraday point whose layout depends on the market given to the constructor. When
 * ByteUtil.isHKMarket(market) is true, the record is 28 bytes (minute, price, maPrice, volume,
 * value). Otherwise it is 16 bytes (price, maPrice, volume), and minute and value keep their
 * previous values. Only a null buffer is rejected.
 */
package com.quanorio.modular.data.DataType;

import unnamed.ByteUtil;

public class RtLineData {
	
  public int minute = 0;
  public int price = 0;//最新价
  
  private byte market ;
  
  public int maPrice = 0;//均价
  public long volume = 0; //成交总量
  public long value = 0; //成交额
  
  /**
   * Static, so it is shared by all instances and holds the byte count consumed by the most recent
   * parse on any of them; a caller must read it straight after its own parse.
   */
  public static int LENGTH = 0;
  
  @Override
	public String toString() {
		return "RtLineData [maPrice=" + maPrice + ", market=" + market
				+ ", minute=" + minute + ", price=" + price + ", value="
				+ value + ", volume=" + volume + "]";
	}

public RtLineData() {
	 
  }
  
  public RtLineData(byte market){
	  this.market = market;
  }
  
	//解析数据
	public boolean parse(byte[] buf, int offset) {
		if (buf == null)
			return false;
		
		LENGTH = offset;
		if( ByteUtil.isHKMarket( market ) )
		{
		    this.minute = ByteUtil.utilFuncByte2int( buf, offset );
		    offset += 4;
		}
		this.price = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		this.maPrice = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		this.volume = ByteUtil.utilFuncByte2long( buf, offset );
		offset += 8;
	
		if( ByteUtil.isHKMarket( market ) )
		{
			this.value = ByteUtil.utilFuncByte2long( buf, offset );
			offset += 8;
		}
		LENGTH = offset - LENGTH;
		return true;
	}
}
