/*
 * Carries the portfolio home page in one answer. GroupHomeData holds the sections, each a
 * ModuleItem with its DataItem portfolios, plus index items borrowed from GroupHomeResult, the
 * FreeItem list and a banner image address. Every list getter builds and keeps an empty list when
 * the answer has none, so callers can loop without null checks. The banner address has no such
 * fallback and may be null. Below GroupHomeData only getters exist, so the parts are read-only
 * once parsed.
 */
package com.quanorio.tougu.module.group.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The portfolio home page as the 3.83 service gives it (Urls.GROUP_HOME_383): sections of
 * portfolios, the free VIP portfolios, notices and the masters-match banner. GroupFragment caches
 * GroupHomeData, so every part of it is Serializable.
 */
public class GroupHomeResult2 extends TouguBaseResult {

	private GroupHomeData data;

	public GroupHomeData getData() {
		return data;
	}

	public void setData(GroupHomeData data) {
		this.data = data;
	}

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
	 * removing a field in any of these classes makes a GroupHomeData written earlier fail to read
	 * back.
	 */
	public static class GroupHomeData implements Serializable {
		private List<ModuleItem> dataList;
		/**
		 * GroupHomeResult.IndexItem must itself be Serializable, or writing this object throws
		 * NotSerializableException as soon as the list holds one.
		 */
		private List<GroupHomeResult.IndexItem> indexDataList;
		private List<FreeItem> freeList;
		private String mastersMatchImgUrl;

		public List<ModuleItem> getDataList() {
			// The null check runs on every read, so a copy restored from the cache with a missing
			// list is filled as well.
			if (dataList == null) {
				dataList = new ArrayList<ModuleItem>();
			}
			return dataList;
		}

		public List<GroupHomeResult.IndexItem> getIndexDataList() {
			if (indexDataList == null) {
				indexDataList = new ArrayList<GroupHomeResult.IndexItem>();
			}
			return indexDataList;
		}

		public List<FreeItem> getFreeList() {
			if (freeList == null) {
				freeList = new ArrayList<FreeItem>();
			}
			return freeList;
		}

		public String getMastersMatchImgUrl() {
			return mastersMatchImgUrl;
		}
	}

	/** One section of the home page: its module, title, the flow status of its portfolios and the portfolios. */
	public static class ModuleItem implements Serializable {
		private int moduleId;
		private String moduleTitile;
		private int flowStatus;
		private List<DataItem> moduleList;

		public int getModuleId() {
			return moduleId;
		}

		public String getModuleTitile() {
			return moduleTitile;
		}

		public int getFlowStatus() {
			return flowStatus;
		}

		public List<DataItem> getModuleList() {
			if (moduleList == null) {
				moduleList = new ArrayList<DataItem>();
			}
			return moduleList;
		}
	}

	/** One portfolio of a section, with the figure and words the service chose to show for it. */
	public static class DataItem implements Serializable {
		private int pid;
		private String pname;
		private String userid;
		private String username;
		private String headImage;
		/**
		 * showYield, showExplain and showOther are strings ready to display; nothing here parses
		 * them as numbers.
		 */
		private String showYield;
		private String showExplain;
		private String showOther;
		private String monthYield;

		public int getPid() {
			return pid;
		}

		public String getPname() {
			return pname;
		}

		public String getUserid() {
			return userid;
		}

		public String getUsername() {
			return username;
		}

		public String getHeadImage() {
			return headImage;
		}

		public String getShowYield() {
			return showYield;
		}

		public String getShowExplain() {
			return showExplain;
		}

		public String getShowOther() {
			return showOther;
		}

		public String getMonthYield() {
			return monthYield;
		}
	}

	/** A free VIP portfolio: flow status 1 presale (shows its target yield), 3 running (its current profit). */
	public static class FreeItem implements Serializable {
		private int pid;
		private String pname;
		private int flowStatus;
		private String yield;
		private String curProfit;

		public int getPid() {
			return pid;
		}

		public String getPname() {
			return pname;
		}

		public int getFlowStatus() {
			return flowStatus;
		}

		public String getYield() {
			return yield;
		}

		public String getCurProfit() {
			return curProfit;
		}
	}
}
