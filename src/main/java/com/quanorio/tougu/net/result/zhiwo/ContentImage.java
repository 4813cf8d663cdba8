/*
 * One image entry of a content item, read from JSON by parse.
 */
package com.quanorio.tougu.net.result.zhiwo;

import org.json.JSONObject;

public class ContentImage extends JHCommonData {

	public String url;

	public String usage;

	public int offset;

	public int width;

	public int heigth;

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			usage = json.optString("usage");
			url = json.optString("url");
			offset = json.optInt("offset");
			width = json.optInt("width");
			// The JSON key is "height"; its value goes into heigth. A null object leaves every
			// field unchanged.
			heigth = json.optInt("height");
		}
	}

	@Override
	public String toString() {
		return "ContentImage [url=" + url + ", offset=" + offset + ", width=" + width + ", heigth=" + heigth + "]";
	}

}
