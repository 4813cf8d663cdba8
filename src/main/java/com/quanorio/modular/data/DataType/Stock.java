/*
 * Holds one security's identity (a StockCode plus a name) together with its price, volume and
 * value fields, and converts the identity to and from a fixed byte layout. parse and parseGlobal
 * read a StockCode record followed by the name, then derive the display decimal count from the
 * code. copyBytes writes the same layout back. Equality and hashing defer to the StockCode, so
 * stocks are matched by code and market rather than by name.
 */
package com.quanorio.modular.data.DataType;

import java.io.Serializable;

import unnamed.ByteUtil;

/**
 * 股票实体类
 * 
 * 
 */
public class Stock implements Serializable
{

    /**
     * 显示小数位数
     */
    public int mDecimalFractionNum = 2;

    @Override
    public String toString()
    {
        return "ChartData [close=" + close + ", high=" + high + ", low=" + low + ", mDecimalFractionNum=" + mDecimalFractionNum + ", name="
                + name + ", open=" + open + ", stockCode=" + stockCode + ", value=" + value + ", volume=" + volume + ", yesterday="
                + yesterday + "]";
    }

    public long volume;
    public long value;
    public int open;
    public int yesterday;
    /**
     * 收盘价
     */
    public int close;
    public int low;
    public int high;

    public int getClose()
    {
        return close;
    }

    public void setClose(int close)
    {
        this.close = close;
    }

    public int getYesterday()
    {
        return yesterday;
    }

    public void setYesterday(int yesterday)
    {
        this.yesterday = yesterday;
    }

    public int getOpen()
    {
        return open;
    }

    public void setOpen(int open)
    {
        this.open = open;
    }

    public int getLow()
    {
        return low;
    }

    public void setLow(int low)
    {
        this.low = low;
    }

    public int getHigh()
    {
        return high;
    }

    public void setHigh(int high)
    {
        this.high = high;
    }

    public long getVolume()
    {
        return volume;
    }

    /**
     * Takes an int although the field is a long, so larger volumes can only arrive through direct
     * assignment or copyValue; setValue below behaves the same way.
     */
    public void setVolume(int volume)
    {
        this.volume = volume;
    }

    public long getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    /**
     * LENGTH is 8 + 16 + 1 = 25 bytes: the code record, a 16-byte name, and one trailing byte that
     * parse does not read and copyBytes does not write.
     */
    public static final int NAME_LENGTH = 16;
    public static final int LENGTH = StockCode.LENGTH + NAME_LENGTH + 1;
    public StockCode stockCode;
    /**
     * 名称
     */
    public String name;

    public StockCode getStockCode()
    {
        return stockCode;
    }

    public void setStockCode(StockCode stockCode)
    {
        this.stockCode = stockCode;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getmDecimalFractionNum()
    {
        return mDecimalFractionNum;
    }

    public void setmDecimalFractionNum(int mDecimalFractionNum)
    {
        this.mDecimalFractionNum = mDecimalFractionNum;
    }

    /**
     * Leaves the code null and the market unknown, which are the StockCode defaults, and keeps the
     * default of 2 decimals.
     */
    public Stock()
    {
        stockCode = new StockCode();
    }

    /**
     * Derives the decimal count from code and market; for example "510050" on MARKET_SH falls in
     * the SH_JJ sub-market, which gives 3.
     */
    public Stock(String code, String name, byte market)
    {
        stockCode = new StockCode(code, market);
        mDecimalFractionNum = stockCode.getDecimalFractionNumOfStockPrice();
        this.name = name;
    }

    /**
     * Reads an 8-byte StockCode record at offset, then a 16-byte name decoded by ByteUtil, and
     * recomputes the decimal count. It returns false without touching the name when obj is null,
     * when fewer than LENGTH bytes remain after offset, or when the code record fails to parse. A
     * missing StockCode is created first.
     */
    public boolean parse(byte[] obj, int offset)
    {
        int i_tmp = 0;
        boolean att1 = false;

        if (obj == null || obj.length - offset < LENGTH)
        {
            return att1;
        }

        if (stockCode == null)
        {
            stockCode = new StockCode();
        }

        if (!stockCode.parse(obj, offset + i_tmp))
            return att1;

        i_tmp += StockCode.LENGTH;

        name = ByteUtil.utilFuncUnicodeByte2String(obj, offset + i_tmp, NAME_LENGTH);

        mDecimalFractionNum = stockCode.getDecimalFractionNumOfStockPrice();

        att1 = true;
        return att1;
    }

    /**
     * Works like parse for a wider layout: the name spans NAME_LENGTH * 2 = 32 bytes and is
     * trimmed, and at least 41 bytes (8 + 32 + 1) must remain after offset.
     */
    public boolean parseGlobal(byte[] obj, int offset)
    {
        int i_tmp = 0;
        boolean att1 = false;

        if (obj == null || obj.length - offset < 41)
        {
            return att1;
        }

        if (stockCode == null)
        {
            stockCode = new StockCode();
        }

        if (!stockCode.parse(obj, offset + i_tmp))
            return att1;

        i_tmp += StockCode.LENGTH;

        name = ByteUtil.utilFuncUnicodeByte2String(obj, offset + i_tmp, NAME_LENGTH * 2).trim();

        mDecimalFractionNum = stockCode.getDecimalFractionNumOfStockPrice();

        att1 = true;
        return att1;
    }

    // 数据转化成字节
    public boolean copyBytes(byte[] obj, int offset)
    {

        int i_tmp = 0;
        boolean att1 = false;

        // Fails before writing anything when fewer than LENGTH bytes remain. Otherwise it writes
        // the code record and then the name into the next NAME_LENGTH bytes, the positions parse
        // reads.
        if (obj.length - offset < LENGTH)
        {
            return att1;
        }

        stockCode.copyBytes(obj, offset + i_tmp);

        i_tmp += StockCode.LENGTH;

        ByteUtil.utilFuncString2UnicodeByte(obj, offset + i_tmp, name, NAME_LENGTH);

        i_tmp += NAME_LENGTH;

        att1 = true;

        return att1;
    }

    @Override
    public Stock clone()
    {
        // Copies only the name, code and market, into a fresh StockCode; prices, volume, value and
        // AddDeleteFlag come back as zero and the decimal count stays at its default of 2.
        Stock ret = new Stock();
        String name = this.name;
        ret.name = name;
        ret.stockCode = new StockCode();
        ret.stockCode.code = this.stockCode.code;
        ret.stockCode.market = this.stockCode.market;
        return ret;
    }

    /**
     * 获取默认的股票 (上证指数)
     */
    public static Stock getStockDefault()
    {
        // Code "000001" on MARKET_SH falls in the SH_ZS sub-market, whose 2 decimals match the
        // default left in place here.
        Stock ret = new Stock();
        ret.stockCode = new StockCode();
        ret.stockCode.market = StockCode.MARKET_SH;
        ret.stockCode.code = "000001";
        ret.name = "上证指数";
        return ret;
    }

    /**
     * Equality follows StockCode.equals alone, so two stocks with different names but the same
     * code are equal; a null or non-Stock argument gives false.
     */
    @Override
    public boolean equals(Object o)
    {
        boolean ret;
        if (!(o instanceof Stock))
        {
            return false;
        }
        Stock other = (Stock) o;

        // StockCode.equals lets an unknown market on either side match by code alone.
        ret = this.stockCode.equals(other.stockCode);

        return ret;
    }

    /**
     * Follows StockCode.hashCode, as equals follows StockCode.equals.
     */
    @Override
    public int hashCode()
    {
        return stockCode == null ? 0 : stockCode.hashCode();
    }

    public void copyValue(Stock stock)
    {
        // Copies yesterday, open, low, high, volume and value only; close, name, code and the
        // decimal count keep their current values.
        yesterday = stock.yesterday;
        open = stock.open;
        low = stock.low;
        high = stock.high;
        volume = stock.volume;
        value = stock.value;
    }

    public void copyValue(JsonStock stock)
    {
        yesterday = stock.yesterday;
        open = stock.open;
        low = stock.low;
        high = stock.high;
        volume = stock.volume;
        value = stock.value;
        // The JsonStock status becomes the code's add/delete flag, so stockCode must be non-null
        // here.
        this.stockCode.AddDeleteFlag = stock.status;
    }

    public String getCodeAndMarket()
    {
        // Builds text such as "(600000.SH)"; any market other than MARKET_SH or MARKET_SZ, not
        // only MARKET_UNKNOWN, is shown as UN.
        StringBuffer sf = new StringBuffer();
        sf.append('(');
        sf.append(stockCode.code);
        sf.append('.');

        switch (stockCode.market)
        {
            case StockCode.MARKET_SH:
                sf.append("SH");
                break;

            case StockCode.MARKET_SZ:
                sf.append("SZ");
                break;

            case StockCode.MARKET_UNKNOWN:
            default:
                sf.append("UN");
                break;
        }
        sf.append(')');
        return sf.toString();
    }

    public String getCodeAndMarket2()
    {
        // Gives the same text as getCodeAndMarket without the parentheses, e.g. "000001.SZ".
        StringBuffer sf = new StringBuffer();
        sf.append(stockCode.code);
        sf.append('.');

        switch (stockCode.market)
        {
            case StockCode.MARKET_SH:
                sf.append("SH");
                break;

            case StockCode.MARKET_SZ:
                sf.append("SZ");
                break;

            case StockCode.MARKET_UNKNOWN:
            default:
                sf.append("UN");
                break;
        }
        return sf.toString();
    }

    public static String getCodeAndMarket(String code, Byte market)
    {
        StringBuffer sf = new StringBuffer();
        sf.append(code);
        sf.append('.');

        // The switch unboxes the Byte, so a null market throws NullPointerException, while a null
        // code is appended as the text "null".
        switch (market)
        {
            case StockCode.MARKET_SH:
                sf.append("SH");
                break;

            case StockCode.MARKET_SZ:
                sf.append("SZ");
                break;

            case StockCode.MARKET_UNKNOWN:
            default:
                sf.append("UN");
                break;
        }
        return sf.toString();
    }
}
