/*
 * Request and response body for the content endpoint. wrapRequest builds a GET URL from the user,
 * the source text and the screen size. parseResponse fills source and a list of ContentData from
 * the reply. The base constructor builds req_url from the directory set here.
 */
package com.quanorio.tougu.net.result.zhiwo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentBody extends JHCommonBody {

	/**
	 * 用户标识
	 */
	public String usr;

	/**
	 * 请求内容
	 */
	public String source;

	public String raw;

	/**
	 * 屏幕宽度
	 */
	public int width;
	/**
	 * 屏幕高度
	 */
	public int height;
	/**
	 * 返回列表
	 */
	public ArrayList<ContentData> list = new ArrayList<ContentData>();

	@Override
	protected void setUrlDirectory() {
		req_url_directory = "content";
	}

	@Override
	public String wrapRequest() {
		String covertSourceString = null;
		try {
			// Only source is URL-encoded; usr, width and height are appended as they stand.
			covertSourceString = URLEncoder.encode(source, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = req_url + "usr=" + usr + "&source=" + covertSourceString + "&width=" + width + "&height=" + height;
		return url;
	}

	@Override
	public void parseResponse(JSONObject json) {
		if (json != null) {
			source = json.optString("source");

			JSONArray jsonArray = json.optJSONArray("list");
			// A missing or empty "list" leaves the earlier list as it was; a non-empty one
			// replaces it entirely.
			if (jsonArray != null && jsonArray.length() > 0) {
				list.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					// A non-object entry yields null here, and parse on null leaves an empty
					// ContentData, which is still added.
					JSONObject jsonData = jsonArray.optJSONObject(i);
					ContentData data = new ContentData();
					data.parse(jsonData);
					list.add(data);

				}
			}

		}
	}

	@Override
	public String toString() {
		return "ContentBody [usr=" + usr + ", source=" + source + ", raw=" + raw + ", width=" + width + ", height=" + height + ", list=" + list + "]";
	}

}
