/*
 * Reads a JSON "tool_box" array into an ordered list of Box entries (id, title, background colour
 * and image, URL) and looks them up by position or by id. prase adds one Box per object element in
 * array order and skips elements that are not objects. Both getToolBox lookups return null while
 * the list is unset or when nothing matches.
 */
package com.pingan.core.happy.entity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolBox {

	private final String TAG = "LOGCAT";
	private ArrayList<Box> toolBoxList;

	public boolean prase(JSONObject jsonObject) {
		if (jsonObject != null) {
			JSONArray boxArray = jsonObject.optJSONArray("tool_box");
			if (boxArray != null) {
				// A call that finds the array replaces the list; without the array, any earlier
				// list is kept.
				this.toolBoxList = new ArrayList<ToolBox.Box>();
				for (int x = 0; x < boxArray.length(); x++) {
					JSONObject boxObject = boxArray.optJSONObject(x);
					if (boxObject != null) {
						Box box = new Box();
						box.parse(boxObject);
						this.toolBoxList.add(box);
					}
				}
			}
		}
		// Every path returns false, so the return value carries no outcome.
		return false;
	}

	public Box getToolBox(int i) {
		// An index at or past the list size yields null rather than an exception.
		if (this.toolBoxList != null && this.toolBoxList.size() > i) {
			return this.toolBoxList.get(i);
		}
		return null;
	}

	public Box getToolBox(String id) {
		if (this.toolBoxList != null) {
			Iterator<Box> iterator = toolBoxList.iterator();
			while (iterator.hasNext()) {
				Box box = iterator.next();
				// Ids are matched ignoring case, and the first match in list order wins; boxId is
				// "" when the JSON had no "boxId".
				if (box.getBoxId().equalsIgnoreCase(id)) {
					return box;
				}
			}
		}
		return null;
	}

	public class Box {

		private String boxId;
		private String title;
		private String bgColor;
		private String bgImg;
		private String URL;

		private boolean parse(JSONObject boxObj) {
			if (boxObj == null) {
				return false;
			}
			this.boxId = boxObj.optString("boxId");
			this.title = boxObj.optString("title");
			this.bgColor = boxObj.optString("bgColor");
			this.bgImg = boxObj.optString("bgImg");
			this.URL = boxObj.optString("URL");
			return true;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getBgColor() {
			return bgColor;
		}

		public void setBgColor(String bgColor) {
			this.bgColor = bgColor;
		}

		/**
		 * getBgImag and getBgImg read the same bgImg field, as do both setters.
		 */
		public String getBgImag() {
			return bgImg;
		}

		public void setBgImag(String bgImag) {
			this.bgImg = bgImag;
		}

		public String getURL() {
			return URL;
		}

		public void setURL(String uRL) {
			URL = uRL;
		}

		public String getBoxId() {
			return boxId;
		}

		public void setBoxId(String boxId) {
			this.boxId = boxId;
		}

		public String getBgImg() {
			return bgImg;
		}

		public void setBgImg(String bgImg) {
			this.bgImg = bgImg;
		}

		@Override
		public String toString() {
			return "Box [boxId=" + boxId + ", title=" + title + ", bgColor="
					+ bgColor + ", bgImg=" + bgImg + ", URL=" + URL + "]";
		}

	}

	public ArrayList<Box> getToolBoxList() {
		return toolBoxList;
	}

	public void setToolBoxList(ArrayList<Box> toolBoxList) {
		this.toolBoxList = toolBoxList;
	}

}
