/*
 * Wraps the result of a stock code check in a BaseResponse: a message, an int dialog code, a link
 * and the texts of an enter button and a cancel button.
 */
package com.quanorio.stock.trade.service.stock.response;

import com.quanorio.stock.trade.service.BaseResponse;

public class StockCybValidResponse extends BaseResponse {
	/**
	 * Preset to an empty CybValidResult, so getData is non-null, with dialogCode 0 and null
	 * strings, until filled.
	 */
	private CybValidResult data = new CybValidResult();

	public static class CybValidResult {
		
		private String msg;
		
		/**
		 * Reads 0 when never set.
		 */
		private int dialogCode;
		
		private String link;
		
		private String enterBtn;
		
		private String cancelBtn;

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getDialogCode() {
			return dialogCode;
		}

		public void setDialogCode(int dialogCode) {
			this.dialogCode = dialogCode;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getEnterBtn() {
			return enterBtn;
		}

		public void setEnterBtn(String enterBtn) {
			this.enterBtn = enterBtn;
		}

		public String getCancelBtn() {
			return cancelBtn;
		}

		public void setCancelBtn(String cancelBtn) {
			this.cancelBtn = cancelBtn;
		}
	}

	public CybValidResult getData() {
		return data;
	}

	public void setData(CybValidResult data) {
		this.data = data;
	}
}
