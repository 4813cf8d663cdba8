/*
 * Holds six independent int counters and a time string; an unset counter reads 0, which cannot be
 * told apart from a real zero, and time stays null until set.
 */
package com.quanorio.tougu.net.result.info;

public class JXFragmentWenduResult {
	
	/**
	 * Nothing links total to the other counters; setters accept any int, including negatives,
	 * without adjusting the rest.
	 */
	private int total;//热点公司总数
	private int stop;//停牌中
	private int limitUp;//涨停
	private int limitDown;//跌停
	private int up5;//涨幅>5%
	private int down5;//跌幅>5%
	private String time;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getStop() {
		return stop;
	}
	public void setStop(int stop) {
		this.stop = stop;
	}
	public int getLimitUp() {
		return limitUp;
	}
	public void setLimitUp(int limitUp) {
		this.limitUp = limitUp;
	}
	public int getLimitDown() {
		return limitDown;
	}
	public void setLimitDown(int limitDown) {
		this.limitDown = limitDown;
	}
	public int getUp5() {
		return up5;
	}
	public void setUp5(int up5) {
		this.up5 = up5;
	}
	public int getDown5() {
		return down5;
	}
	public void setDown5(int down5) {
		this.down5 = down5;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
