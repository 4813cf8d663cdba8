/*
 * Formats numbers for display. Amounts and counts of 10000 or more are shown in units of 万, with
 * fewer decimals as the magnitude grows. Other helpers pick a fixed decimal pattern, or clip a
 * number to at most two decimals and a short width. The static DecimalFormat fields are shared by
 * every call.
 */
package com.quanorio.tougu.utils.next;

import com.quanorio.stock.trade.utils.StringUtils;

import java.text.DecimalFormat;

public class NumberUtils {
    public static final DecimalFormat df2 = new DecimalFormat("0.00");
    public static final DecimalFormat df3 = new DecimalFormat("0.000");
    public static final DecimalFormat df1 = new DecimalFormat("0.0");
    public static final DecimalFormat df0 = new DecimalFormat("0");
    
    public static String getFormatString(Float value){
        if(value==null){
            return "0";
        }else{
            // Any value below 10000, negatives included, is truncated to its integer part, e.g.
            // 9999.7 gives "9999".
            if(value< 10000.0f){
                return String.valueOf(value.intValue());
            }else if(value < 100000.0f){//1.00-9.99万
                // Rounds to hundredths of 万, e.g. 12345 → 1.2345 → round(123.45)=123 → "1.23万".
                double tmp = Math.round(((double)value/10000.0)*100) *0.01;
                String tmp_s = df2.format(tmp)+"万";
                return tmp_s;
            }else if(value < 1000000.0f){//10.0-99.9万
                // Rounds to tenths of 万, e.g. 123456 → round(123.456)=123 → "12.3万".
                double tmp = Math.round(((double)value/10000.0)*10) *0.1;
                String tmp_s = df1.format(tmp)+"万";
                return tmp_s;
            }else{
                // Rounds to whole 万, e.g. 1234567 → round(123.4567)=123 → "123万".
                String tmp_s = df0.format(Math.round( (double)value/10000.0))+"万";
                return tmp_s;
            }
    	}
    }
    
    /**
     * Uses the same bands and rounding as getFormatString, but values under 10000 print unchanged.
     */
    public static String getFormatCountString(Integer value){
        if(value==null){
            return "0";
        }else{
            if(value< 10000){
                return String.valueOf(value);
            }else if(value < 100000){//1.00-9.99万
                double tmp = Math.round(((double)value/10000.0)*100)*0.01;
                String tmp_s = df2.format(tmp)+"万";
                return tmp_s;
            }else if(value < 1000000){//10.0-99.9万
                double tmp = Math.round(((double)value/10000.0)*10) *0.1;
                String tmp_s = df1.format(tmp)+"万";
                return tmp_s;
            }else{
                String tmp_s = df0.format(Math.round((double)value/10000.0))+"万";
                return tmp_s;
            }
    	}
    }
    
    public static String formatDoubleToStr(double price, int dec) {
        // Any dec other than 1, 2 or 3, including 0 or negatives, falls back to the integer
        // pattern df0.
        DecimalFormat df = df0;
        if (dec == 1) {
            df = df1;
        } else if (dec == 2) {
            df = df2;
        } else if (dec == 3) {
            df = df3;
        }
        return df.format(price);
    }
    
    public static String formatDcimalString(String bianhua) {
        String ret = "0";
        // Null or empty input returns "0", while unparseable text leaves tmp at 0 and yields
        // "0.00".
        if(StringUtils.isEmpty(bianhua)){
            
        }else{
            float tmp = 0;
            try{
                tmp = Float.parseFloat(bianhua);
            }catch (Exception e){
                
            }
            ret = formatDcimalString(tmp);
        }
        return ret;
    }
    
    /***
     * 把数值转换成非科学计数法字符串，保留两位小数
     */
    public static String formatDcimalString(double bianhua) {
        String ret = "0";
        try{
         ret =  String.format("%.2f", bianhua);
        }catch (Exception e){
            return ret;
        }
        int index = ret.indexOf(".");
        if(index!=-1){
            //整数部分不少于4位时只保留整数部分，否则截取到前5个字符
            if((4-index) <= 0){
                ret =  ret.substring(0, index);
            }else{
                String s1 = ret.substring(0,index);
                // Keeps at most five characters in total, e.g. 123.456 → "123.46" → "123.4".
                String s2 = ret.substring(index, Math.min(5, ret.length()));
                ret = s1+s2;
                // Round-tripping through Float drops trailing zeros, e.g. "12.30" → "12.3". The
                // check below adds a second decimal only when the result is shorter than five
                // characters, or six with a minus sign.
                ret = String.valueOf(Float.valueOf(ret));
                //如果是.00或者.x，补0
                if(ret.substring(ret.indexOf(".") + 1, ret.length()).length() < 2
                        && (ret.length() < 5 || (ret.startsWith("-") && ret.length() < 6)))
                    ret = ret + "0";
            }
            
        }
        return ret;
    }
    

}
