/*
 * Wraps a single NewsInfo under data, created eagerly so getData returns non-null on a new
 * instance. NewsInfo keeps most article fields as strings, with path as an int and click and
 * comment as long counters that read 0 until set.
 */
package com.quanorio.tougu.net.result.info;

public class NewsInfoResult {
	private NewsInfo data = new NewsInfo();

	public NewsInfo getData() {
		return data;
	}

	public void setData(NewsInfo data) {
		// Replaces the wrapped object outright; setData(null) makes later getData calls return
		// null.
		this.data = data;
	}

	/**
	 * Static, so a NewsInfo can be built and filled without a NewsInfoResult around it.
	 */
	public static class NewsInfo {
		private String iiid;// 文章id
		private String title;// 文章标题
		private String author;// 作者
		private String keyword;// 关键词
		/**
		 * A String, so the flag is text and any test on it is a string comparison.
		 */
		private String rollimportentnew;// 是否重磅
		/**
		 * An int defaulting to 0, so an unset path cannot be told apart from one set to 0.
		 */
		private int path;// 是否快讯(新闻类型)
		private String makedate;// 文章日期，精确到分
		/**
		 * Held as a String; this class never increments it, and adding 1 needs parsing to a number
		 * first.
		 */
		private String channum;// 每次插入则+1，用于列表整理
		private String infocls;// 分类
		private String detail;// 摘要
		private String imgurl;// 图片路径（保持中等尺寸即可）
		private String infourl;// 文章的url地址（可以直接取后方redirect来使用）
		private String plid;// 评论id
		/**
		 * A long, so counts past 2147483647 fit without overflow.
		 */
		private long click;
		private long comment;

		public String getIiid() {
			return iiid;
		}

		public void setIiid(String iiid) {
			this.iiid = iiid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public String getRollimportentnew() {
			return rollimportentnew;
		}

		public void setRollimportentnew(String rollimportentnew) {
			this.rollimportentnew = rollimportentnew;
		}

		public int getPath() {
			return path;
		}

		public void setPath(int path) {
			this.path = path;
		}

		public String getMakedate() {
			return makedate;
		}

		public void setMakedate(String makedate) {
			this.makedate = makedate;
		}

		public String getChannum() {
			return channum;
		}

		public void setChannum(String channum) {
			this.channum = channum;
		}

		public String getInfocls() {
			return infocls;
		}

		public void setInfocls(String infocls) {
			this.infocls = infocls;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getInfourl() {
			return infourl;
		}

		public void setInfourl(String infourl) {
			this.infourl = infourl;
		}

		public String getPlid() {
			return plid;
		}

		public void setPlid(String plid) {
			this.plid = plid;
		}

		public long getClick() {
			return click;
		}

		public void setClick(long click) {
			this.click = click;
		}

		public long getComment() {
			return comment;
		}

		public void setComment(long comment) {
			this.comment = comment;
		}
	}
}
