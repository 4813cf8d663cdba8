/*
 * Stores one content record in public String fields that also have getters and setters, so callers
 * may use either; every field starts null and no setter checks or converts its input.
 */
package com.quanorio.tougu.net.result.info;

public class InfoContentResult {
	public String iiid;
	public String title;
	public String makedate;
	public String infourl;
	/**
	 * Spelled conent, and getConent and setConent follow that spelling; renaming one without the
	 * others breaks the matching pair.
	 */
	public String conent;
	public String mediasource;
	public String keyword;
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
	public String getConent() {
		return conent;
	}
	public void setConent(String conent) {
		this.conent = conent;
	}
	public String getMediasource() {
		return mediasource;
	}
	public void setMediasource(String mediasource) {
		this.mediasource = mediasource;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
