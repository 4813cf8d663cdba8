/*
 * Requests K-line data for one stock and decodes the reply. The request packs the code, cycle,
 * date, count, three moving-average parameters and the adjustment flag. The reply carries a
 * 25-byte Stock, the cycle, the returned count, three MA parameters, the previous close and the
 * close, then count fixed 40-byte KLineData records. retStock and kLineDataArray persist between
 * parses and are reused when present or large enough.
 */
package com.quanorio.modular.dataRequest;

import com.quanorio.modular.data.DataType.KLineData;
import com.quanorio.modular.data.DataType.Stock;
import com.quanorio.modular.data.DataType.StockCode;

import unnamed.ByteUtil;

/**
 * K线
 */
public class KlineBody extends CommonBody {

    /**
     * Cycle codes are written as a 2-byte short in copyBytesReqBody. Day, week, month, quarter and
     * year use 1 to 5, and the minute cycles use 6 to 9.
     */
    public static final short CYCLE_15MIN = 7; // 日线，Week 周线，Month 月线,Quarter季线，Year年线，MIN5 5分钟线，MIN15 15分钟线；
    public static final short CYCLE_30MIN = 8; // 日线，Week 周线，Month 月线,Quarter季线，Year年线，MIN5 5分钟线，MIN15 15分钟线；
    public static final short CYCLE_5MIN = 6; // 日线，Week 周线，Month 月线,Quarter季线，Year年线，MIN5 5分钟线，MIN15 15分钟线；
    public static final short CYCLE_60MIN = 9; // 日线，Week 周线，Month 月线,Quarter季线，Year年线，MIN5 5分钟线，MIN15 15分钟线；
    public static final short CYCLE_DAY = 1; // 日线，Week 周线，Month 月线,Quarter季线，Year年线，MIN5 5分钟线，MIN15 15分钟线；
    public static final short CYCLE_MONTH = 3;
    public static final short CYCLE_QUARTER = 4; // 日线，Week 周线，Month 月线,Quarter季线，Year年线，MIN5 5分钟线，MIN15 15分钟线；
    public static final short CYCLE_WEEK = 2; // 日线，Week 周线，Month 月线,Quarter季线，Year年线，MIN5 5分钟线，MIN15 15分钟线；
    public static final short CYCLE_YEAR = 5; // 日线，Week 周线，Month 月线,Quarter季线，Year年线，MIN5 5分钟线，MIN15 15分钟线；

    /**
     * This value is package-visible and not final, so changing it affects the reqBodyLength of
     * bodies constructed afterwards.
     */
    static int REQ_LENGTH = 34;

    public int close; // 收盘价;

    public KLineData[] kLineDataArray; // 日K线，周K线，月K线

    public int DecimalNum = 2;

    /**
     * Written as the last field of the request.
     */
    public short fuquan; // 复权 前复权 后复权 不复权

    public int HK_append = 0;// 港股追加的请求状态

    public short reqCycle;
    public int reqDate; // 请求日期或时间, 需要类似 20060822的日期型(即八位整形yyyymmdd)或是141516 13时15分16秒的时间型(即六位整形hhmmss)，Details结构中有不同意义(e.g.: 周期为月份的响应历史数据)。设为0时返回当前日期或时间的数据
    public int reqMaParam1; // 移动平均线股价，如果值为0或前端店给定值则设置默认值为：5,10,20,60, 或者5,14,24
    public int reqMaParam2; // 移动平均线股价，如果值为0或前端店给定值则设置默认值为：5,10,20,60, 或者5,14,24
    public int reqMaParam3; // 移动平均线股价，如果值为0或前端店给定值则设置默认值为：5,10,20,60, 或者5,14,24
    public int reqNum; // 请求线数

    public StockCode reqStockCode;
    public Stock retStock;

    public short retCycle;
    public int retMaParam1; // 移动平均线股价，如果值为0或前端店给定值则设置默认值为：5,10,20,60, 或者5,14,24
    public int retMaParam2; // 移动平均线股价，如果值为0或前端店给定值则设置默认值为：5,10,20,60, 或者5,14,24
    public int retMaParam3; // 移动平均线股价，如果值为0或前端店给定值则设置默认值为：5,10,20,60, 或者5,14,24
    public int retNum; // 返回线数

    public int yesterdayClose; // 前收盘

    /**
     * All references start null. retStock and kLineDataArray are created on the first parse.
     */
    public KlineBody() {
        reqBodyLength = REQ_LENGTH;
        reqStockCode = null;
        retStock = null;
        kLineDataArray = null;
    }

    @Override
    public boolean parseRetBody(byte[] buffer, int byteArrayOffset) {
        boolean bRet = false;
        int offset = byteArrayOffset;
        if (buffer == null) {
            return bRet;
        }
        // retStock is created only when absent, so a later parse overwrites the same Stock object.
        if (retStock == null) {
            retStock = new Stock();
        }

        // If the Stock parse fails, the method returns before any header field is changed.
        if (retStock.parse(buffer, offset) == false) {
            return bRet;
        }

        // After the Stock come 2 + 6 × 4 = 26 header bytes, so records start 51 bytes past
        // byteArrayOffset.
        offset += 25; // Stock 序列化后的长度

        retCycle = ByteUtil.utilFuncByte2short(buffer, offset);
        offset += 2;

        retNum = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4;

        retMaParam1 = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4;

        retMaParam2 = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4;

        retMaParam3 = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4;

        yesterdayClose = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4;

        close = ByteUtil.utilFuncByte2int(buffer, offset);
        offset += 4;

        // For example, 100 lines need 4000 bytes after the header. The long cast stops a large
        // count from overflowing the product.
        if (retNum < 0 || buffer.length - offset < (long) retNum * 40) {
            return bRet;
        }

        // The array is reallocated only when it is too short. After a 120-line parse, a 100-line
        // parse reuses it, so retNum, not kLineDataArray.length, tells how many entries are
        // current.
        if (kLineDataArray == null || kLineDataArray.length < retNum) {
            kLineDataArray = new KLineData[retNum];// 日K线，周K线，月K线
        }

        for (int i = 0; i < retNum; i++) {
            // A new KLineData is created for each line, even when the array itself is reused.
            kLineDataArray[i] = new KLineData();
            kLineDataArray[i].parse(buffer, offset);
            offset += 40; // KLineData 序列化后的长度
        }

        bRet = true;

        return bRet;
    }

    @Override
    public boolean copyBytesReqBody(byte[] buffer, int byteArrayOffset) {
        // reqStockCode must be set before this call, because the constructor leaves it null.
        if (buffer == null) {
            return false;
        }

        int nOffset = byteArrayOffset;
        reqStockCode.copyBytes(buffer, nOffset);
        nOffset += 8;// ((long型固定为这个长度)

        ByteUtil.utilFuncShort2byte(buffer, nOffset, reqCycle);
        nOffset += 2;

        ByteUtil.utilFuncInt2byte(buffer, nOffset, reqDate);
        nOffset += 4;

        ByteUtil.utilFuncInt2byte(buffer, nOffset, reqNum);
        nOffset += 4;

        ByteUtil.utilFuncInt2byte(buffer, nOffset, reqMaParam1);
        nOffset += 4;

        ByteUtil.utilFuncInt2byte(buffer, nOffset, reqMaParam2);
        nOffset += 4;

        ByteUtil.utilFuncInt2byte(buffer, nOffset, reqMaParam3);
        nOffset += 4;

        // The adjustment flag follows the three MA parameters. Starting from offset 0, it lands at
        // offset 8 + 2 + 5 × 4 = 30.
        ByteUtil.utilFuncShort2byte(buffer, nOffset, fuquan);
        return true;
    }

}
