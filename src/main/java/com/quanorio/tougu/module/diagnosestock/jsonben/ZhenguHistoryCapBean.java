/*
 * Holds one record of fourteen fields: a String sid, an int date and twelve doubles. Each field is
 * exposed through a plain getter and setter with no checks or conversions.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

public class ZhenguHistoryCapBean {
	/**
	 * Every double here defaults to 0.0 when its setter is never called, which reads the same as a
	 * real zero.
	 */
	private double cp;
	private String sid;
	/**
	 * Kept as an int, while the date fields of the other beans in this package are Strings, so
	 * code that moves dates between them must convert.
	 */
	private int date;
	private double min;
	private double mpit;
	private double pit;
	private double pl;
	private double sin;
	private double spit;
	private double tin;
	private double tm;
	private double tr;
	private double zin;
	private double zpit;
	
	public double getCp() {
		return cp;
	}
	public void setCp(double cp) {
		this.cp = cp;
	}
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public double getMin() {
		return min;
	}
	public void setMin(double min) {
		this.min = min;
	}
	public double getMpit() {
		return mpit;
	}
	public void setMpit(double mpit) {
		this.mpit = mpit;
	}
	public double getPit() {
		return pit;
	}
	public void setPit(double pit) {
		this.pit = pit;
	}
	public double getPl() {
		return pl;
	}
	public void setPl(double pl) {
		this.pl = pl;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public double getSin() {
		return sin;
	}
	public void setSin(double sin) {
		this.sin = sin;
	}
	public double getSpit() {
		return spit;
	}
	public void setSpit(double spit) {
		this.spit = spit;
	}
	public double getTin() {
		return tin;
	}
	public void setTin(double tin) {
		this.tin = tin;
	}
	public double getTm() {
		return tm;
	}
	public void setTm(double tm) {
		this.tm = tm;
	}
	public double getTr() {
		return tr;
	}
	public void setTr(double tr) {
		this.tr = tr;
	}
	public double getZin() {
		return zin;
	}
	public void setZin(double zin) {
		this.zin = zin;
	}
	public double getZpit() {
		return zpit;
	}
	public void setZpit(double zpit) {
		this.zpit = zpit;
	}
	
	/**
	 * Prints only cp, date and min; the other eleven fields do not appear in logs.
	 */
	@Override
	public String toString() {
		return "ZhenguHistoryCapBean [cp = " + cp + ", date = " + date
				+ ", min = " + min + "]";
	}
	
}
