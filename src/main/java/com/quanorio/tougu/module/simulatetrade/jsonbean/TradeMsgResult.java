/*
 * Nests the message list two levels down, under data and then list, with no empty fallback, so
 * both can be null. Only innerCode and summary have setters, so code besides the parser can set a
 * message's type and text after it is built.
 */
package com.quanorio.tougu.module.simulatetrade.jsonbean;

import com.quanorio.tougu.net.result.BaseResultWeb;

import java.util.List;

/** 交易提醒消息列表 (TradeMsgListActivity), 一页消息; 推送的交易消息也落成一条 MsgBean */
public class TradeMsgResult extends BaseResultWeb {
	private TradeMsgResultData data;

	public TradeMsgResultData getData() {
		return data;
	}

	public static class TradeMsgResultData {
		private List<MsgBean> list;

		public List<MsgBean> getList() {
			return list;
		}

		public static class MsgBean {
			/** 消息的数据 id, 翻页时作下一页的起点 */
			private int dataid;
			/** 消息类型 (TradePushMessageType 的 id) */
			private int innerCode;
			private String title;
			private String summary;
			/** 带格式的摘要 (html), 有时优先显示 */
			private String summaryrich;
			/**
			 * ctime is kept as the string sent; nothing here parses it into a time.
			 */
			private String ctime;

			public int getDataid() {
				return dataid;
			}

			public int getInnerCode() {
				return innerCode;
			}

			/**
			 * Besides parsing, this is the only way to set the type; a bean built by hand has
			 * innerCode 0 until it is called.
			 */
			public void setInnerCode(int innerCode) {
				this.innerCode = innerCode;
			}

			public String getTitle() {
				return title;
			}

			public String getSummary() {
				return summary;
			}

			public void setSummary(String summary) {
				this.summary = summary;
			}

			public String getSummaryrich() {
				return summaryrich;
			}

			public String getCtime() {
				return ctime;
			}
		}
	}
}
