/*
 * Requests the constituent stocks of one stock code and decodes the reply. The reply is a 4-byte
 * count, a date int and a time int, then fixed 65-byte records, each parsed by
 * CompositionStockData. At most 10 records are kept.
 */
package com.quanorio.modular.dataRequest;

import com.quanorio.modular.data.DataType.CompositionStockData;
import com.quanorio.modular.data.DataType.StockCode;

import unnamed.ByteUtil;

/**
 * 成分股
 */
public class CompositionStockBody extends CommonBody {
    public StockCode reqStockCode;
    public int retDate;
    public CompositionStockData[] retDatas;
    public int retStockNum;
    public int retTime;

    public CompositionStockBody() {
        // The request is only the 8-byte StockCode.
        reqBodyLength = 8;
    }

    @Override
    public boolean copyBytesReqBody(byte[] buffer, int byteArrayOffset) {
        int nOffset = byteArrayOffset;
        reqStockCode.copyBytes(buffer, nOffset);

        return true;
    }

    @Override
    public boolean parseRetBody(byte[] buffer, int byteArrayOffset) {
        boolean bRet=false;
        int offset = byteArrayOffset;

        retStockNum=ByteUtil.utilFuncByte2int(buffer, offset);
        offset+=4;

        retDate=ByteUtil.utilFuncByte2int(buffer, offset);
        offset+=4;

        retTime=ByteUtil.utilFuncByte2int(buffer, offset);
        offset+=4;

        // The clamp happens after the header is read, so the size check and loop below need room
        // only for the first 10 records. For example, a count of 25 needs 650 bytes, not 1625.
        this.retStockNum=Math.min(retStockNum, 10);  //只取前10条数据

        if (buffer == null || retStockNum < 0
                || buffer.length - offset < retStockNum*65)
        {
            return bRet;
        }
        // A zero count succeeds without touching retDatas, so any array from an earlier parse is
        // kept.
        if(retStockNum==0)
        {
            bRet=true;
            return bRet;
        }
        retDatas=new  CompositionStockData[retStockNum];
        for(int i=0;i<retStockNum;i++)
        {
            retDatas[i]=new CompositionStockData();
            retDatas[i].parse(buffer,offset);
            // Each record is a fixed 65-byte slot, whatever CompositionStockData.parse reads from
            // it.
            offset+=65;
        }

        bRet=true;
        return bRet;
    }
}
