/*
 * Holds one concept record for a stock as a mutable bean with an implicit no-arg constructor and a
 * getter/setter pair per field. Numeric fields start at zero and string fields start at null until
 * a setter runs.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

/**
 * 股票相关概念列表
 */
public class ZhenguConceptBean {
	/**
	 * This is a primitive double, so a value that was never set reads back as 0.0, the same as a
	 * real zero.
	 */
	private double related;
	private int stockindex;
	private int stockcount;
	private double stock_monthpl;
	private double plate_monthpl;
	private String code;
	private String name;
	private String update_time;
	
	public double getRelated() {
		return related;
	}
	public void setRelated(double related) {
		this.related = related;
	}
	public int getStockindex() {
		return stockindex;
	}
	public void setStockindex(int stockindex) {
		this.stockindex = stockindex;
	}
	public int getStockcount() {
		return stockcount;
	}
	public void setStockcount(int stockcount) {
		this.stockcount = stockcount;
	}
	public double getStock_monthpl() {
		return stock_monthpl;
	}
	public void setStock_monthpl(double stock_monthpl) {
		this.stock_monthpl = stock_monthpl;
	}
	public double getPlate_monthpl() {
		return plate_monthpl;
	}
	public void setPlate_monthpl(double plate_monthpl) {
		this.plate_monthpl = plate_monthpl;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	
	/**
	 * Prints only code, name and related; the counts, the monthly figures and update_time do not
	 * appear in log output.
	 */
	@Override
	public String toString() {
		return "ZhenguConceptBean [code = " + code + ", name = " + name
				+ ", related = " + related + "]";
	}
}
