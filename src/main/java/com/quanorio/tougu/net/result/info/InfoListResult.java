/*
 * Keeps two lists of InfoItem: dd directly, and a second one inside spec, an ImageData wrapper.
 * Both start as empty instances, so dd and spec.data read as empty lists rather than null until a
 * setter or a direct field write replaces them. InfoItem serves both lists and adds imgtitle and
 * imgurl beside the plain fields.
 */
package com.quanorio.tougu.net.result.info;

import java.util.ArrayList;
import java.util.List;

public class InfoListResult {
	public List<InfoItem> dd = new ArrayList<InfoItem>();
	/**
	 * Built eagerly so getSpec().getData() can be chained on a fresh instance without a null
	 * check; setSpec(null) removes that guarantee.
	 */
	public ImageData spec = new ImageData();

	public List<InfoItem> getDd() {
		return dd;
	}

	public void setDd(List<InfoItem> dd) {
		this.dd = dd;
	}

	public ImageData getSpec() {
		return spec;
	}

	public void setSpec(ImageData spec) {
		this.spec = spec;
	}

	/**
	 * Static, so items exist without an outer InfoListResult and can be moved between dd and
	 * spec.data.
	 */
	public static class InfoItem {
		private String iiid;
		private String title;
		private String makedate;
		private String infourl;
		private String infocls;
		private String detail;// 摘要
		private String imgtitle;// 轮播图标题
		private String imgurl;// 轮播图url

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

		public String getMakedate() {
			return makedate;
		}

		public void setMakedate(String makedate) {
			this.makedate = makedate;
		}

		public String getInfourl() {
			return infourl;
		}

		public void setInfourl(String infourl) {
			this.infourl = infourl;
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

		public String getImgtitle() {
			return imgtitle;
		}

		public void setImgtitle(String imgtitle) {
			this.imgtitle = imgtitle;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
	}

	public static class ImageData {
		public List<InfoItem> data = new ArrayList<InfoItem>();

		public List<InfoItem> getData() {
			return data;
		}

		public void setData(List<InfoItem> data) {
			this.data = data;
		}

	}
}
