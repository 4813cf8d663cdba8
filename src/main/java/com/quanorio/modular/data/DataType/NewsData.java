/*
 * Decodes three kinds of fixed-size record into one object (a column, a news title and an F10
 * item), each through its own parse method. Each method compares the bytes remaining after off
 * with its length constant and returns false, changing no field, if too few remain. Otherwise it
 * fills only its own fields, leaving those set by earlier calls to the other methods in place.
 */
package com.quanorio.modular.data.DataType;

import unnamed.ByteUtil;

public class NewsData
{
	public static final int	 KJAVA_F10_ITEM_ID_LEN       =32	;
	public static final int	 KJAVA_F10_ITEM_NAME_LEN   =32	;
	/**
	 * 66 bytes: 32 + 1 for the item id and 32 + 1 for the item name.
	 */
	public static final int F10_DATA_LENGTH = KJAVA_F10_ITEM_ID_LEN + 1 + KJAVA_F10_ITEM_NAME_LEN + 1;
	
	
    public static final int KJAVA_NEWS_TITLE_NAME_LEN = 64;
    public static final int KJAVA_NEWS_ID_LEN = 32;
    /**
     * 4 + 4 + 65 + 33 = 106 bytes: date, time, title and id, where each string field is one byte
     * longer than the length passed to the reader.
     */
    public static final int TITLE_DATA_LENGH = 4 + 4 + (KJAVA_NEWS_TITLE_NAME_LEN + 1)
            + (KJAVA_NEWS_ID_LEN + 1);

    /**
     * 4 + 33 = 37 bytes: the column id and a 33-byte name field, of which 32 bytes are passed to
     * the reader.
     */
    public static final int COLUMN_DATA_LENGTH = 4
            + (32 + 1);
    public static final int KJAVA_NEWS_COLUMN_NAME_LEN = 32;


        public int columnId;
        public String columnName = null;

        public int newsDate;

        public int newsTime;
        public String newsTitle = null;
        public String newsId = null;
        public String f10ItemId = null;
        public String f10ItemName = null;

    public boolean parseColumn(byte[] buf, int off)
    {
        if (buf == null || buf.length - off < COLUMN_DATA_LENGTH)
            return false;


        int offset = off;
        columnId = ByteUtil.utilFuncByte2int(buf, offset);
        offset += 4;
        columnName = ByteUtil.utilFuncUnicodeByte2String(buf, offset,
                KJAVA_NEWS_COLUMN_NAME_LEN);

        offset += 33; // 中间多1位

        return true;
    }

    public boolean parseTitle(byte[] buf, int off)
    {
        if (buf == null || buf.length - off < TITLE_DATA_LENGH)
            return false;
        int offset = off;
        newsDate = ByteUtil.utilFuncByte2int(buf, offset);
        offset += 4;
        newsTime = ByteUtil.utilFuncByte2int(buf, offset);
        offset += 4;
        newsTitle = ByteUtil.utilFuncUnicodeByte2String(buf, offset,
                KJAVA_NEWS_TITLE_NAME_LEN);
        offset += 65;

        // The id is read with the ASCII reader, while the title above uses the Unicode reader.
        newsId = ByteUtil.utilFuncBytes2AsciiString(buf, offset, KJAVA_NEWS_ID_LEN);

        offset += 33;

        return true;
    }
    
    public boolean parseF10(byte[] buf, int off)
    {
    	if (buf == null || buf.length - off < F10_DATA_LENGTH)
    		return false;
    	
    	int offset = off;
    	f10ItemId = ByteUtil.utilFuncBytes2AsciiString( buf, offset, KJAVA_F10_ITEM_ID_LEN );
    	offset += 33;
    	f10ItemName = ByteUtil.utilFuncUnicodeByte2String( buf, offset, KJAVA_F10_ITEM_NAME_LEN );
    	offset += 33;
    	
    	return true;
    }
}
