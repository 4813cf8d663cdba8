/*
 * Holder for four enums used as chart settings: the period of the data, the sub-chart indicator,
 * the main-chart indicator and the price restoration type. Each enum's declaration order fixes its
 * ordinal() and compareTo results, so reordering constants changes both.
 */
package unnamed;

public class ChartEnums {

    /**
     * PeriodType为计算，获取数据等的时间周期类型 包括分时和日线等
     */
    public enum PeriodType {
        None,
        KLine_Day,
        KLine_One_Minute,
        KLine_Five_Minute,
        KLine_Fifteen_Minute,
        KLine_Half_Hour,
        KLine_Hour,
        KLine_Week,
        KLine_Month,
        KLine_Year,
        MLine,//分时
        FiveMLine,//五日
        FundLine//基金净值
    }

    /**
     * SubIndicator为K线图中的副图指标类型
     */
    public enum SubIndicator
    {
        VOLUMN,
        MACD,
        KDJ,
        RSI,
        BIAS,
        DMI,
        WR,
        BOLL,
        SAR,
        XYZB,
        CPLZ
    }



    /**
     * MainIndicator为K线图中的主图指标类型
     */
    public enum MainIndicator
    {
        None,
        MA,
        XYZB,
        CJDX,
        QSYP,
        JYCZ,
        GDTY
    }


    /**
     * RestorationType为K线图中的复权类型
     */
    public enum RestorationType {
        rsNone,
        rsBack,//后复权
        rsPrior //前复权
    }
}
