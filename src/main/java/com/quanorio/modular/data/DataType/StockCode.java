/*
 * Identifies a security by a six-character code and a one-byte market, and classifies it. The
 * identity travels as an 8-byte record (six code bytes, a zero byte, then the market byte) that
 * parse reads and copyBytes and getBytes write; parseFromString reads a text form with the market
 * first. Static classifiers map a code's prefix to a sub-market within MARKET_SH or MARKET_SZ, and
 * that sub-market drives the decimal count, isZS and isAGu. equals treats MARKET_UNKNOWN as a
 * wildcard, so an identity whose market is not yet known still matches by code.
 */
package com.quanorio.modular.data.DataType;

import java.io.Serializable;

import unnamed.ByteUtil;

/**
 * 股票代码和市场
 * 
 *
 */
public class StockCode implements Serializable
{

    /**
     * 6 code bytes + 1 zero separator + 1 market byte = 8.
     */
    public static final int LENGTH = 8; // 字节长度
    public static final int CODE_LENGTH = 6; // 前六位code码
    public static final int MARKET_LENGTH = 1; // 市场
    /**
     * 添加删除标志
     */
    public int AddDeleteFlag;
    public String code = null; // 六位code码

    /**
     * 0 - 通用/港股 1 - 上海市场 2 - 深圳市场 11 - 港股主板 20 - 合并的指数 99 - 未知
     */
    public byte market;
    /**
     * Some market values are shared: MARKET_ML equals MARKET_SH (1), MARKET_HK equals MARKET_SZ
     * (2) and MARKET_UNKNOWN_HK equals MARKET_GLOBAL (0), so comparisons and switches cannot tell
     * these pairs apart.
     */
    public final static byte MARKET_GLOBAL = 0;
    public final static byte MARKET_SH = 1;
    public final static byte MARKET_SZ = 2;
    public final static byte MARKET_HK = 2;
    public final static byte MARKET_ML = 1;
    public final static byte MARKET_HK_MAIN_BOARD = 11;
    public final static byte MARKET_HK_CARVE_OUT_BOARD = 12;
    public final static byte MARKET_HK_NASDAQ = 13;
    public final static byte MARKET_HK_ETS = 14;
    /**
     * 合并的指数
     */
    public final static byte MARKET_ZSH = 20;
    public final static byte MARKET_UNKNOWN = 99;
    public final static byte MARKET_UNKNOWN_HK = 0;

    /**
     * SH sub-markets use 0 to 6 and 20, SZ sub-markets use 30 to 38, and 127 means the market is
     * neither SH nor SZ, so one byte carries both exchange and sub-market.
     */
    public final static byte STOCK_SUB_MARKET_SH_ZS = 1;
    public final static byte STOCK_SUB_MARKET_SH_AG = 2;
    public final static byte STOCK_SUB_MARKET_SH_BG = 3;
    public final static byte STOCK_SUB_MARKET_SH_QZ = 4;
    public final static byte STOCK_SUB_MARKET_SH_JJ = 5;
    public final static byte STOCK_SUB_MARKET_SH_ZQ = 6;
    public final static byte STOCK_SUB_MARKET_SH_UNKNOWN = 0;
    public final static byte STOCK_SUB_MARKET_SH_ZSHZS = 20;

    public final static byte STOCK_SUB_MARKET_SZ_ZS = 31;
    public final static byte STOCK_SUB_MARKET_SZ_AG = 32;
    public final static byte STOCK_SUB_MARKET_SZ_BG = 33;
    public final static byte STOCK_SUB_MARKET_SZ_QZ = 34;
    public final static byte STOCK_SUB_MARKET_SZ_JJ = 35;
    public final static byte STOCK_SUB_MARKET_SZ_ZQ = 36;
    public final static byte STOCK_SUB_MARKET_SZ_ZX = 37;
    public final static byte STOCK_SUB_MARKET_SZ_CYB = 38;
    public final static byte STOCK_SUB_MARKET_SZ_UNKNOWN = 30;
    public final static byte STOCK_SUB_MARKET_UNKNOWN = 127;

    @Override
    public String toString()
    {
        return "StockCode [AddDeleteFlag=" + AddDeleteFlag + ", code=" + code + ", market=" + market + "]";
    }

    public int getAddDeleteFlag()
    {
        return AddDeleteFlag;
    }

    /**
     * Takes a byte and stores it in the int field, so only -128 to 127 can be set this way;
     * Stock.copyValue(JsonStock) assigns the field directly.
     */
    public void setAddDeleteFlag(byte addDeleteFlag)
    {
        AddDeleteFlag = addDeleteFlag;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public byte getMarket()
    {
        return market;
    }

    public void setMarket(byte market)
    {
        this.market = market;
    }

    public StockCode()
    {
        this.code = null;
        this.market = MARKET_UNKNOWN;
    }

    public StockCode(String code, byte market)
    {
        this.code = code;
        this.market = market;
    }

    @Override
    public boolean equals(Object o)
    {
        // The result is equal when code and market both match and false when both markets are
        // known and differ. When either side is MARKET_UNKNOWN the codes alone decide, e.g.
        // ("600000", 1) equals ("600000", 99). A null argument gives false.
        boolean ret = false;
        StockCode stockCode = (StockCode) o;
        if (stockCode != null)
        {
            if ((this.code.equals(stockCode.code) && (this.market == stockCode.market)))
            {
                ret = true;
            }
            else if (this.market != MARKET_UNKNOWN && stockCode.market != MARKET_UNKNOWN)
            {
                ret = false;
            }
            else
            {
                ret = this.code.equals(stockCode.code);
            }
        }

        return ret;
    }

    @Override
    public int hashCode()
    {
        // Hashes the code only, so codes made equal by the unknown-market rule still share a hash;
        // a null code hashes to 0.
        return code == null ? 0 : code.hashCode();
    }

    public boolean parse(byte[] obj, int offset)
    {
        boolean att1 = true;
        // Returns false only for null input, a negative offset or fewer than 8 bytes remaining. It
        // then reads the six code bytes with the platform default charset and takes the market
        // from byte 7, skipping the separator at byte 6.
        if (obj == null || offset < 0 || obj.length - offset < LENGTH)
        {
            att1 = false;
            return att1;
        }

        code = (new String(obj, offset, CODE_LENGTH));
        market = obj[offset + CODE_LENGTH + 1];

        att1 = true;
        return att1;
    }

    public boolean copyBytes(byte[] obj, int offset)
    {
        boolean att1 = false;
        if (obj == null || obj.length - offset < LENGTH)
        {
            return att1;
        }

        // Copies exactly CODE_LENGTH bytes of the encoded code, then writes the zero separator and
        // the market, matching the positions parse reads.
        ByteUtil.utilFuncByteCopyByte(obj, offset, code.getBytes(), 0, CODE_LENGTH);
        obj[offset + CODE_LENGTH] = 0;
        obj[offset + CODE_LENGTH + 1] = market;

        att1 = true;

        return att1;
    }

    public byte[] getBytes()
    {
        // Returns a new 8-byte record in the same layout that copyBytes writes.
        byte[] datas = new byte[StockCode.LENGTH];

        byte[] codebs = code.getBytes();

        for (int i = 0; i < codebs.length; i++)
        {
            datas[i] = codebs[i];
        }
        datas[StockCode.CODE_LENGTH] = 0;
        datas[StockCode.CODE_LENGTH + 1] = market;

        return datas;
    }

    public static byte getShStockSubMarket(String code)
    {
        // Checks prefixes in order and returns the first match. For example, "000300" matches
        // "0003" and is SH_ZS, while "009123" misses the index prefixes and is SH_ZQ. A code that
        // is not six characters long gives SH_UNKNOWN.
        if (code.length() != CODE_LENGTH)
        {
            return STOCK_SUB_MARKET_SH_UNKNOWN;
        }

        if (code.startsWith("60"))
        {
            return STOCK_SUB_MARKET_SH_AG;
        }

        if (code.startsWith("900"))
        {
            return STOCK_SUB_MARKET_SH_BG;
        }

        if (code.startsWith("0000") || code.startsWith("0003") || code.startsWith("0009"))
        {
            return STOCK_SUB_MARKET_SH_ZS;
        }

        if (code.startsWith("58"))
        {
            return STOCK_SUB_MARKET_SH_QZ;
        }

        if (code.startsWith("500") || code.startsWith("510"))
        {
            return STOCK_SUB_MARKET_SH_JJ;
        }

        if (code.startsWith("009") || code.startsWith("010") || code.startsWith("0006"))
        {
            return STOCK_SUB_MARKET_SH_ZQ;
        }

        return STOCK_SUB_MARKET_SH_UNKNOWN;
    }

    public static byte getSzStockSubMarket(String code)
    {
        // Uses the same first-match scheme for SZ codes: "000001" is SZ_AG, "399001" is SZ_ZS,
        // "159915" is SZ_JJ and "300750" is SZ_CYB. Unmatched codes, or codes not six characters
        // long, give SZ_UNKNOWN.
        if (code.length() != CODE_LENGTH)
        {
            return STOCK_SUB_MARKET_SZ_UNKNOWN;
        }

        if (code.startsWith("00"))
        {
            return STOCK_SUB_MARKET_SZ_AG;
        }

        if (code.startsWith("20"))
        {
            return STOCK_SUB_MARKET_SZ_BG;
        }

        if (code.startsWith("399"))
        {
            return STOCK_SUB_MARKET_SZ_ZS;
        }

        if (code.startsWith("03"))
        {
            return STOCK_SUB_MARKET_SZ_QZ;
        }

        if (code.startsWith("18") || code.startsWith("17") || code.startsWith("16") || code.startsWith("15"))
        {
            return STOCK_SUB_MARKET_SZ_JJ;
        }

        if (code.startsWith("002"))
        {
            return STOCK_SUB_MARKET_SZ_ZQ;
        }

        if (code.startsWith("10") || code.startsWith("11") || code.startsWith("12") || code.startsWith("13"))
        {
            return STOCK_SUB_MARKET_SZ_ZQ;
        }

        if (code.startsWith("300"))
        {
            return STOCK_SUB_MARKET_SZ_CYB;
        }

        return STOCK_SUB_MARKET_SZ_UNKNOWN;
    }

    public static byte getStockSubMarket(String code, byte market)
    {
        // Markets other than MARKET_SH and MARKET_SZ (values 1 and 2) give
        // STOCK_SUB_MARKET_UNKNOWN (127).
        byte ret = STOCK_SUB_MARKET_UNKNOWN;
        if (market == MARKET_SH)
        {
            ret = getShStockSubMarket(code);
        }
        else if (market == MARKET_SZ)
        {
            ret = getSzStockSubMarket(code);
        }

        return ret;
    }

    public static int getDecimalFractionNumOfStockPrice(byte stockSubMarket)
    {
        // Gives 3 decimals for the SZ_QZ, SH_QZ, SZ_JJ, SH_JJ and SH_BG sub-markets and 2 for
        // every other value, including the unknown ones.
        int ret = 2;

        if (stockSubMarket == STOCK_SUB_MARKET_SZ_QZ || stockSubMarket == STOCK_SUB_MARKET_SH_QZ || stockSubMarket == STOCK_SUB_MARKET_SZ_JJ
                || stockSubMarket == STOCK_SUB_MARKET_SH_JJ || stockSubMarket == STOCK_SUB_MARKET_SH_BG)
        {
            ret = 3;
        }

        return ret;
    }

    public int getDecimalFractionNumOfStockPrice()
    {
        // Gives 3 when ByteUtil.isHKMarket(market) is true or the market is MARKET_GLOBAL.
        // Otherwise the count comes from the sub-market, e.g. SH "600000" is SH_AG and gives 2,
        // while SZ "159915" is SZ_JJ and gives 3.
        int ret = 3;
        if (!ByteUtil.isHKMarket(market))
        {
            if (market != MARKET_GLOBAL)
                ret = getDecimalFractionNumOfStockPrice(getStockSubMarket(code, market));
        }

        return ret;
    }

    public static StockCode parseFromString(String src)
    {
        // Expects two market digits followed by six code characters, e.g. "01600000" gives market
        // 1 and code "600000"; characters after the eighth are ignored. Any exception from a
        // short, null or non-numeric input yields null rather than a partly filled object.
        StockCode ret = null;

        try
        {
            ret = new StockCode();
            ret.market = Byte.parseByte(src.substring(0, 2));
            ret.code = src.substring(2, 8);
        }
        catch (Exception e)
        {
            ret = null;
        }

        return ret;
    }

    public boolean isZS()
    {

        byte subMarket = StockCode.getStockSubMarket(code, market);
        // Also true for market 20 regardless of code, because STOCK_SUB_MARKET_SH_ZSHZS has the
        // same value as MARKET_ZSH and is compared with the market here, not with the sub-market.
        if (subMarket == STOCK_SUB_MARKET_SZ_ZS || subMarket == STOCK_SUB_MARKET_SH_ZS || STOCK_SUB_MARKET_SH_ZSHZS == market)
        {
            return true;
        }

        return false;
    }

    public boolean isAGu()
    {
        boolean ret = false;
        // True for the SH_ZS, SH_AG, SH_QZ, SZ_ZS, SZ_AG, SZ_QZ, SZ_ZX and SZ_CYB sub-markets;
        // every other sub-market, and every market outside SH and SZ, gives false.
        byte subMarket = StockCode.getStockSubMarket(code, market);
        switch (subMarket)
        {
            case STOCK_SUB_MARKET_SH_ZS:
            case STOCK_SUB_MARKET_SH_AG:
            case STOCK_SUB_MARKET_SH_QZ:
            case STOCK_SUB_MARKET_SZ_ZS:
            case STOCK_SUB_MARKET_SZ_AG:
            case STOCK_SUB_MARKET_SZ_QZ:
            case STOCK_SUB_MARKET_SZ_ZX:
            case STOCK_SUB_MARKET_SZ_CYB:
                ret = true;
                break;
        }
        return ret;
    }

}
