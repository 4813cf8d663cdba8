/*
 * Rows are untyped, so a value is found by taking a field's index from Column and reading that
 * slot of a row.
 */
package com.quanorio.tougu.net.result.info;

import java.util.ArrayList;
import java.util.List;

/**
 * Capital-flow ranking of the data picks: a column map that gives, for each field, its index in
 * the rows, and the rows themselves as plain arrays (code and name as strings, numbers as
 * doubles).
 */
public class JXFragmentLiuXiangResult {

	private _Column Column;
	/**
	 * For example, if Column gives code 0 and zlin 3, row[0] is the stock code and row[3] the net
	 * inflow, cast to String and Double respectively.
	 */
	private List<Object[]> HqData = new ArrayList<Object[]>();

	public _Column getColumn() {
		return Column;
	}

	public List<Object[]> getHqData() {
		return HqData;
	}

	public static class _Column {
		private int code;
		private int name;
		/** change ratio */
		private int pl;
		/** net main-force inflow */
		private int zlin;

		public int getCode() {
			return code;
		}

		public int getName() {
			return name;
		}

		public int getPl() {
			return pl;
		}

		public int getZlin() {
			return zlin;
		}
	}
}
