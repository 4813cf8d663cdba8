/*
 * Requests the driver stocks for one stock code and decodes the reply into a Stock plus DriverData
 * records. The 12-byte request holds the 8-byte code at offset 0 and the record count at offset 8.
 * The reply is a 25-byte Stock, a 4-byte count and that many 33-byte records.
 */
package com.quanorio.modular.dataRequest;

import com.quanorio.modular.data.DataType.DriverData;
import com.quanorio.modular.data.DataType.Stock;
import com.quanorio.modular.data.DataType.StockCode;

import unnamed.ByteUtil;

/**
 * 驱动股
 */
public class DriverStockBody extends CommonBody {
    public StockCode reqStockCode;
    /**
     * This is the number of records asked for, written at request offset 8.
     */
    public int reqRecordNum = 20;

    public DriverData[] retDatas;
    public int retRecordNum;
    public Stock retStock;

    public DriverStockBody() {
        reqBodyLength = 12;
    }

    @Override
    public boolean copyBytesReqBody(byte[] buffer, int byteArrayOffset) {

        reqStockCode.copyBytes(buffer, byteArrayOffset + 0);

        ByteUtil.utilFuncInt2byte(buffer, byteArrayOffset + 8, reqRecordNum);
        return true;
    }

    @Override
    public boolean parseRetBody(byte[] buffer, int byteArrayOffset) {
        boolean bRet = false;
        int offset = byteArrayOffset;

        // A new Stock is created on every parse, so the previous retStock is replaced rather than
        // reused.
        retStock = new Stock();

        retStock.parse(buffer, offset);

        offset += 25;// Stock 序列化后的长度

        retRecordNum = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4;

        // Zero records returns true early and leaves retDatas as it was.
        if (retRecordNum == 0) {
            return true;
        }

        // For example, 20 records need 660 bytes after the count. The long cast stops a large
        // count from overflowing the product.
        if (retRecordNum < 0
                || buffer.length - offset < (long) retRecordNum * 33) {
            return bRet;
        }

        retDatas = new DriverData[retRecordNum];
        for (int i = 0; i < retDatas.length; i++) {
            retDatas[i] = new DriverData();
            retDatas[i].parse(buffer, offset);
            offset += 33;// DriverData 序列化后的数据长度
        }
        bRet = true;

        return bRet;
    }
}
