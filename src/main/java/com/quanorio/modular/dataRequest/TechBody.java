/*
 * Requests technical-indicator lines for one stock and decodes the reply into a stock record,
 * header values and an array of TechData lines. The request is a fixed 26-byte block. While the
 * reply is decoded, the largest and smallest values across all lines are gathered into maxValume
 * and minValume, and their spread goes into dif.
 */
package com.quanorio.modular.dataRequest;

import com.quanorio.modular.data.DataType.Stock;
import com.quanorio.modular.data.DataType.StockCode;
import com.quanorio.modular.data.DataType.TechData;

import java.util.Arrays;

import unnamed.ByteUtil;

/**
 * 技术指标
 *
 */
public class TechBody extends CommonBody
{
    public int maxValume,minValume,dif;
    public int reqCycle;//int 4
    public int reqDate; //date type,int 4
    public int reqNum = 120;//int 4
    public int reqFuncId;  //指标代码,int
    public short reqFuQuan;//short
    public StockCode reqStockCode;//股票代码

    public Stock retStock;
    public int retCycle; //4int,
    public int retFuncId;//4int,
    public int retDate; //4int
    public int retNum; //4int
    public int retLineNum;//4int,几条线
    public TechData[] retTechDatas;

    /**
     * 26 bytes = an 8-byte stock code, four 4-byte ints (cycle, date, count, indicator id) and one
     * 2-byte short.
     */
    public TechBody(){
        reqBodyLength = 26;
    }

    @Override
    public boolean copyBytesReqBody(byte[] dst, int start){
        boolean res = false;
        // Only a null buffer is rejected. reqStockCode must already be set, and the buffer must
        // hold 26 bytes from start.
        if(dst == null){

        }else{

            reqStockCode.copyBytes(dst, start);
            start += 8;

            ByteUtil.utilFuncInt2byte(dst, start, reqCycle);
            start+=4;//int 4
            ByteUtil.utilFuncInt2byte(dst, start, reqDate);
            start+=4; //date type,int 4
            ByteUtil.utilFuncInt2byte(dst, start, reqNum);//条数
            start+=4;//int 4
            ByteUtil.utilFuncInt2byte(dst, start, reqFuncId);
            start+=4;//指标代码
            ByteUtil.utilFuncShort2byte(dst, start, reqFuQuan);
            start+=2;

            res = true;
        }
        return res;
    }

    @Override
    public boolean parseRetBody(byte[] dst, int start){
        boolean res = false;

        if(retStock==null){
            retStock = new Stock();
        }
        if(retStock.parse(dst, start)){
            // The 25-byte stock record is followed by five 4-byte header ints, so the first line
            // begins 45 bytes after the original start.
            start += 25;//股票信息
            retCycle = ByteUtil.utilFuncByte2int(dst, start);
            start+=4;//int 4
            retFuncId = ByteUtil.utilFuncByte2int(dst, start);//指标代码
            start+=4;
            retDate = ByteUtil.utilFuncByte2int(dst, start);
            start+=4;
            retNum = ByteUtil.utilFuncByte2int(dst, start);
            start+=4;
            retLineNum = ByteUtil.utilFuncByte2int(dst, start);//几条线
            start+=4;
            // A negative line count, or one larger than the bytes left, is rejected before the
            // array is allocated, so a corrupt header cannot force a huge allocation.
            if (retLineNum < 0 || retLineNum > dst.length - start)
            {
                return res;
            }
            retTechDatas = new TechData[retLineNum];
            for(int i = 0; i < retLineNum; i ++){
                retTechDatas[i] = new TechData();
                // Lines are packed back to back, and each line's own i_length moves start on to
                // the next one.
                retTechDatas[i].parse(dst, start);
                
                // Each comparison runs against the current field value, which starts at 0 and is
                // not reset here, so values from an earlier parse carry over.
                if (maxValume < retTechDatas[i].mMaxValume)
                {
                    maxValume = retTechDatas[i].mMaxValume;
                }
                
                if (minValume > retTechDatas[i].mMinValume)
                {
                    minValume = retTechDatas[i].mMinValume;
                }
               
                start += retTechDatas[i].i_length;
            }
            
            // For example, a maximum of 150 and a minimum of -30 give dif = 180.
            dif = maxValume - minValume;
            
            res = true;
        }

        return res;
    }

	@Override
	public String toString() {
		return "TechBody [dif=" + dif + ", maxValume=" + maxValume
				+ ", minValume=" + minValume + ", reqCycle=" + reqCycle
				+ ", reqDate=" + reqDate + ", reqFuQuan=" + reqFuQuan
				+ ", reqFuncId=" + reqFuncId + ", reqNum=" + reqNum
				+ ", reqStockCode=" + reqStockCode + ", retCycle=" + retCycle
				+ ", retDate=" + retDate + ", retFuncId=" + retFuncId
				+ ", retLineNum=" + retLineNum + ", retNum=" + retNum
				+ ", retStock=" + retStock + ", retTechDatas="
				+ Arrays.toString(retTechDatas) + "]";
	}
	
	
}
