/*
 * Holds a list of PxList entries, each pairing a code with two int values named for the 5- and
 * 20-day last closes. It extends nothing and sets no default, so getLastClosepx returns null until
 * set.
 */
package com.quanorio.tougu.net.result.newstock;

import java.util.ArrayList;

public class LastClosePxResult {
	public ArrayList<PxList> lastClosepx;

	public ArrayList<PxList> getLastClosepx() {
		return lastClosepx;
	}

	public void setLastClosepx(ArrayList<PxList> lastClosepx) {
		this.lastClosepx = lastClosepx;
	}

	/**
	 * A non-static inner class, so building one with new needs an enclosing LastClosePxResult
	 * instance.
	 */
	public class PxList {
		String code;
		int last5_closepx;
		int last20_closepx;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public int getLast20_closepx() {
			return last20_closepx;
		}

		public void setLast20_closepx(int last20_closepx) {
			this.last20_closepx = last20_closepx;
		}

		public int getLast5_closepx() {
			return last5_closepx;
		}

		public void setLast5_closepx(int last5_closepx) {
			this.last5_closepx = last5_closepx;
		}

	}
}
