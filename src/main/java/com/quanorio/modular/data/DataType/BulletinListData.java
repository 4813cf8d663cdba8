/*
 * Decodes one 89-byte record: a 4-byte id, a time string in 20 bytes and a title string in 65
 * bytes; parseData returns false without touching any field if the buffer is null or fewer than 89
 * bytes remain after off.
 */
package com.quanorio.modular.data.DataType;

import unnamed.ByteUtil;

public class BulletinListData
{
	public static final int DATA_LENGTH = 4+20+65;
    public int i_Id;
    public String i_time;
    public String i_title;
    
    
	@Override
	public String toString() {
		return "BulletinListData [i_Id=" + i_Id + ", i_time=" + i_time
				+ ", i_title=" + i_title + "]";
	}


	public boolean parseData( byte[] buf, int off )
	{
		if( buf == null || buf.length - off < DATA_LENGTH ) return false;
		int offset = off;
	
		i_Id = ByteUtil.utilFuncByte2int( buf, offset );
		offset += 4;
		// The string reader is given one less than the bytes skipped (19 of 20 here, 64 of 65 for
		// the title), so the last byte of each field is passed over.
		i_time = ByteUtil.utilFuncUnicodeByte2String( buf, offset, 19);
		offset += 20;
		i_title = ByteUtil.utilFuncUnicodeByte2String( buf,offset,64);
		offset += 65; 	
		
		return true;
	}   
    

}
