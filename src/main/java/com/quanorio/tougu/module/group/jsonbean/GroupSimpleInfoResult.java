/*
 * Wraps the two numbers a caller needs before choosing a detail screen. Both are ints with
 * setters, so a missing key leaves 0, which is not the ptype 1 named above.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

/**
 * The short facts of one portfolio (Urls.GROUP_SIMPLE_INFO) that decide which detail screen opens
 * it: its id and its type (ptype 1: an adviser's portfolio).
 */
public class GroupSimpleInfoResult extends TouguBaseResult {

	private GroupSimpleInfo data;

	public GroupSimpleInfo getData() {
		return data;
	}

	public void setData(GroupSimpleInfo data) {
		this.data = data;
	}

	public static class GroupSimpleInfo {
		private int pid;
		private int ptype;

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getPtype() {
			return ptype;
		}

		public void setPtype(int ptype) {
			this.ptype = ptype;
		}
	}
}
