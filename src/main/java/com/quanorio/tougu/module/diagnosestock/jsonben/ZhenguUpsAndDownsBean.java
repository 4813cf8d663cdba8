/*
 * Holds counts of up and down moves plus six gain figures. The constructor takes the two counts,
 * and the gains start at 0.0 until set.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

/**
 * "upNum":5,"downNum":6
 */
public class ZhenguUpsAndDownsBean {
	/**
	 * Stored as an int, so a count can be negative or zero, and nothing here checks it.
	 */
	private int upNum;
	private int downNum;
	/**
	 * The six gain fields are doubles filled only through their setters, since the constructor
	 * does not take them.
	 */
	private double gainUp2;
	private double gainUp5;
	private double gainUp10;
	private double gainDown2;
	private double gainDown5;
	private double gainDown10;

	public ZhenguUpsAndDownsBean(int upNum, int downNum) {
		super();
		this.upNum = upNum;
		this.downNum = downNum;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public int getDownNum() {
		return downNum;
	}

	public void setDownNum(int downNum) {
		this.downNum = downNum;
	}
	
	public double getGainUp2() {
		return gainUp2;
	}

	public void setGainUp2(double gainUp2) {
		this.gainUp2 = gainUp2;
	}

	public double getGainUp5() {
		return gainUp5;
	}

	public void setGainUp5(double gainUp5) {
		this.gainUp5 = gainUp5;
	}

	public double getGainUp10() {
		return gainUp10;
	}

	public void setGainUp10(double gainUp10) {
		this.gainUp10 = gainUp10;
	}

	public double getGainDown2() {
		return gainDown2;
	}

	public void setGainDown2(double gainDown2) {
		this.gainDown2 = gainDown2;
	}

	public double getGainDown5() {
		return gainDown5;
	}

	public void setGainDown5(double gainDown5) {
		this.gainDown5 = gainDown5;
	}

	public double getGainDown10() {
		return gainDown10;
	}

	public void setGainDown10(double gainDown10) {
		this.gainDown10 = gainDown10;
	}

	/**
	 * Prints upNum and downNum only; the gain fields are left out.
	 */
	@Override
	public String toString() {
		return "ZhenguUpsAndDownsBean [upNum=" + upNum + ", downNum="
				+ downNum + "]";
	}

}
