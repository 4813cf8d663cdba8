/*
 * Static helpers that turn numbers into display text: amounts scaled by 10^4 or 10^8 with the 万 or
 * 亿 suffix, integer-coded times and dates split into fields, floats at a chosen precision, a color
 * chosen by comparing a value with a previous close, and an int stock id built from a market
 * string. The formatters share four static DecimalFormat instances, so their output follows
 * DecimalFormat's default half-even rounding.
 */
package com.quanorio.tougu.module.quotation.utils;

import java.text.DecimalFormat;

public class CommonUtils {
    /**
     * The leading 0 in each pattern keeps a zero before the decimal point, and every decimal place
     * is always printed, so 0.5 with this pattern gives "0.50".
     */
    private static final DecimalFormat df2= new DecimalFormat( "0.00" );
    private static final DecimalFormat df3= new DecimalFormat( "0.000" );
    private static final DecimalFormat df1= new DecimalFormat( "0.0" );
    private static final DecimalFormat df0=  new DecimalFormat( "0" );

    //tag selects the decimal places: 0, 1, 2, otherwise 3
    public static String doubleToStringVol(double input, int tag) {
        DecimalFormat df;
        if (tag==0) {
            df=df0;
        }else if (tag==1){
            df=df1;
        }else if (tag==2){
            df=df2;
        } else df=df3;

        String result = "";

        // The bounds are asymmetric: positive input must exceed 100000000 but negative input may
        // equal -100000000, so exactly 100000000 with tag 2 gives "10000.00万". With tag 2,
        // 123456789 gives "1.23亿"; with tag 1, 12345 gives "1.2万".
        if (input > 100000000 || input <= -100000000) {
            result = df.format((input / 100000000)) + "亿";
        } else {
            if (input >= 10000 || input <= -10000) {
                result = df.format(input / 10000) + "万";
            } else {
                result = df.format(input);
            }
        }

        return result;
    }

    /**
     * The number of decimals depends on how many characters the truncated integer part takes,
     * compared with maxLen. With maxLen 4, 5.678 gives "5.68", 123.46 gives "123.5", and anything
     * four or more characters long keeps no decimals. A minus sign counts as a character, so -12.3
     * has length 3 and gets one decimal.
     */
    public static String formatVolByLength(double input, int maxLen) {
        String strResult = String.valueOf((int) input);

        if (strResult.length() >= maxLen) {
            strResult = df0.format(input);
        } else {
            if (strResult.length() == maxLen - 1) {
                strResult = df1.format(input);
            } else {
                if (strResult.length() <= maxLen - 2) {
                    strResult = df2.format(input);
                }
            }
        }
        return strResult;
    }

    public static String doubleToStringAmount(double input) {
        String result = "";

        // Scaled values always show two decimals and smaller ones none, so 12345 gives "1.23万" and
        // 9999.6 gives "10000".
        if (input > 100000000||input<=-100000000) {
            result = df2.format((input / 100000000)) + "亿";
        } else {
            if (input >= 10000||input<=-10000) {
                result = df2.format(input / 10000) + "万";
            } else {
                result = df0.format(input);
            }
        }

        return result;
    }

    public static String doubleToStringVolInteger(double input) {
        String result = "";

        // Scaled values go through formatVolByLength with maxLen 4, so the number keeps about four
        // characters: 123456789 gives "1.23亿" and 56780000 gives "5678万".
        if (input > 100000000||input<=-100000000) {
            result = formatVolByLength(input / 100000000, 4) + "亿";
        } else {
            if (input >= 10000||input <=-10000) {
                result = formatVolByLength(input / 10000, 4) + "万";
            } else {
                result = df0.format(input);
            }
        }

        return result;
    }

    public static String convertTime(int time){
        // Reads the int as hours times 100 plus minutes: 930 gives "9:30" and 1505 gives "15:05".
        return String.format("%d:%02d", time / 100, time % 100);
    }

    public static String convertL2Time(int time){
        // The last three digits are dropped first and the rest is read as HHMMSS: 93015000 becomes
        // 93015, giving "9:30:15".
        return String.format("%d:%02d:%02d",(time / 1000) / 10000, ((time / 1000) / 100) % 100, (time / 1000) % 100);
    }

    public static String convertDateExceptYear(int date){
        // Expects at least eight digits; a shorter value makes substring throw
        // StringIndexOutOfBoundsException. The result is characters five to six, a dash, then
        // characters seven to eight.
        String strDate = String.valueOf(date);
        strDate = String.format("%s-%s",
                strDate.substring(4, 6),
                strDate.substring(6, 8));
        return strDate;
    }

    public static String convertDate(int date){
        String strDate = String.valueOf(date);
        // The same eight-digit rule applies here; the first four characters, the next two and the
        // following two are joined with dashes.
        strDate = String.format("%s-%s-%s",
                strDate.substring(0, 4),
                strDate.substring(4, 6),
                strDate.substring(6, 8));
        return strDate;
    }

    public static String FormatFloat(float sourceVal, int precision){
        String pattern = "0";
        // Builds one zero per decimal place: precision 3 formats 0 as "000", so the pattern is
        // "0.000". A precision of zero or less gives "0".
        if (precision>0){
            pattern = "0." +String.format("%0"+String.valueOf(precision)+"d",0);
        }

        DecimalFormat decimalFormat=new DecimalFormat(pattern);
        return decimalFormat.format(sourceVal);
    }

    public static int getColor(float value, float preClose) {
        // The result is a packed ARGB int. The default is kept when value equals preClose, and
        // also when either value is NaN, because both comparisons are then false.
        int color = 0xFF333333;

        if (value > preClose) {
            color = 0xFFF24439;
        } else {
            if (value < preClose) {
                color = 0xFF1AAE52;
            }
        }

        return color;
    }

    public static int getIntMarketType(String market) {
        // The match is case-sensitive, and any market string without "sz" maps to 1; a null market
        // throws NullPointerException.
        if (market.contains("sz")) {
            return 2;
        } else {
            return 1;
        }
    }

    public static int combineIntStockID(String market, String stockCode) {
        // The market digit is put in front of the code's text: "sz" and "000001" give 2000001.
        // parseInt throws NumberFormatException for non-digit codes or results above the int
        // range.
        return Integer.parseInt(String.valueOf(getIntMarketType(market)) + stockCode);
    }

}
