/*
 * Carries three deviation values. All three must be supplied at construction because the only
 * constructor takes them, and setters can replace them afterwards.
 */
package com.quanorio.tougu.module.diagnosestock.jsonben;

/**
 * "dev10": "","dev30": "","dev365": "168.105457110"
 */
public class ZhenguDeviationBean {
	private double dev10;
	private double dev30;
	private double dev365;

	/**
	 * There is no no-arg constructor, so code that creates this type reflectively without
	 * arguments cannot instantiate it.
	 */
	public ZhenguDeviationBean(double dev10,double dev30,double dev365) {
		this.dev10 = dev10;
		this.dev30 = dev30;
		this.dev365 = dev365;
	}
	
	public double getDev10() {
		return dev10;
	}
	public void setDev10(double dev10) {
		this.dev10 = dev10;
	}
	public double getDev30() {
		return dev30;
	}
	public void setDev30(double dev30) {
		this.dev30 = dev30;
	}
	public double getDev365() {
		return dev365;
	}
	public void setDev365(double dev365) {
		this.dev365 = dev365;
	}
	@Override
	public String toString() {
		return "ZhenguTurnOverBean [dev10=" + dev10
				+ ", dev30=" + dev30 + ", dev365="
				+ dev365 + "]";
	}
}
