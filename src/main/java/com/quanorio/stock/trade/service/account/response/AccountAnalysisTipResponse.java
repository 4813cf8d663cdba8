/*
 * Response whose payload, held in data, carries the account-analysis share reminder: a reminder
 * flag, a reminder date, an end time and a share type. The status fields come from BaseResponse,
 * and the nested class holds the payload values with plain accessors.
 */
package com.quanorio.stock.trade.service.account.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class AccountAnalysisTipResponse extends BaseResponse {
    /**
     * Stays null until setData is called, so callers must check it before reading the nested
     * values.
     */
    private AccountAnalysisTipData data;
    
    public AccountAnalysisTipData getData(){
    	return data;
    }
    
    public void setData(AccountAnalysisTipData data){
    	this.data = data;
    }
    
    public static class AccountAnalysisTipData{
    	/**
    	 * Kept as a String rather than a boolean, so callers compare text; the accessor names keep
    	 * the "Is" prefix.
    	 */
    	private String isRemind;
    	private String remindDate;
    	/**
    	 * A primitive long, so it reads 0 when never set, while the String fields read null.
    	 */
    	private long remindEndTime;
    	private String shareType;
        
        public String getIsRemind(){
        	return isRemind;
        }
        
        public void setIsRemind(String isRemind){
        	this.isRemind = isRemind;
        }
        
        public String getShareType(){
        	return shareType;
        }
        
        public void setShareType(String shareType){
        	this.shareType = shareType;
        }
        
        public String getRemindDate(){
        	return remindDate;
        }
        
        public void setRemindDate(String remindDate){
        	this.remindDate = remindDate;
        }
        
        public long getRemindEndTime(){
        	return remindEndTime;
        }
        
        public void setRemindEndTime(long remindEndTime){
        	this.remindEndTime = remindEndTime;
        }
    }
}
