/*
 * Converts between quote clock times (HHmmss) and intraday minute indexes, builds quote
 * subscription keys, formats money amounts with Chinese units, and tests the current Beijing time
 * against trading windows. The index runs 0 to 120 for 9:30–11:30 and 120 to 240 for 13:00–15:00,
 * and getKlineTimeById maps it back.
 */
package com.quanorio.tougu.utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 处理分时相关公式
 * 订阅行情时用的key
 * 
 */
public class HQUtils {
    
	/**
	 * 获取订阅key
	 * 
	 * @param marketType
	 * @param stockCode
	 * @return
	 * @throws Exception
	 */
	public static String getKeyString(String marketType, String stockCode) throws Exception {
        // Example: ("sz", "002285") gives "2002285"; "SH" also matches because case is ignored,
        // and any other market, null included, throws.
        StringBuilder sb = new StringBuilder();
        if ("sh".equalsIgnoreCase(marketType)) {
            sb.append("1");
        } else if ("sz".equalsIgnoreCase(marketType)) {
            sb.append("2");
        } else {
            throw new Exception("unknow marketType -> " + marketType);
        }
        sb.append(stockCode);
        return sb.toString();
    }
    
    /**
     * 根据时间(HHmmss)获取分时序号(分钟，0-240)
     * @param time
     * @return
     */
    public static int getKlineIdByTime(int time){
		int second = 0;
		
		if(time < 120000){ // 上午
			// Example: 93011 gives (9-9)*60+30-30 = 0 and 112911 gives 119; seconds are dropped.
			second = (((time/10000)-9) * 60) + ((time%10000)/100) - 30;
		}else{ // 下午
			// Example: 135011 gives 0*60+50+120 = 170, and 150411 gives 244, which the clamp below
			// cuts to 240.
			second = (((time/10000)-13) * 60) + ((time%10000)/100) + 120;
		}
		
		if(second < 0){
			second = 0;
		}
		
		if(second > 240){
			second = 240;
		}
		return second;
	}
	
	
    /**
     * 获取分时开始时间
     * 
     * @param minNum
     * @return
     */
    public static int getKlineTimeById(int minNum) {
        int timeVal = 0;
        if (minNum < 120) {// 上午
            // Example: 0 gives (30/60+9)*100+30 = 930, and 119 gives 11*100+29 = 1129.
            timeVal = ((minNum + 30) / 60 + 9) * 100 + (minNum + 30) % 60;
        } else { // 下午
            // Index 120 gives 1300, so the shared index reads as the afternoon open; 240 gives
            // 1500.
            timeVal = ((minNum - 120) / 60 + 13) * 100 + (minNum - 120) % 60;
        }
        return timeVal * 100;
    }
    
    /**
     * 获取分时开始时间字符串，不足6位时前面补0
     * @param minNum
     * @return
     */
	public static String getStringKlineTimeById(int minNum) {
		int timeVal = getKlineTimeById(minNum);
		// Times before 10:00 have five digits, so 93000 becomes "093000".
		if (timeVal < 100000) {
			return String.format("0%d", timeVal);
		}
		return String.valueOf(timeVal);
	}
    
    public static void main(String[] args) throws Exception {
    	System.out.println(getKeyString("sz", "002285"));
    	
    	
    	System.out.println(HQUtils.getKlineIdByTime(93011));
    	System.out.println(HQUtils.getKlineIdByTime(95011));
    	System.out.println(HQUtils.getKlineIdByTime(105011));
    	System.out.println(HQUtils.getKlineIdByTime(112911));
    	System.out.println(HQUtils.getKlineIdByTime(113011));
    	
    	System.out.println(HQUtils.getKlineIdByTime(135011));
    	System.out.println(HQUtils.getKlineIdByTime(150011));
    	
    	System.out.println(HQUtils.getKlineIdByTime(150011));
    	System.out.println(HQUtils.getKlineIdByTime(150411));
    	
    	
    	for(int i=0;i<241;i++){
    		System.out.println(getKlineTimeById(i));
    	}
    	
    	
    }


	/**
	 * 返回格式化的值 亿、万、元
	 * @param value
	 * @return
	 */
    public static String getFormatValue(float value){
		String retVal = "0元";
		// Examples: 0 gives "0元", 123456 gives "12万", 250000000 gives "2.50亿", 3000000000 gives
		// "30.0亿"; any negative amount takes the 元 branch.
		if (value == 0) {
		} else if (value < 10000) {
			retVal = String.format("%.0f元", value);
		} else if (value < 100000000) { // [1万-1亿) -->整数，不显示小数位
			retVal = String.format("%.0f万", value / 10000);
		} else if (value < 1000000000) { // [1亿-10亿) -->保留两位小数
			retVal = String.format("%.2f亿", value / 100000000);
		} else if (value < 10000000000L) { // [10亿-100亿) -->保留一位小数
			retVal = String.format("%.1f亿", value / 100000000);
		} else { // [100亿-] -->整数，不显示小数位
			retVal = String.format("%.0f亿", value / 100000000);
		}
		return retVal;
    }
	
	public static boolean isTradeTime() {
		boolean isTradeTime = true;
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		
		// Subtracting the device's raw offset minus the GMT+8 offset shifts the instant so the
		// default-zone fields read Beijing wall time; on a GMT device it moves forward 8 hours.
		// Raw offsets leave daylight saving out.
		calendar.setTimeInMillis(System.currentTimeMillis() - (TimeZone.getDefault().getRawOffset() - TimeZone.getTimeZone("GMT+8").getRawOffset()));
		int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday 1 and Saturday 7; weekends are the only days excluded.
		if (day_of_week == 1 || day_of_week == 7){
			isTradeTime = false;
		} else { 
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
    		int curTime = hour * 100 + min;
    		
    		// Both ends are inclusive in HHmm form, so 11:30 and 15:00 count but 11:31 does not.
    		if ((curTime>=915 && curTime<=1130) || (curTime>=1300 && curTime<=1500)) {
    			isTradeTime = true;
    		} else {
    			isTradeTime = false;
    		}
		}
		
		return isTradeTime;
	}
	
    /**
     * Same clock window as isTradeTime, without the weekend check.
     */
    public static boolean isTradeDailyTime(){
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(System.currentTimeMillis() - (TimeZone.getDefault().getRawOffset() - TimeZone.getTimeZone("GMT+8").getRawOffset()));
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int curTime = hour * 100 + min;
		
		if ((curTime>=915 && curTime<=1130) || (curTime>=1300 && curTime<=1500)) {
			return true;
		} else {
			return false;
		}
    }


}
