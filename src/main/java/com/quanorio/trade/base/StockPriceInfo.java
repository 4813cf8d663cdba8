/*
 * Holds one stock's quote snapshot for display. Header values are mostly stored as preformatted
 * Strings. A ten-level buy and sell ladder is kept twice, in flat numbered fields and in two
 * QuotersInfo arrays, and a display depth of 5 or 10 is chosen at construction. The constructor
 * fills both arrays before anything can read them, then asks the application's function bridge for
 * the level type, so the application instance must exist before any object is created. Nothing in
 * the class copies between the flat fields and the arrays, so whoever fills one must also fill the
 * other if both are read.
 */
package com.quanorio.trade.base;

import java.util.Arrays;

public class StockPriceInfo {


    /**
     * Four colour values with no logic attached; this class only stores them and prints them in
     * toString.
     */
    public int colorCP;
    public int colorOP;
    public int colorHP;
    public int colorLP;
    /**
     * Decimal places, default 2; this class only stores the value and prints it in toString, and
     * it never applies it to any price here.
     */
    public int DecimalNum = 2;


    public String m_nStockId;//股票ID
    public String m_StrStockCode = ""; //代码
    public String m_StrStockName = "";// "名称";
    public int m_nStockType;
    /**
     * The previous close is held twice, as a double here and as text in m_StrPreClosePrice;
     * nothing here keeps the two in step, so set both together.
     */
    public double m_dPreClosePrice;
    public String m_StrPreClosePrice;
    /**
     * The header values from here down are Strings, so any arithmetic on them needs parsing first,
     * while the ladder prices below are doubles.
     */
    public String m_fOpenPrice;    //开盘价
    public String m_fHighPrice;    //最高
    public String m_fLowPrice;    //最低
    public String m_fCurPrice;        //现价
    public String m_fVol = "";        //成交量
    public String m_fAmount;        //成交额
    public String m_fRangePercent;    //涨幅%
    public String m_fDifferRange;    //涨跌
    public String m_fShiYingLv;        //市盈率
    public String m_fHuanShou;        //换手
    public String m_fZhenFu;        //震幅
    public String m_fTotalValue;    //总市值

    /**
     * Flat ladder prices for levels 1 to 10 on each side; they stay 0.0 until filled, so an
     * unfilled level reads as a zero price.
     */
    public double m_fBuyPrice1;        //买1价
    public double m_fSellPrice1;    //卖1价

    public double m_fBuyPrice2;        //买2价
    public double m_fSellPrice2;    //卖2价

    public double m_fBuyPrice3;        //买3价
    public double m_fSellPrice3;    //卖3价

    public double m_fBuyPrice4;        //买4价
    public double m_fSellPrice4;    //卖4价

    public double m_fBuyPrice5;        //买5价
    public double m_fSellPrice5;    //卖5价

    public double m_fBuyPrice6;        //买6价
    public double m_fSellPrice6;    //卖6价

    public double m_fBuyPrice7;        //买7价
    public double m_fSellPrice7;    //卖7价

    public double m_fBuyPrice8;        //买8价
    public double m_fSellPrice8;    //卖8价

    public double m_fBuyPrice9;        //买9价
    public double m_fSellPrice9;    //卖9价

    public double m_fBuyPrice10;        //买10价
    public double m_fSellPrice10;    //卖10价

    /**
     * Order sizes per level are int here but long in QuotersInfo.m_vol, so copying an array entry
     * into these fields needs a narrowing cast.
     */
    public int m_fBuyVol1;//买一申报
    public int m_fSellVol1;//卖一申报
    public int m_fBuyVol2;//买2申报
    public int m_fSellVol2;//卖2申报
    public int m_fBuyVol3;//买3申报
    public int m_fSellVol3;//卖3申报
    public int m_fBuyVol4;//买4申报
    public int m_fSellVol4;//卖4申报
    public int m_fBuyVol5;//买5申报
    public int m_fSellVol5;//卖5申报
    public int m_fBuyVol6;//买6申报
    public int m_fSellVol6;//卖6申报
    public int m_fBuyVol7;//买7申报
    public int m_fSellVol7;//卖7申报
    public int m_fBuyVol8;//买8申报
    public int m_fSellVol8;//卖8申报
    public int m_fBuyVol9;//买9申报
    public int m_fSellVol9;//卖9申报
    public int m_fBuyVol10;//买10申报
    public int m_fSellVol10;//卖10申报


    /**
     * Number of ladder levels meant to be shown, which is 5 or 10 once the constructor has run;
     * the 0 it starts with is never left in place.
     */
    public int realQuotesLevel;//获取实际的最大等级行情数据
    /**
     * Fixed size of both arrays; realQuotesLevel never exceeds 10, so a loop bounded by
     * realQuotesLevel stays inside either array.
     */
    public static final int QUOTERS_INFO_LEVEL = 10;//数据结构中的行情信息填充最大等级数据
    public QuotersInfo[] sellQuotersInfo = new QuotersInfo[QUOTERS_INFO_LEVEL];//填充数据结构中所有等级数据结构（不管有无数据）
    public QuotersInfo[] buyQuotersInfo = new QuotersInfo[QUOTERS_INFO_LEVEL];//填充数据结构中所有等级数据结构（不管有无数据）


    /**
     * Creates all ten QuotersInfo entries on each side up front, so readers can index any slot
     * without a null check. It then takes the depth from the bridge's level type, where every
     * value other than 2, including 0, falls back to 5.
     */
    public StockPriceInfo(){
         realQuotesLevel=0;
        for (int i=0;i<QUOTERS_INFO_LEVEL;i++){
            sellQuotersInfo[i]=  new QuotersInfo();
            buyQuotersInfo[i]=  new QuotersInfo();
        }
        // 等级类型为2时使用十档行情，否则五档
        if (JRJAppApplication.getInstance().getTGFunctionBridge().getLevelType()==2){
            realQuotesLevel=10;
        }else {
            realQuotesLevel=5;
        }

    }
    /**
     * Returns the depth chosen in the constructor; it changes later only if a caller writes the
     * public field directly.
     */
    public int getRealQuotesLevel(){
        return realQuotesLevel;
    }


    @Override
    public String toString() {
        return "StockPriceInfo{" +
                "colorCP=" + colorCP +
                ", colorOP=" + colorOP +
                ", colorHP=" + colorHP +
                ", colorLP=" + colorLP +
                ", DecimalNum=" + DecimalNum +
                ", m_nStockId='" + m_nStockId + '\'' +
                ", m_StrStockCode='" + m_StrStockCode + '\'' +
                ", m_StrStockName='" + m_StrStockName + '\'' +
                ", m_nStockType=" + m_nStockType +
                ", m_dPreClosePrice=" + m_dPreClosePrice +
                ", m_StrPreClosePrice='" + m_StrPreClosePrice + '\'' +
                ", m_fOpenPrice='" + m_fOpenPrice + '\'' +
                ", m_fHighPrice='" + m_fHighPrice + '\'' +
                ", m_fLowPrice='" + m_fLowPrice + '\'' +
                ", m_fCurPrice='" + m_fCurPrice + '\'' +
                ", m_fVol='" + m_fVol + '\'' +
                ", m_fAmount='" + m_fAmount + '\'' +
                ", m_fRangePercent='" + m_fRangePercent + '\'' +
                ", m_fDifferRange='" + m_fDifferRange + '\'' +
                ", m_fShiYingLv='" + m_fShiYingLv + '\'' +
                ", m_fHuanShou='" + m_fHuanShou + '\'' +
                ", m_fZhenFu='" + m_fZhenFu + '\'' +
                ", m_fTotalValue='" + m_fTotalValue + '\'' +
                ", m_fBuyPrice1=" + m_fBuyPrice1 +
                ", m_fSellPrice1=" + m_fSellPrice1 +
                ", m_fBuyPrice2=" + m_fBuyPrice2 +
                ", m_fSellPrice2=" + m_fSellPrice2 +
                ", m_fBuyPrice3=" + m_fBuyPrice3 +
                ", m_fSellPrice3=" + m_fSellPrice3 +
                ", m_fBuyPrice4=" + m_fBuyPrice4 +
                ", m_fSellPrice4=" + m_fSellPrice4 +
                ", m_fBuyPrice5=" + m_fBuyPrice5 +
                ", m_fSellPrice5=" + m_fSellPrice5 +
                ", m_fBuyPrice6=" + m_fBuyPrice6 +
                ", m_fSellPrice6=" + m_fSellPrice6 +
                ", m_fBuyPrice7=" + m_fBuyPrice7 +
                ", m_fSellPrice7=" + m_fSellPrice7 +
                ", m_fBuyPrice8=" + m_fBuyPrice8 +
                ", m_fSellPrice8=" + m_fSellPrice8 +
                ", m_fBuyPrice9=" + m_fBuyPrice9 +
                ", m_fSellPrice9=" + m_fSellPrice9 +
                ", m_fBuyPrice10=" + m_fBuyPrice10 +
                ", m_fSellPrice10=" + m_fSellPrice10 +
                ", m_fBuyVol1=" + m_fBuyVol1 +
                ", m_fSellVol1=" + m_fSellVol1 +
                ", m_fBuyVol2=" + m_fBuyVol2 +
                ", m_fSellVol2=" + m_fSellVol2 +
                ", m_fBuyVol3=" + m_fBuyVol3 +
                ", m_fSellVol3=" + m_fSellVol3 +
                ", m_fBuyVol4=" + m_fBuyVol4 +
                ", m_fSellVol4=" + m_fSellVol4 +
                ", m_fBuyVol5=" + m_fBuyVol5 +
                ", m_fSellVol5=" + m_fSellVol5 +
                ", m_fBuyVol6=" + m_fBuyVol6 +
                ", m_fSellVol6=" + m_fSellVol6 +
                ", m_fBuyVol7=" + m_fBuyVol7 +
                ", m_fSellVol7=" + m_fSellVol7 +
                ", m_fBuyVol8=" + m_fBuyVol8 +
                ", m_fSellVol8=" + m_fSellVol8 +
                ", m_fBuyVol9=" + m_fBuyVol9 +
                ", m_fSellVol9=" + m_fSellVol9 +
                ", m_fBuyVol10=" + m_fBuyVol10 +
                ", m_fSellVol10=" + m_fSellVol10 +
                ", realQuotesLevel=" + realQuotesLevel +
                ", sellQuotersInfo=" + Arrays.toString(sellQuotersInfo) +
                ", buyQuotersInfo=" + Arrays.toString(buyQuotersInfo) +
                '}';
    }

    /**
     * One ladder level holding price, resting volume and count; a fresh instance reads 0.0, 0 and
     * 0, which is what every unfilled level shows.
     */
    public static class QuotersInfo{
        public double m_price;//level 买卖  价格
        public long m_vol;//level 买卖  挂单量
        public int time;//level 买卖  成交笔数

        @Override
        public String toString() {
            return "QuotersInfo{" +
                    "m_price=" + m_price +
                    ", m_vol=" + m_vol +
                    ", time=" + time +
                    '}';
        }
    }

}
