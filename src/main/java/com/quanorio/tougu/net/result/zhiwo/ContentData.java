/*
 * One content item read from JSON by parse. It builds its images list from ContentImage entries
 * and its rect from a ContentRect. It also keeps date2 as the formatted form of pubDate.
 */
package com.quanorio.tougu.net.result.zhiwo;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DateFormatUtils;

public class ContentData extends JHCommonData {

	public String type;

	public String subtype = "";

	public String id;

	public String title;

	public String date;
	public String date2;

	public String source;

	public String content;

	public ArrayList<ContentImage> images = new ArrayList<ContentImage>();

	public String source_icon;

	public String first_image;

	/**
	 * 首图宽度
	 */
	public int first_width;
	/**
	 * 首图高度
	 */
	public int first_height;

	public ContentRect rect = new ContentRect();

	public boolean isVideo = false;

	public String pubDate;

	/**
	 * Missing string keys become empty strings and missing int keys become 0, as the org.json opt
	 * getters return.
	 */
	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			type = json.optString("type");
			subtype = json.optString("subtype");
			id = json.optString("id");
			title = json.optString("title");
			date = json.optString("date");
			source = json.optString("source");
			content = json.optString("content");
			source_icon = json.optString("source_icon");
			first_image = json.optString("first_image");
			first_width = json.optInt("first_image_width");
			first_height = json.optInt("first_image_height");
			pubDate = json.optString("pubDate");
			// date2 is derived from pubDate, not from date.
			date2 = DateFormatUtils.formatDate(pubDate);

			// isVideo is true whenever the key holds any non-empty text, whatever that text says.
			isVideo = TextUtils.isEmpty(json.optString("isVideo")) ? false : true;

			// Read from the key "image"; a missing or empty array keeps the current images.
			JSONArray imageArray = json.optJSONArray("image");
			if (imageArray != null && imageArray.length() > 0) {
				images.clear();
				for (int i = 0; i < imageArray.length(); i++) {
					JSONObject jsonImage = imageArray.optJSONObject(i);
					ContentImage image = new ContentImage();
					image.parse(jsonImage);
					images.add(image);
				}
			}

			JSONObject jsonRect = json.optJSONObject("rect");
			// Without a "rect" object, rect keeps its current values, because ContentRect.parse
			// ignores null.
			rect.parse(jsonRect);
		}
	}

	@Override
	public String toString() {
		return "ContentData [type=" + type + ", subtype=" + subtype + ", id=" + id + ", title=" + title + ", date=" + date + ", source=" + source + ", content=" + content
				+ ", images=" + images + ", source_icon=" + source_icon + ", first_image=" + first_image + ", first_width=" + first_width + ", first_height=" + first_height + ", rect="
				+ rect + "]";
	}
}
