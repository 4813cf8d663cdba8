/*
 * Carries one index-quote exchange. The request is only an 8-byte stock code, and parseRetBody
 * decodes the reply into public fields. The reply layout depends on isHK, which is chosen through
 * the constructor before parsing. In the A-share layout the 25-byte stock record comes first and
 * the date and time follow it, while in the HK layout the date and time come first. Both layouts
 * then share the price, volume and value block, and they differ again in how the up, down and
 * unchanged counts are encoded.
 */
package com.quanorio.modular.dataRequest;

import com.quanorio.modular.data.DataType.Stock;
import com.quanorio.modular.data.DataType.StockCode;

import unnamed.ByteUtil;

/**
 * 指数行情的请求与返回数据
 */
public class ReportIndexBody extends CommonBody
{
    /**
     * Must be assigned before copyBytesReqBody is called, because that method writes it without a
     * null check.
     */
    public StockCode reqStockCode = null;
    public Stock retStock = null;

    public int i_retDate;//date type
    public int i_retTime;//time_t
    public int i_retOpen ;//long int
    public int i_retHigh ;//long int
    public int i_retLow;//long int
    public int i_retClose;//long int
    public int i_retYesterdayClose ;//long int
    public long l_retVolume;// long long int
    public long l_retValue;// long long int

    //港股增加的数据比A股多
    public int percentChanged_HK;//涨幅
    public int retUpNum_HK;//涨家数
    public int retEqualNum_HK;//平家数
    public int retDownNum_HK;//跌家数
    public int updown_HK;//涨跌

    //AB股都会用到的
    public short sh_retUpNum ;//涨家数 short int
    public short sh_retDownNum;//跌家数 short int
    public short sh_retEqualNum;//平家数 short int

    public boolean isHK = false;

    /**
     * Chains to the no-argument constructor first so that reqBodyLength is set, then records which
     * reply layout parseRetBody will expect.
     */
    public ReportIndexBody(boolean isHK){
        this();
        this.isHK = isHK;
    }

    public ReportIndexBody(){
        super();
        reqBodyLength = REQ_LENGTH;
    }

    static int	REQ_LENGTH = 8;


    @Override
    public boolean copyBytesReqBody(byte[] dst, int start){
        boolean res = false;
        // At least REQ_LENGTH (8) bytes must remain after start. With a null or too short buffer
        // nothing is written and false is returned.
        if((dst!=null)&&(dst.length-start>=REQ_LENGTH)){
            reqStockCode.copyBytes(dst, start);
            //如果请求包需要填充其它数据，在此处添加

            res = true;
        }
        return res;
    }


    @Override
    public boolean parseRetBody(byte[] dst, int start){
        boolean res = false;
        if(dst!=null){


            // In the HK layout the date and time come before the stock record, so they are read,
            // and their fields updated, even when the stock record then fails to parse.
            if(isHK){

                i_retDate = ByteUtil.utilFuncByte2int(dst, start);
                start +=4 ;//date type
                i_retTime = ByteUtil.utilFuncByte2int(dst, start);
                start +=4 ;//time_t
            }


            // The Stock instance is created once and reused by later parses of the same body.
            if(retStock==null){
                retStock = new Stock();
            }
            if(retStock.parse(dst, start)){

                // The stock record is taken as exactly 25 bytes, and every later field offset
                // depends on that width.
                start += 25;//股票信息

                if(!isHK){

                    i_retDate = ByteUtil.utilFuncByte2int(dst, start);
                    start +=4 ;//date type
                    i_retTime = ByteUtil.utilFuncByte2int(dst, start);
                    start +=4 ;//time_t
                }

                i_retOpen = ByteUtil.utilFuncByte2int(dst, start);
                start +=4 ;//long int
                i_retHigh = ByteUtil.utilFuncByte2int(dst, start);
                start +=4 ;//long int
                i_retLow = ByteUtil.utilFuncByte2int(dst, start);
                start +=4 ;//long int
                i_retClose = ByteUtil.utilFuncByte2int(dst, start);
                start +=4 ;//long int
                i_retYesterdayClose = ByteUtil.utilFuncByte2int(dst, start);
                start +=4 ;//long int
                l_retVolume = ByteUtil.utilFuncByte2long(dst, start);
                start +=8 ;// long long int
                l_retValue = ByteUtil.utilFuncByte2long(dst, start);//成交金额
                start +=8 ;// long long int

                // HK counts arrive as 4-byte ints in the order up, down, unchanged, and the cast
                // to short wraps any value above 32767. A full HK reply is 8 + 25 + 20 + 16 + 20 =
                // 89 bytes.
                if(isHK){
                    updown_HK = ByteUtil.utilFuncByte2int(dst, start);
                    start +=4 ;
                    percentChanged_HK = ByteUtil.utilFuncByte2int(dst, start);
                    start +=4 ;
                    sh_retUpNum = (short)ByteUtil.utilFuncByte2int(dst, start);
                    start +=4 ;//涨家数
                    sh_retDownNum = (short)ByteUtil.utilFuncByte2int(dst, start);
                    start +=4 ;//跌家数
                    sh_retEqualNum = (short)ByteUtil.utilFuncByte2int(dst, start);//平家数
                    start +=4 ;

                }else{

                    // A-share counts are 2-byte shorts in the order up, unchanged, down, which is
                    // not the HK order. A full A-share reply is 25 + 8 + 20 + 16 + 6 = 75 bytes.
                    sh_retUpNum = ByteUtil.utilFuncByte2short(dst, start);
                    start +=2 ;//涨家数 short int;
                    sh_retEqualNum = ByteUtil.utilFuncByte2short(dst, start);//平家数
                    start +=2 ;
                    sh_retDownNum = ByteUtil.utilFuncByte2short(dst, start);//跌家数
                    start +=2 ;
                }



                res = true;
            }
        }
        return res;
    }
}
