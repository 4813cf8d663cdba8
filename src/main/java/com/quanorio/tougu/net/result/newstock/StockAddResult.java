/*
 * Holds two lists of DataItem, data and errordata, each starting empty so a response lacking
 * either key still gives a non-null list.
 */
package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.ArrayList;
import java.util.List;

public class StockAddResult extends BaseResultWeb {
	private List<DataItem> data = new ArrayList<DataItem>();
	private List<DataItem> errordata = new ArrayList<DataItem>();

	public List<DataItem> getData() {
		return data;
	}

	public void setData(List<DataItem> data) {
		this.data = data;
	}

	public List<DataItem> getErrordata() {
		return errordata;
	}

	public void setErrordata(List<DataItem> errordata) {
		this.errordata = errordata;
	}

	/**
	 * Each item extends BaseResultWeb itself, so it carries whatever that base declares alongside
	 * its long mystockid and string stockid.
	 */
	public static class DataItem  extends BaseResultWeb{
		private long mystockid;
		private String stockid;

		public long getMystockid() {
			return mystockid;
		}

		public void setMystockid(long mystockid) {
			this.mystockid = mystockid;
		}

		public String getStockid() {
			return stockid;
		}

		public void setStockid(String stockid) {
			this.stockid = stockid;
		}

	}
}
