/*
 * Maps a response carrying its own retCode and msg plus a Data payload with the group's daily
 * yield, its net value and a list of per-stock ProfitList rows. It extends nothing, and its field
 * names match the snake_case JSON keys directly, so no @SerializedName is needed. Data and
 * ProfitList are non-static inner classes, so building one with new needs an enclosing
 * StockProfitResult.
 */
package com.quanorio.tougu.net.result.newstock;

import java.util.List;

public class StockProfitResult {
	private String retCode;
	private String msg;
	/**
	 * Has no default, so getData returns null until it is set or filled from a response that has
	 * "data".
	 */
	private Data data;
	
	/**
	 * Plain setter with no check. retCode is a String, so code that tests it must compare strings.
	 */
	public void setRetCode(String retCode){
		this.retCode = retCode;
	}
	public String getRetCode(){
		return this.retCode;
	}
	public void setMsg(String msg){
		this.msg = msg;
	}
	public String getMsg(){
		return this.msg;
	}
	public void setData(Data data){
		this.data = data;
	}
	public Data getData(){
		return this.data;
	}
	public class Data{
		private double group_day_yld;
		private double group_net_value;
		private int groupid;
		/**
		 * Also starts null, so callers must check getList before iterating when the key may be
		 * missing.
		 */
		private List<ProfitList> list;
		private String userid;
		public void setGroup_day_yld(double group_day_yld){
			this.group_day_yld = group_day_yld;
		}
		public double getGroup_day_yld(){
			return this.group_day_yld;
		}
		public void setGroup_net_value(double group_net_value){
			this.group_net_value = group_net_value;
		}
		public double getGroup_net_value(){
			return this.group_net_value;
		}
		public void setGroupid(int groupid){
			this.groupid = groupid;
		}
		public int getGroupid(){
			return this.groupid;
		}
		public void setList(List<ProfitList> list){
			this.list = list;
		}
		public List<ProfitList> getList(){
			return this.list;
		}
		public void setUserid(String userid){
			this.userid = userid;
		}
		public String getUserid(){
			return this.userid;
		}
	}
	public class ProfitList{
		private double close_price;
		private String ctime;
		/**
		 * indu_code and indu_name are separate raw strings; nothing here links them.
		 */
		private String indu_code;
		private String indu_name;
		/**
		 * Stored as a raw int with no range check; a missing key gives 0.
		 */
		private int oper_type;
		private String stock_name;
		/**
		 * Net value and yield are fractional, like the group's values in Data.
		 */
		private double stock_net_value;
		private double stock_yield;
		private String stockid;
		/**
		 * trade_date and ctime are plain strings; nothing here parses or compares them.
		 */
		private String trade_date;
		public void setClose_price(double close_price){
			this.close_price = close_price;
		}
		public double getClose_price(){
			return this.close_price;
		}
		public void setCtime(String ctime){
			this.ctime = ctime;
		}
		public String getCtime(){
			return this.ctime;
		}
		public void setIndu_code(String indu_code){
			this.indu_code = indu_code;
		}
		public String getIndu_code(){
			return this.indu_code;
		}
		public void setIndu_name(String indu_name){
			this.indu_name = indu_name;
		}
		public String getIndu_name(){
			return this.indu_name;
		}
		public void setOper_type(int oper_type){
			this.oper_type = oper_type;
		}
		public int getOper_type(){
			return this.oper_type;
		}
		public void setStock_name(String stock_name){
			this.stock_name = stock_name;
		}
		public String getStock_name(){
			return this.stock_name;
		}
		public void setStock_net_value(double stock_net_value){
			this.stock_net_value = stock_net_value;
		}
		public double getStock_net_value(){
			return this.stock_net_value;
		}
		public void setStock_yield(double stock_yield){
			this.stock_yield = stock_yield;
		}
		public double getStock_yield(){
			return this.stock_yield;
		}
		public void setStockid(String stockid){
			this.stockid = stockid;
		}
		public String getStockid(){
			return this.stockid;
		}
		public void setTrade_date(String trade_date){
			this.trade_date = trade_date;
		}
		public String getTrade_date(){
			return this.trade_date;
		}
	}
	
	
}
