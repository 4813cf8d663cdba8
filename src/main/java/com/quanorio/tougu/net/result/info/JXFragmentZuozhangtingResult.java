/*
 * Holds a ColumnData header, a Data list of double arrays and five string fields. Column and Data
 * start as fresh instances, so their getters return non-null until replaced, while the strings
 * start null.
 */
package com.quanorio.tougu.net.result.info;

import java.util.ArrayList;
import java.util.List;

public class JXFragmentZuozhangtingResult {
	private ColumnData Column = new ColumnData();
	/**
	 * Row length is not fixed here; reading row[2] from a two-element array throws
	 * ArrayIndexOutOfBoundsException, so check length first.
	 */
	private List<double[]> Data = new ArrayList<double[]>();
	private String time;
	/**
	 * A String here, so any numeric use of total needs parsing.
	 */
	private String total;
	private String bestboardname;
	private String bestboardcode;
	private String lasttradedate;
	
	public List<double[]> getData() {
		return Data;
	}

	public void setData(List<double[]> data) {
		// No this. is needed because the parameter data and the field Data differ in case.
		Data = data;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBestboardname() {
		return bestboardname;
	}

	public void setBestboardname(String bestboardname) {
		this.bestboardname = bestboardname;
	}

	public String getBestboardcode() {
		return bestboardcode;
	}

	public void setBestboardcode(String bestboardcode) {
		this.bestboardcode = bestboardcode;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getLasttradedate() {
		return lasttradedate;
	}

	public void setLasttradedate(String lasttradedate) {
		this.lasttradedate = lasttradedate;
	}
	public ColumnData getColumn() {
		return Column;
	}

	public void setColumn(ColumnData column) {
		Column = column;
	}
	/**
	 * Its three ints default to 0 until set.
	 */
	public static class ColumnData {
		private int dot;
		private int pl;
		private int ztsize;

		public int getDot() {
			return dot;
		}

		public void setDot(int dot) {
			this.dot = dot;
		}

		public int getPl() {
			return pl;
		}

		public void setPl(int pl) {
			this.pl = pl;
		}

		public int getZtsize() {
			return ztsize;
		}

		public void setZtsize(int ztsize) {
			this.ztsize = ztsize;
		}
	}
}
