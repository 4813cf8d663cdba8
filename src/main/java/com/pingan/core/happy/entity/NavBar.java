/*
 * Builds a navigation-bar description from a JSON object: a default tab id, three colour styles
 * and an ordered list of tabs. parse reads "default", then the "default", "hover" and "active"
 * objects under "style", then each object in the "tab" array. A tab is kept only if no earlier
 * kept tab has the same id. Style and Tab are inner classes whose private parse methods are called
 * only from NavBar.parse.
 */
package com.pingan.core.happy.entity;

import com.pingan.core.happy.log.PALog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavBar {

	/**
	 * Log tag for the per-tab messages written during parse.
	 */
	private final String TAG = NavBar.class.getSimpleName();
	
	/**
	 * optString yields "" rather than null when the "default" key is absent.
	 */
	private String defaultTab;

	private Style defaultStyle;
	private Style hoverStyle;
	private Style activeStyle;

	/**
	 * Stays null when the JSON has no "tab" array; each parse that finds one replaces the list
	 * with a new one.
	 */
	private ArrayList<Tab> listTab;

	/**
	 * A null argument changes no field; every path returns false, so the result carries no
	 * outcome.
	 */
	public boolean parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.defaultTab = jsonObject.optString("default");
			// A missing "style" object is treated as an empty one, so the styles below keep null
			// colours.
			JSONObject styleObj = jsonObject.optJSONObject("style") != null ? jsonObject.optJSONObject("style") : new JSONObject();
			this.defaultStyle = new Style();
			// A Style object is assigned even when its JSON object is missing, in which case
			// Style.parse returns early and both colours stay null.
			this.defaultStyle.parse(styleObj.optJSONObject("default"));
			this.hoverStyle = new Style();
			this.hoverStyle.parse(styleObj.optJSONObject("hover"));
			this.activeStyle = new Style();
			this.activeStyle.parse(styleObj.optJSONObject("active"));

			JSONArray arrayTab = jsonObject.optJSONArray("tab");
			if (arrayTab != null) {
				this.listTab = new ArrayList<Tab>();
				for (int i = 0; i < arrayTab.length(); i++) {
					JSONObject object = arrayTab.optJSONObject(i);
					if (object != null) {
						Tab tab = new Tab();
						tab.parse(object);
						// Every parsed tab is logged, including ones dropped next as duplicates.
						PALog.w(TAG, "NAvBAr:"+tab.toString());

						// isRepeat returns true when the id is new, so for ids "a", "b", "a" the
						// list ends as [a, b] and the first occurrence wins.
						if (isRepeat(tab)) {
							this.listTab.add(tab);
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Matches ids with equals; ids are "" when absent in the JSON, so two tabs without an id
	 * collapse into the first one.
	 */
	private boolean isRepeat(Tab tab) {
		boolean flag = true;
		if (tab != null && this.listTab != null) {
			for (int i = 0; i < this.listTab.size(); i++) {
				Tab tmepTab = this.listTab.get(i);
				if (tmepTab.getId().equals(tab.getId())) {
					flag = false;
				}
			}
		}
		return flag;
	}

	public class Style {
		private String bgColor;
		private String color;

		/**
		 * Returns false and leaves both colours unset when the object is null; missing keys become
		 * "".
		 */
		private boolean parse(JSONObject styleObj) {
			if (styleObj == null) {
				return false;
			}
			this.bgColor = styleObj.optString("bgColor");
			this.color = styleObj.optString("color");
			return true;
		}

		public String getBgColor() {
			return bgColor;
		}

		public void setBgColor(String bgColor) {
			this.bgColor = bgColor;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		@Override
		public String toString() {
			return "Style [bgColor=" + bgColor + ", color=" + color + "]";
		}

	}

	public class Tab {
		private String id;
		private String type;
		private String text;
		private String url;

		/**
		 * Not filled by parse; only setPageStyle assigns it.
		 */
		private PageStyle pageStyle;

		private boolean parse(JSONObject tabObj) {
			if (tabObj == null) {
				return false;
			}
			this.id = tabObj.optString("id");
			this.type = tabObj.optString("type");
			this.text = tabObj.optString("text");
			this.url = tabObj.optString("url");
			return true;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public PageStyle getPageStyle() {
			return pageStyle;
		}

		public void setPageStyle(PageStyle pageStyle) {
			this.pageStyle = pageStyle;
		}

		@Override
		public String toString() {
			return "Tab [id=" + id + ", type=" + type + ", text=" + text
					+ ", url=" + url + ", pageStyle=" + pageStyle + "]";
		}

	}

	public ArrayList<Tab> getListTab() {
		return listTab;
	}

	public String getDefaultTab() {
		return defaultTab;
	}

	public void setDefaultTab(String defaultTab) {
		this.defaultTab = defaultTab;
	}

	public Style getDefaultStyle() {
		return defaultStyle;
	}

	public void setDefaultStyle(Style defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	public Style getHoverStyle() {
		return hoverStyle;
	}

	public void setHoverStyle(Style hoverStyle) {
		this.hoverStyle = hoverStyle;
	}

	public Style getActiveStyle() {
		return activeStyle;
	}

	public void setActiveStyle(Style activeStyle) {
		this.activeStyle = activeStyle;
	}

	@Override
	public String toString() {
		return "NavBar [defaultTab=" + defaultTab + ", defaultStyle="
				+ defaultStyle + ", hoverStyle=" + hoverStyle
				+ ", activeStyle=" + activeStyle + ", listTab=" + listTab + "]";
	}

}
